/*
 * Holds the choices of an events filter (a start and end date, one label from the time resource
 * array and a set of tags) in fields, and mirrors every change into the arguments Bundle through
 * saveState so a recreated fragment starts where it left off. When the view is created the tags
 * passed in are shown at once and loadTags asks the API matching infoType for fresh ones;
 * TagsCallback hands them to onTagsLoaded, which keeps only the selections still offered and
 * notifies the host. Tag taps come back through onChildViewSelected, dates through
 * onDatePickerClose and the time through onDialogItemSelect, each opened as a child dialog. The
 * host is found in onAttach, the parent fragment before the activity, and gets the tag lists on
 * every change and the dates and time only when Apply is tapped.
 */
package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.segment.analytics.Properties;
import com.valvilor.src.R;
import com.valvilor.src.models.api.response.EventTagsResponse;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.dialogs.MaterialDatePickerDialog;
import com.valvilor.src.ui.fragments.dialogs.StringsListDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import net.innlab.hlv.ui.HotLabelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Full events filter: a date range, a time of day and the event tags of one source (the school,
 * a group, a calendar or a map location). The host, an {@link AllEventFilterListener}, gets the
 * tag lists whenever they change and the dates and time when the filter is applied.
 */
public class AllEventFilterFragment extends Fragment implements MaterialDatePickerDialog.DatePickerListener,
        StringsListDialog.DialogListener, HotLabelView.OnChildViewSelectedListener {

    /**
     * Whose tags are offered: the school's (campus events), a group's or a calendar's (the source
     * id), or those of the events around a map location (the latitude and longitude).
     */
    public enum InfoType {
        ALL_EVENT,
        GROUP,
        CALENDAR,
        /**
         * Without both coordinates, BUILDING falls back to the general event tags in loadTags.
         */
        BUILDING
    }

    /**
     * These keys serve twice: for the values newInstance passes in and for the state saveState
     * writes back later.
     */
    private static final String EXTRA_START_DATE = "extra_filter_start_date";
    private static final String EXTRA_END_DATE = "extra_filter_end_date";
    private static final String EXTRA_TIME = "extra_filter_time";
    private static final String EXTRA_SELECTED_TAGS = "extra_selected_tags_list";
    private static final String EXTRA_UNSELECTED_TAGS = "extra_unselected_tags_list";
    private static final String EXTRA_ORIGINAL_TAGS = "extra_original_tags_list";
    private static final String EXTRA_INFO_TYPE = "extra_info_type";
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    private static final String EXTRA_LATITUDE = "extra_latitude";
    private static final String EXTRA_LONGITUDE = "extra_longitude";

    /**
     * Weekday and month abbreviated, then the day and the four-digit year; used by updateDateViews
     * with the default locale.
     */
    private static final String DATE_FORMAT = "EEE, MMM d, yyyy";

    @Bind(R.id.start_time_tv)
    TextView mStartTimetv;
    @Bind(R.id.start_from_panel)
    View mStartTimePanel;
    @Bind(R.id.end_time_tv)
    TextView mEndTimetv;
    @Bind(R.id.end_from_panel)
    View mEndTimePanel;
    @Bind(R.id.time_tv)
    TextView timeTv;
    @Bind(R.id.tag_layout)
    View tagPanel;
    @Bind(R.id.apply_filter_btn)
    Button applyBtn;
    /**
     * The nested TagsView, which wraps its labels at a width set after the first layout.
     */
    @Bind(R.id.tagView)
    TagsView mTagsGroup;
    /**
     * Shared originals; styleTag gives each label its own mutated copy.
     */
    @BindDrawable(R.drawable.shape_building_tag_selected)
    Drawable selectedTagDrawable;
    @BindDrawable(R.drawable.shape_event_filter_tag_unselected)
    Drawable unselectedTagDrawable;

    private Date startDate;
    private Date endDate;
    private String selectedTime;
    /**
     * After onTagsLoaded, selectedTags and unSelectedTags split originalTags between them; until
     * then they are the lists passed in.
     */
    private ArrayList<String> selectedTags;
    private ArrayList<String> unSelectedTags;
    private ArrayList<String> originalTags;
    private InfoType infoType;
    private String sourceId;
    private String latitude;
    private String longitude;
    /**
     * Loaded in onCreate; selectedTime is set to one of these labels there, the first one by
     * default.
     */
    private String[] timeLabels;
    private AllEventFilterListener listener;
    /**
     * The tag request in flight; it is cancelled when a new one replaces it or the view is
     * destroyed.
     */
    private TagsCallback tagsCallback;

    public static AllEventFilterFragment newInstance(Date startDate, Date endDate, String time,
                                                     ArrayList<String> selectedTags, ArrayList<String> unSelectedTags,
                                                     ArrayList<String> originalTags, InfoType infoType, String sourceId) {
        // Without a map location; only BUILDING uses the coordinates.
        return newInstance(startDate, endDate, time, selectedTags, unSelectedTags, originalTags, infoType, sourceId, null, null);
    }

    /**
     * @param sourceId  id of the group or calendar whose tags are offered; unused for the school
     * @param latitude  with longitude, the map location whose event tags are offered (BUILDING)
     */
    public static AllEventFilterFragment newInstance(Date startDate, Date endDate, String time,
                                                     ArrayList<String> selectedTags, ArrayList<String> unSelectedTags,
                                                     ArrayList<String> originalTags, InfoType infoType, String sourceId,
                                                     String latitude, String longitude) {
        AllEventFilterFragment fragment = new AllEventFilterFragment();
        Bundle args = new Bundle();
        // A null date becomes the current time, so the date fields are never null.
        args.putLong(EXTRA_START_DATE, startDate != null ? startDate.getTime() : System.currentTimeMillis());
        args.putLong(EXTRA_END_DATE, endDate != null ? endDate.getTime() : System.currentTimeMillis());
        args.putString(EXTRA_TIME, time);
        // copyOf stores a fresh list, null becoming empty, so later edits to the caller's lists do
        // not change the arguments.
        args.putStringArrayList(EXTRA_SELECTED_TAGS, copyOf(selectedTags));
        args.putStringArrayList(EXTRA_UNSELECTED_TAGS, copyOf(unSelectedTags));
        args.putStringArrayList(EXTRA_ORIGINAL_TAGS, copyOf(originalTags));
        // A null type is stored as ALL_EVENT, which asks for the school's tags.
        args.putSerializable(EXTRA_INFO_TYPE, infoType != null ? infoType : InfoType.ALL_EVENT);
        args.putString(EXTRA_SOURCE_ID, sourceId);
        args.putString(EXTRA_LATITUDE, latitude);
        args.putString(EXTRA_LONGITUDE, longitude);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always returns a new list that the caller may change; null gives an empty list.
     */
    private static ArrayList<String> copyOf(List<String> list) {
        return list != null ? new ArrayList<>(list) : new ArrayList<String>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins over the activity; if neither implements the interface,
        // listener stays null and every callback is dropped.
        if (getParentFragment() instanceof AllEventFilterListener) {
            listener = (AllEventFilterListener) getParentFragment();
        } else if (context instanceof AllEventFilterListener) {
            listener = (AllEventFilterListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no result reaches a host the fragment has left.
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are also where the current choices are kept, so they survive recreation.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Each value falls back to a default when the key is missing, as for a fragment built
        // without newInstance.
        startDate = new Date(args.getLong(EXTRA_START_DATE, System.currentTimeMillis()));
        endDate = new Date(args.getLong(EXTRA_END_DATE, System.currentTimeMillis()));
        selectedTime = args.getString(EXTRA_TIME);
        selectedTags = copyOf(args.getStringArrayList(EXTRA_SELECTED_TAGS));
        unSelectedTags = copyOf(args.getStringArrayList(EXTRA_UNSELECTED_TAGS));
        originalTags = copyOf(args.getStringArrayList(EXTRA_ORIGINAL_TAGS));
        infoType = (InfoType) args.getSerializable(EXTRA_INFO_TYPE);
        if (infoType == null) {
            infoType = InfoType.ALL_EVENT;
        }
        sourceId = args.getString(EXTRA_SOURCE_ID);
        latitude = args.getString(EXTRA_LATITUDE);
        longitude = args.getString(EXTRA_LONGITUDE);
        timeLabels = getResources().getStringArray(R.array.school_events_time_filter);
        // A missing time, or one that is not among the labels, is replaced by the first label, so
        // indexOf in chooseTime finds it.
        if (selectedTime == null || !Arrays.asList(timeLabels).contains(selectedTime)) {
            selectedTime = timeLabels[0];
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_event_filter, container, false);
        ButterKnife.bind(this, view);
        SkinUtil.applyBackgroundTintTheme(applyBtn, SkinUtil.PRIMARY);
        mTagsGroup.setItemSelectedListener(this);
        // The label rows wrap at the panel's width, known only after the first layout pass.
        mTagsGroup.getViewTreeObserver().addOnGlobalLayoutListener(new TagsWidthListener(this, tagPanel));
        // updateDateViews also calls saveState, so the state written back includes the defaults
        // chosen in onCreate.
        updateDateViews();
        timeTv.setText(selectedTime);
        // The passed-in tags are drawn first; loadTags replaces them when the server answers.
        showTags();
        loadTags();
        return view;
    }

    private void updateDateViews() {
        // A new formatter is built on each call with the default locale; updateDateViews runs only
        // on the main thread here.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        mStartTimetv.setText(format.format(startDate));
        mEndTimetv.setText(format.format(endDate));
        saveState();
    }

    /**
     * Writes into the same Bundle returned by getArguments; when the fragment has no arguments
     * nothing is saved.
     */
    private void saveState() {
        Bundle args = getArguments();
        if (args != null) {
            args.putLong(EXTRA_START_DATE, startDate.getTime());
            args.putLong(EXTRA_END_DATE, endDate.getTime());
            args.putString(EXTRA_TIME, selectedTime);
            // Fresh copies, so later edits to the fields do not reach the saved lists.
            args.putStringArrayList(EXTRA_SELECTED_TAGS, new ArrayList<>(selectedTags));
            args.putStringArrayList(EXTRA_UNSELECTED_TAGS, new ArrayList<>(unSelectedTags));
            args.putStringArrayList(EXTRA_ORIGINAL_TAGS, new ArrayList<>(originalTags));
        }
    }

    /**
     * Asks the source for its current tags. Until they arrive the tags passed in are shown.
     */
    private void loadTags() {
        Call<EventTagsResponse> call;
        ApiBuilder api = ApiBuilder.getInstance();
        // GROUP and CALENDAR need sourceId; without it no request is made and the tags passed in
        // stay.
        if (infoType == InfoType.GROUP) {
            call = sourceId != null ? api.obtainGroupsService().getGroupTags(sourceId) : null;
        } else if (infoType == InfoType.CALENDAR) {
            call = sourceId != null ? api.obtainCalendarService().getCalendarEventTags(sourceId) : null;
        } else if (infoType == InfoType.BUILDING) {
            call = (latitude != null && longitude != null)
                    ? api.obtainBuildingsService().getBuildingEventTags(latitude, longitude)
                    : api.obtainEventsService().getEventTags();
        } else {
            call = api.obtainEventsService().getSchoolTags();
        }
        if (call == null) {
            return;
        }
        // The earlier request is cancelled so a slow earlier answer cannot replace a newer one.
        if (tagsCallback != null) {
            tagsCallback.cancel();
        }
        tagsCallback = new TagsCallback();
        call.enqueue(tagsCallback);
    }

    /**
     * Keeps the earlier choice for tags the source still has; new tags start unselected.
     */
    private void onTagsLoaded(List<String> tags) {
        // With selectedTags [Music, Sports] and the server returning [Sports, Art], selectedTags
        // becomes [Sports], unSelectedTags [Art], and Music is dropped.
        originalTags = copyOf(tags);
        ArrayList<String> stillSelected = new ArrayList<>();
        for (String tag : selectedTags) {
            if (originalTags.contains(tag)) {
                stillSelected.add(tag);
            }
        }
        selectedTags = stillSelected;
        // Rebuilt from the server list, so unselected tags follow the server's order.
        unSelectedTags = new ArrayList<>();
        for (String tag : originalTags) {
            if (!selectedTags.contains(tag)) {
                unSelectedTags.add(tag);
            }
        }
        showTags();
        notifyTagsChanged();
    }

    private void showTags() {
        if (mTagsGroup == null) {
            return;
        }
        // setTags builds the labels from the list; the loop below relies on child i showing
        // originalTags.get(i).
        mTagsGroup.setTags(originalTags);
        int margin = UIUtils.dpToPx(4);
        // Bounded by both counts, so a mismatch between labels and tags does not index past
        // either.
        for (int i = 0; i < mTagsGroup.getChildCount() && i < originalTags.size(); i++) {
            View label = mTagsGroup.getChildAt(i);
            if (label.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) label.getLayoutParams()).setMargins(margin, margin, margin, margin);
            }
            styleTag(label, selectedTags.contains(originalTags.get(i)));
        }
        // The whole tag panel is hidden when the source offers no tags.
        tagPanel.setVisibility(originalTags.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void styleTag(View label, boolean selected) {
        label.setSelected(selected);
        Drawable drawable = selected ? selectedTagDrawable : unselectedTagDrawable;
        // When the drawable is missing or has no constant state, the label keeps its current
        // background.
        if (drawable != null && drawable.getConstantState() != null) {
            // Each label gets its own copy, so changing one never repaints the others.
            label.setBackground(drawable.getConstantState().newDrawable().mutate());
        }
        if (label instanceof TextView) {
            ((TextView) label).setTextColor(selected ? SkinUtil.getColor(SkinUtil.PRIMARY)
                    : getResources().getColor(R.color.primary_grey_text_color));
        }
    }

    @Override
    public void onChildViewSelected(int position, String tag, boolean selected) {
        // Adding is guarded, so a repeated select does not list the tag twice in either list.
        if (selected) {
            if (!selectedTags.contains(tag)) {
                selectedTags.add(tag);
            }
            unSelectedTags.remove(tag);
        } else {
            selectedTags.remove(tag);
            if (!unSelectedTags.contains(tag)) {
                unSelectedTags.add(tag);
            }
        }
        // The label is restyled only when the position matches a shown label.
        if (position < mTagsGroup.getChildCount()) {
            styleTag(mTagsGroup.getChildAt(position), selected);
        }
        notifyTagsChanged();
    }

    private void notifyTagsChanged() {
        // Every tag change is saved and sent to the host as copies of all three lists.
        saveState();
        if (listener != null) {
            listener.onTagLoad(new ArrayList<>(selectedTags), new ArrayList<>(unSelectedTags), new ArrayList<>(originalTags));
        }
    }

    @OnClick(R.id.start_from_panel)
    void chooseStartDate() {
        // Opened on the child fragment manager with the current start date; the pick comes back
        // through onDatePickerClose.
        MaterialDatePickerDialog.newInstance(startDate, true, true, true)
                .show(getChildFragmentManager(), MaterialDatePickerDialog.class.getSimpleName());
    }

    @OnClick(R.id.end_from_panel)
    void chooseEndDate() {
        MaterialDatePickerDialog.newInstance(endDate, true, false, true)
                .show(getChildFragmentManager(), MaterialDatePickerDialog.class.getSimpleName());
    }

    @OnClick(R.id.time_filter_panel)
    void chooseTime() {
        // onCreate has made selectedTime one of the labels, so the current label is found and can
        // be preselected.
        int current = Arrays.asList(timeLabels).indexOf(selectedTime);
        StringsListDialog.createDialog(timeLabels, current)
                .show(getChildFragmentManager(), StringsListDialog.class.getSimpleName());
    }

    /**
     * A start after the end moves the end along; an end before the start is refused.
     */
    @Override
    public void onDatePickerClose(Date date, boolean fromDate) {
        if (fromDate) {
            startDate = date;
            // The comparison ignores the time of day: picking a start two days after the current
            // end sets the end to that same day, a one-day range.
            if (DateUtils.compareWIthoutTime(endDate, startDate) < 0) {
                endDate = date;
            }
        } else if (DateUtils.compareWIthoutTime(date, startDate) < 0) {
            Toast.makeText(getContext(), R.string.event_create_to_date_warning_msg, Toast.LENGTH_SHORT).show();
            return;
        } else {
            endDate = date;
        }
        updateDateViews();
    }

    @Override
    public void onDialogItemSelect(String item, int position) {
        // The label is taken by position from timeLabels, not from the item text; a position out
        // of range is ignored.
        if (position >= 0 && position < timeLabels.length) {
            selectedTime = timeLabels[position];
            timeTv.setText(selectedTime);
            saveState();
        }
    }

    @Override
    public void onDialogDismiss() {
        // Closing the time list without a pick keeps the current time.
    }

    @OnClick(R.id.apply_filter_btn)
    void applyFilterBtn() {
        // The selected tags are copied into the analytics properties, so later taps do not change
        // what is sent.
        AnalyticsHelper.getInstance().trackEvent("Apply Events Filter", new Properties()
                .putValue("Start Date", startDate)
                .putValue("End Date", endDate)
                .putValue("Time", selectedTime)
                .putValue("Tags", new ArrayList<>(selectedTags))
                .putValue("Filter Source", infoType.name()));
        if (listener != null) {
            // The tag lists are sent again just before the dates and time, so the host applies the
            // filter with the latest tags.
            listener.onTagLoad(new ArrayList<>(selectedTags), new ArrayList<>(unSelectedTags), new ArrayList<>(originalTags));
            listener.onApplyFilter(startDate, endDate, selectedTime);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the views are unbound; the later success or failure paths draw into the
        // tag views.
        if (tagsCallback != null) {
            tagsCallback.cancel();
            tagsCallback = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private class TagsCallback extends ApiBuilder.CancelableCallback<EventTagsResponse> {
        TagsCallback() {
            // A failed tag load only leaves the tags that were passed in; no error toast.
            super(true);
        }

        @Override
        protected void success(Response<EventTagsResponse> response) {
            EventTagsResponse body = response.body();
            // A response without a body or tag list changes nothing and keeps the current tags.
            if (body != null && body.getTags() != null) {
                onTagsLoaded(body.getTags());
            }
        }

        @Override
        protected void failure(Throwable t) {
            // A failed load redraws the tags already held.
            showTags();
        }
    }

    /**
     * Tag labels that wrap into rows. setLayoutWidth fixes the width the rows wrap at, for when
     * the view is measured without a width limit.
     */
    public static class TagsView extends HotLabelView {

        /**
         * 0 means no width has been set, and onMeasure leaves the spec alone.
         */
        private int layoutWidth;

        public TagsView(Context context) {
            super(context);
        }

        public TagsView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setLayoutWidth(int width) {
            // Only a changed width starts a new layout pass.
            if (width != layoutWidth) {
                layoutWidth = width;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // If the parent measures with UNSPECIFIED and layoutWidth is 720, the spec becomes
            // AT_MOST 720 so rows wrap at 720 px; an EXACTLY spec is never changed.
            if (layoutWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Implemented by the screen hosting the filter.
     */
    public interface AllEventFilterListener {
        /**
         * Called only from Apply, with the time label chosen from the resource array.
         */
        void onApplyFilter(Date startDate, Date endDate, String time);

        /**
         * The tag lists changed: loaded from the server or a tag was tapped. The lists are copies.
         */
        void onTagLoad(ArrayList<String> selectedTags, ArrayList<String> unSelectedTags, ArrayList<String> originalTags);
    }

    /**
     * Gives the tag group the width of the tag panel once it is laid out.
     */
    private static class TagsWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Static with explicit fields; it holds the fragment only until its first layout callback
         * removes it.
         */
        final AllEventFilterFragment fragment;
        final View view;

        TagsWidthListener(AllEventFilterFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        /**
         * Runs once: the listener removes itself before handing over the width.
         */
        public void onGlobalLayout() {
            // removeOnGlobalLayoutListener is only available from API 16
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fragment.mTagsGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                fragment.mTagsGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // The width is taken from the view passed in, not from mTagsGroup itself.
            fragment.mTagsGroup.setLayoutWidth(view.getWidth());
        }
    }
}
