package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.segment.analytics.Properties;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.LoadBuildingTagsService;
import com.valvilor.src.ui.views.skinable.SkinableRadioButton;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import net.innlab.hlv.ui.HotLabelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the campus explore list: sort the buildings by distance or by name, and keep only the
 * buildings with the chosen tags. The campus's building tags are loaded when the screen opens; the
 * tags passed in are shown until then. Apply hands the choice to the host
 * ({@link ApplyExploreFilterListener}) and closes the screen; Clear resets the choice.
 */
public class FragmentExploreFilter extends Fragment implements HotLabelView.OnChildViewSelectedListener {

    private static final String EXTRA_SORT_BY = "extra_sort_by_distance";
    private static final String EXTRA_SELECTED_TAGS = "extra_selected_tags_list";
    private static final String EXTRA_UNSELECTED_TAGS = "extra_unselected_tags_list";

    @Bind(R.id.radio_group)
    RadioGroup radioGroup;
    @Bind(R.id.distance_radio_button)
    SkinableRadioButton distanceButton;
    @Bind(R.id.name_radio_button)
    SkinableRadioButton nameButton;
    @Bind(R.id.tagView)
    AllEventFilterFragment.TagsView mTagsGroup;
    @Bind(R.id.tag_layout)
    View tagPanel;
    @BindDrawable(R.drawable.shape_building_tag_selected)
    Drawable selectedTagDrawable;
    @BindDrawable(R.drawable.shape_event_filter_tag_unselected)
    Drawable unselectedTagDrawable;

    /**
     * True sorts by distance, false by name.
     */
    private boolean sortBy;
    private ArrayList<String> selectedTags;
    private ArrayList<String> unSelectedTags;
    private ApplyExploreFilterListener listener;
    private LoadTagsTask loadTagsTask;

    /**
     * @param sortBy         true to sort by distance, false by name
     * @param selectedTags   the tags buildings must have
     * @param unSelectedTags the other tags known so far
     */
    public static FragmentExploreFilter newInstance(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags) {
        FragmentExploreFilter fragment = new FragmentExploreFilter();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SORT_BY, sortBy);
        args.putStringArrayList(EXTRA_SELECTED_TAGS, copyOf(selectedTags));
        args.putStringArrayList(EXTRA_UNSELECTED_TAGS, copyOf(unSelectedTags));
        fragment.setArguments(args);
        return fragment;
    }

    private static ArrayList<String> copyOf(List<String> list) {
        return list != null ? new ArrayList<>(list) : new ArrayList<String>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ApplyExploreFilterListener) {
            listener = (ApplyExploreFilterListener) getParentFragment();
        } else if (context instanceof ApplyExploreFilterListener) {
            listener = (ApplyExploreFilterListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments also keep the current choice, so it survives recreation.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        sortBy = args.getBoolean(EXTRA_SORT_BY, true);
        selectedTags = copyOf(args.getStringArrayList(EXTRA_SELECTED_TAGS));
        unSelectedTags = copyOf(args.getStringArrayList(EXTRA_UNSELECTED_TAGS));
        unSelectedTags.removeAll(selectedTags);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore_filter, container, false);
        ButterKnife.bind(this, view);
        SkinUtil.applyBackgroundTintTheme(view.findViewById(R.id.apply), SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme((TextView) view.findViewById(R.id.delete), SkinUtil.PRIMARY);
        radioGroup.check(sortBy ? R.id.distance_radio_button : R.id.name_radio_button);
        distanceButton.setSelected(sortBy);
        nameButton.setSelected(!sortBy);
        radioGroup.setOnCheckedChangeListener(new SortButtonsListener(this));
        mTagsGroup.setItemSelectedListener(this);
        // The label rows wrap at the panel's width, known only after the first layout pass.
        mTagsGroup.getViewTreeObserver().addOnGlobalLayoutListener(new TagsWidthListener(this, tagPanel));
        showTags();
        loadTags();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (loadTagsTask != null) {
            loadTagsTask.cancel(true);
            loadTagsTask = null;
        }
        saveState();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void saveState() {
        Bundle args = getArguments();
        if (args != null) {
            if (radioGroup != null) {
                sortBy = radioGroup.getCheckedRadioButtonId() != R.id.name_radio_button;
            }
            args.putBoolean(EXTRA_SORT_BY, sortBy);
            args.putStringArrayList(EXTRA_SELECTED_TAGS, new ArrayList<>(selectedTags));
            args.putStringArrayList(EXTRA_UNSELECTED_TAGS, new ArrayList<>(unSelectedTags));
        }
    }

    /**
     * Every tag known: the chosen ones first, in their order, then the others.
     */
    private List<String> allTags() {
        List<String> tags = new ArrayList<>(selectedTags);
        for (String tag : unSelectedTags) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    private void showTags() {
        if (mTagsGroup == null) {
            return;
        }
        List<String> tags = allTags();
        mTagsGroup.setTags(tags);
        int margin = UIUtils.dpToPx(4);
        for (int i = 0; i < mTagsGroup.getChildCount() && i < tags.size(); i++) {
            View label = mTagsGroup.getChildAt(i);
            if (label.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) label.getLayoutParams()).setMargins(margin, margin, margin, margin);
            }
            styleTag(label, selectedTags.contains(tags.get(i)));
        }
        tagPanel.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void styleTag(View label, boolean selected) {
        label.setSelected(selected);
        Drawable drawable = selected ? selectedTagDrawable : unselectedTagDrawable;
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
        if (mTagsGroup != null && position < mTagsGroup.getChildCount()) {
            styleTag(mTagsGroup.getChildAt(position), selected);
        }
        saveState();
    }

    private void loadTags() {
        if (loadTagsTask != null) {
            loadTagsTask.cancel(true);
        }
        loadTagsTask = new LoadTagsTask(this);
        loadTagsTask.execute(getCampusId());
    }

    /**
     * Keeps the earlier choice for the tags the campus still has; new tags start unselected. An
     * empty answer (offline, or an error) keeps the tags already shown.
     */
    void onTagsLoaded(List<String> tags) {
        loadTagsTask = null;
        if (tags == null || tags.isEmpty()) {
            return;
        }
        ArrayList<String> stillSelected = new ArrayList<>();
        for (String tag : selectedTags) {
            if (tags.contains(tag)) {
                stillSelected.add(tag);
            }
        }
        selectedTags = stillSelected;
        unSelectedTags = new ArrayList<>();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag) && !selectedTags.contains(tag) && !unSelectedTags.contains(tag)) {
                unSelectedTags.add(tag);
            }
        }
        showTags();
        saveState();
    }

    /**
     * delete clears the choice (distance order, no tags); apply hands the choice to the host and
     * closes the filter.
     */
    @OnClick({R.id.delete, R.id.apply})
    void OnClick(View view) {
        if (view.getId() == R.id.delete) {
            sortBy = true;
            radioGroup.check(R.id.distance_radio_button);
            unSelectedTags.addAll(0, selectedTags);
            selectedTags.clear();
            showTags();
            saveState();
        } else if (view.getId() == R.id.apply) {
            sortBy = radioGroup.getCheckedRadioButtonId() != R.id.name_radio_button;
            saveState();
            AnalyticsHelper.getInstance().trackEvent("Apply Explore Filter", new Properties()
                    .putValue("Sort By", sortBy ? "distance" : "name")
                    .putValue("Tags", new ArrayList<>(selectedTags)));
            if (listener != null) {
                listener.onApplyFilterClicked(sortBy, new ArrayList<>(selectedTags), new ArrayList<>(unSelectedTags));
            }
            close();
        }
    }

    private void close() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * The campus the user picked, or null for the whole school.
     */
    @Nullable
    static String getCampusId() {
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        return campus != null && !TextUtils.isEmpty(campus.getId()) ? campus.getId() : null;
    }

    /**
     * Implemented by the screen hosting the filter.
     */
    public interface ApplyExploreFilterListener {
        /**
         * @param sortBy true to sort by distance, false by name
         */
        void onApplyFilterClicked(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags);
    }

    /**
     * Loads the building tags of a campus (or of the whole school for null) off the main thread.
     */
    private static class LoadTagsTask extends AsyncTask<String, Void, List<String>> {
        private final WeakReference<FragmentExploreFilter> fragmentRef;

        LoadTagsTask(FragmentExploreFilter fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<String> doInBackground(String... params) {
            if (!ValvilorApplication.isNetworkAvailable()) {
                return new ArrayList<>();
            }
            try {
                return new LoadBuildingTagsService().load(params.length > 0 ? params[0] : null);
            } catch (RuntimeException e) {
                // An answer that is not the expected JSON.
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<String> tags) {
            FragmentExploreFilter fragment = fragmentRef.get();
            if (fragment != null && !isCancelled() && fragment.mTagsGroup != null) {
                fragment.onTagsLoaded(tags);
            }
        }
    }

    /**
     * Gives the tag group the width of the tag panel once it is laid out.
     */
    private static class TagsWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final FragmentExploreFilter fragment;
        final View view;

        TagsWidthListener(FragmentExploreFilter fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        /**
         * Removes itself on the first layout pass so it runs once. It then copies the view's width,
         * which is zero before layout, to the tag group.
         */
        @Override
        public void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists only from API 16, so older devices use
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.fragment.mTagsGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                this.fragment.mTagsGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            this.fragment.mTagsGroup.setLayoutWidth(this.view.getWidth());
        }
    }

    /**
     * Marks the name or the distance button selected, as the radio button checked says.
     */
    private static class SortButtonsListener implements RadioGroup.OnCheckedChangeListener {
        final FragmentExploreFilter fragment;

        SortButtonsListener(FragmentExploreFilter fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            if(checkedId == R.id.name_radio_button) {
                this.fragment.nameButton.setSelected(true);
                this.fragment.distanceButton.setSelected(false);
            } else {
                this.fragment.nameButton.setSelected(false);
                this.fragment.distanceButton.setSelected(true);
            }
        }
    }
}
