/*
 * Dialog fragment whose working state is a sort flag and two disjoint tag lists, selected and
 * unselected. onCreate reads that state from the arguments, saveState writes it back into the same
 * bundle after each change so a re-created fragment starts from the latest choice, and setUIValues
 * draws it. onCreateView starts a background task that fetches the campus's tags; onTagsLoaded
 * then merges them with the current choice. The listener found in onAttach receives copies of the
 * lists once the dialog has been dismissed.
 */
package com.valvilor.src.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import com.valvilor.src.ui.fragments.AllEventFilterFragment;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import net.innlab.hlv.ui.HotLabelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog form of the explore filter: sort the buildings by distance or by name and pick the tags
 * they must have. The campus's building tags are loaded when the dialog opens. Apply reports the
 * choice to the parent fragment, the target fragment or the host activity, whichever implements
 * {@link ExploreFilterDialogListener}, and closes the dialog.
 */
public class ExploreFilterDialog extends DialogFragment implements HotLabelView.OnChildViewSelectedListener {

    public static final String TAG = ExploreFilterDialog.class.getName();

    /**
     * Argument keys; saveState rewrites the same keys, so the arguments hold the latest choice
     * after each change.
     */
    private static final String EXTRA_SORT_BY = "extra_sort_by_distance";
    private static final String EXTRA_SELECTED_TAGS = "extra_selected_tags_list";
    private static final String EXTRA_UNSELECTED_TAGS = "extra_unselected_tags_list";

    /**
     * Bound by ButterKnife in onCreateView and unbound in onDestroyView; setUIValues and the task
     * test mTagsGroup for null to tell whether the views exist.
     */
    @Bind(R.id.tags)
    AllEventFilterFragment.TagsView mTagsGroup;
    @Bind(R.id.sort_type_radio_group)
    RadioGroup mSortRadioGroup;
    @Bind(R.id.sort_type_distance)
    RadioButton mSortRadioDistance;
    @Bind(R.id.sort_type_name)
    RadioButton mSortRadioName;
    @Bind(R.id.scroll_view)
    ScrollView mScrollView;
    @Bind(R.id.empty_text)
    TextView mEmptyText;
    @Bind(R.id.progress_bar)
    ProgressBar mTagsLoadingProgressBar;
    /**
     * Templates only: styleTag gives each label its own mutated copy.
     */
    @BindDrawable(R.drawable.shape_building_tag_selected)
    Drawable selectedTagDrawable;
    @BindDrawable(R.drawable.shape_building_tag_unselected)
    Drawable unselectedTagDrawable;

    /**
     * True sorts by distance, false by name.
     */
    private boolean sortBy;
    /**
     * The two lists stay disjoint: onCreate removes selected tags from the unselected list, and
     * each later change moves a tag from one list to the other without duplicates.
     */
    private ArrayList<String> selectedTags;
    private ArrayList<String> unSelectedTags;
    /**
     * True from loadTags until onTagsLoaded or onDestroyView; with no tags shown it chooses the
     * progress bar over the empty text.
     */
    private boolean tagsLoading;
    /**
     * Stays null when no candidate implements the interface; Apply then only closes the dialog.
     */
    private ExploreFilterDialogListener listener;
    /**
     * The running task, kept so it can be cancelled when a new load starts or the view is
     * destroyed.
     */
    private LoadTagsTask loadTagsTask;

    /**
     * @param sortBy true to sort by distance, false by name
     */
    public static ExploreFilterDialog createDialog(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags) {
        ExploreFilterDialog dialog = new ExploreFilterDialog();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SORT_BY, sortBy);
        // Copies keep later changes to the caller's lists out of the dialog; null lists become
        // empty ones.
        args.putStringArrayList(EXTRA_SELECTED_TAGS, copyOf(selectedTags));
        args.putStringArrayList(EXTRA_UNSELECTED_TAGS, copyOf(unSelectedTags));
        dialog.setArguments(args);
        // Theme 0 keeps the default dialog theme, only without the title bar.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    private static ArrayList<String> copyOf(List<String> list) {
        return list != null ? new ArrayList<>(list) : new ArrayList<String>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        // The parent fragment takes precedence over the target fragment, which takes precedence
        // over the activity; only the first match is used.
        if (parent instanceof ExploreFilterDialogListener) {
            listener = (ExploreFilterDialogListener) parent;
        } else if (target instanceof ExploreFilterDialogListener) {
            listener = (ExploreFilterDialogListener) target;
        } else if (context instanceof ExploreFilterDialogListener) {
            listener = (ExploreFilterDialogListener) context;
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
        // Without arguments, sorting defaults to distance and both lists start empty.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        sortBy = args.getBoolean(EXTRA_SORT_BY, true);
        selectedTags = copyOf(args.getStringArrayList(EXTRA_SELECTED_TAGS));
        unSelectedTags = copyOf(args.getStringArrayList(EXTRA_UNSELECTED_TAGS));
        // A tag in both lists counts as selected: selected [a] with unselected [a, b] leaves
        // unselected [b].
        unSelectedTags.removeAll(selectedTags);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_explore_filter, container, false);
        ButterKnife.bind(this, view);
        SkinUtil.applyBackgroundTintTheme(view.findViewById(R.id.apply), SkinUtil.PRIMARY);
        mTagsGroup.setItemSelectedListener(this);
        mSortRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the name button means distance, including -1 when the
            // group is cleared.
            sortBy = checkedId != R.id.sort_type_name;
            saveState();
        });
        // The tags wrap at the scroll view's width, known after the first layout; the listener
        // then fills in the values.
        mTagsGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ExploreFilterLayoutListener(this, mScrollView));
        // Draws the argument state at once; loadTags then redraws with the loading indicator.
        setUIValues();
        loadTags();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelled so its result never reaches a view that has been unbound; onPostExecute checks
        // isCancelled and mTagsGroup as well.
        if (loadTagsTask != null) {
            loadTagsTask.cancel(true);
            loadTagsTask = null;
        }
        tagsLoading = false;
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Stores fresh copies so the bundle never shares the working lists; a dialog without arguments
     * saves nothing.
     */
    private void saveState() {
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean(EXTRA_SORT_BY, sortBy);
            args.putStringArrayList(EXTRA_SELECTED_TAGS, new ArrayList<>(selectedTags));
            args.putStringArrayList(EXTRA_UNSELECTED_TAGS, new ArrayList<>(unSelectedTags));
        }
    }

    /**
     * Shows the current choice: the sort button, the tags (chosen ones highlighted) and, when
     * there is no tag to offer, the empty text or the loading indicator.
     */
    void setUIValues() {
        if (mTagsGroup == null) {
            return;
        }
        int checkedId = sortBy ? R.id.sort_type_distance : R.id.sort_type_name;
        // Changing the check runs the listener set in onCreateView, which stores sortBy again
        // through saveState.
        if (mSortRadioGroup.getCheckedRadioButtonId() != checkedId) {
            mSortRadioGroup.check(checkedId);
        }
        // Selected tags come first, then unselected ones not yet listed: selected [b] with
        // unselected [a, c] shows b, a, c.
        List<String> tags = new ArrayList<>(selectedTags);
        for (String tag : unSelectedTags) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
        mTagsGroup.setTags(tags);
        int margin = UIUtils.dpToPx(4);
        // Labels are matched to tags by index, so the loop stops at the smaller of the child count
        // and the tag count.
        for (int i = 0; i < mTagsGroup.getChildCount() && i < tags.size(); i++) {
            View label = mTagsGroup.getChildAt(i);
            if (label.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) label.getLayoutParams()).setMargins(margin, margin, margin, margin);
            }
            styleTag(label, selectedTags.contains(tags.get(i)));
        }
        boolean empty = tags.isEmpty();
        // INVISIBLE keeps the scroll view's space; in its place the progress bar shows while
        // loading and the empty text afterwards.
        mScrollView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        mTagsLoadingProgressBar.setVisibility(empty && tagsLoading ? View.VISIBLE : View.GONE);
        mEmptyText.setVisibility(empty && !tagsLoading ? View.VISIBLE : View.GONE);
    }

    private void styleTag(View label, boolean selected) {
        label.setSelected(selected);
        Drawable drawable = selected ? selectedTagDrawable : unselectedTagDrawable;
        // Each label gets its own mutated copy, so changing one label's background state leaves
        // the others alone; a drawable without a constant state leaves the background unchanged.
        if (drawable != null && drawable.getConstantState() != null) {
            label.setBackground(drawable.getConstantState().newDrawable().mutate());
        }
        if (label instanceof TextView) {
            ((TextView) label).setTextColor(selected ? SkinUtil.getColor(SkinUtil.PRIMARY)
                    : getResources().getColor(R.color.primary_grey_text_color));
        }
    }

    @Override
    public void onChildViewSelected(int position, String tag, boolean selected) {
        // Called when a label is toggled; position is taken as the label's child index, which
        // matches the order setUIValues gave the tags.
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
        // Only the toggled label is restyled; the index is checked against the child count first.
        if (mTagsGroup != null && position < mTagsGroup.getChildCount()) {
            styleTag(mTagsGroup.getChildAt(position), selected);
        }
        saveState();
    }

    private void loadTags() {
        // An earlier load is cancelled so only the latest result reaches onTagsLoaded.
        if (loadTagsTask != null) {
            loadTagsTask.cancel(true);
        }
        tagsLoading = true;
        // Redrawn now so an empty tag area shows the progress bar rather than the empty text.
        setUIValues();
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        // A missing campus or an empty id becomes null.
        String campusId = campus != null && !TextUtils.isEmpty(campus.getId()) ? campus.getId() : null;
        loadTagsTask = new LoadTagsTask(this);
        loadTagsTask.execute(campusId);
    }

    /**
     * Keeps the earlier choice for the tags the campus still has; new tags start unselected. An
     * empty answer keeps the tags already shown.
     */
    private void onTagsLoaded(List<String> tags) {
        loadTagsTask = null;
        tagsLoading = false;
        // Example: selected [a, x] with loaded [a, b, a, ""] gives selected [a] and unselected
        // [b]; x is dropped and the repeated and empty tags are skipped.
        if (tags != null && !tags.isEmpty()) {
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
            saveState();
        }
        setUIValues();
    }

    @OnClick(R.id.apply)
    void onApplyClick(View view) {
        // Re-derives sortBy from the checked button with the same rule as the change listener,
        // then stores it.
        sortBy = mSortRadioGroup.getCheckedRadioButtonId() != R.id.sort_type_name;
        saveState();
        AnalyticsHelper.getInstance().trackEvent("Apply Explore Filter", new Properties()
                .putValue("Sort By", sortBy ? "distance" : "name")
                .putValue("Tags", new ArrayList<>(selectedTags)));
        // Captured before dismissing, since onDetach sets the field to null.
        ExploreFilterDialogListener currentListener = listener;
        dismissAllowingStateLoss();
        if (currentListener != null) {
            // Copies keep the listener from sharing the dialog's lists.
            currentListener.onExploreFilterApplied(sortBy, new ArrayList<>(selectedTags), new ArrayList<>(unSelectedTags));
        }
    }

    public interface ExploreFilterDialogListener {
        /**
         * @param sortBy true to sort by distance, false by name
         */
        void onExploreFilterApplied(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags);
    }

    /**
     * Loads the building tags of a campus (or of the whole school for null) off the main thread.
     */
    private static class LoadTagsTask extends AsyncTask<String, Void, List<String>> {
        /**
         * Weak reference so a pending task does not keep a closed dialog in memory.
         */
        private final WeakReference<ExploreFilterDialog> dialogRef;

        LoadTagsTask(ExploreFilterDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected List<String> doInBackground(String... params) {
            // Offline, an empty list comes back, which onTagsLoaded treats as no answer and keeps
            // the tags already shown.
            if (!ValvilorApplication.isNetworkAvailable()) {
                return new ArrayList<>();
            }
            try {
                // With no parameter the campus id is null.
                return new LoadBuildingTagsService().load(params.length > 0 ? params[0] : null);
            } catch (RuntimeException e) {
                // An answer that is not the expected JSON.
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<String> tags) {
            ExploreFilterDialog dialog = dialogRef.get();
            // The result is dropped when the dialog is gone, the task was cancelled or the views
            // are unbound.
            if (dialog != null && !isCancelled() && dialog.mTagsGroup != null) {
                dialog.onTagsLoaded(tags);
            }
        }
    }
}
