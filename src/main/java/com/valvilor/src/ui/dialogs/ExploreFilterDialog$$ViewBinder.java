/*
 * Binds ExploreFilterDialog's view fields, its Apply click handler and its two tag drawables from
 * the layout, using ButterKnife's Finder. bind looks up each view as required, so a missing id
 * fails binding with the quoted field name in the message, and casts the view to the field's type.
 * unbind clears only the view fields; the click listener and the two drawables stay in place.
 */
package com.valvilor.src.ui.dialogs;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ExploreFilterDialog$$ViewBinder<T extends ExploreFilterDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is used only to name the field in the error raised when the id is
        // absent.
        view = finder.findRequiredView(source, R.id.tags, "field 'mTagsGroup'");
        target.mTagsGroup = finder.castView(view, R.id.tags, "field 'mTagsGroup'");
        view = finder.findRequiredView(source, R.id.sort_type_radio_group, "field 'mSortRadioGroup'");
        target.mSortRadioGroup = finder.castView(view, R.id.sort_type_radio_group, "field 'mSortRadioGroup'");
        view = finder.findRequiredView(source, R.id.sort_type_distance, "field 'mSortRadioDistance'");
        target.mSortRadioDistance = finder.castView(view, R.id.sort_type_distance, "field 'mSortRadioDistance'");
        view = finder.findRequiredView(source, R.id.sort_type_name, "field 'mSortRadioName'");
        target.mSortRadioName = finder.castView(view, R.id.sort_type_name, "field 'mSortRadioName'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
        target.mEmptyText = finder.castView(view, R.id.empty_text, "field 'mEmptyText'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mTagsLoadingProgressBar'");
        target.mTagsLoadingProgressBar = finder.castView(view, R.id.progress_bar, "field 'mTagsLoadingProgressBar'");
        // The Apply view is looked up only to attach the listener; no field keeps it.
        view = finder.findRequiredView(source, R.id.apply, "method 'onApplyClick'");
        // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a burst of
        // taps runs onApplyClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onApplyClick(v);
            }
        });
        // The drawables come from the resources of the context the source belongs to, and are
        // loaded again on each bind.
        Resources res = finder.getContext(source).getResources();
        target.selectedTagDrawable = res.getDrawable(R.drawable.shape_building_tag_selected);
        target.unselectedTagDrawable = res.getDrawable(R.drawable.shape_building_tag_unselected);
    }

    @Override
    public void unbind(T target) {
        target.mTagsGroup = null;
        target.mSortRadioGroup = null;
        target.mSortRadioDistance = null;
        target.mSortRadioName = null;
        target.mScrollView = null;
        target.mEmptyText = null;
        target.mTagsLoadingProgressBar = null;
    }
}
