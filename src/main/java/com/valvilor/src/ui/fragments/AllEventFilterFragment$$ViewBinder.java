package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class AllEventFilterFragment$$ViewBinder<T extends AllEventFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_time_tv, "field 'mStartTimetv'");
    target.mStartTimetv = finder.castView(view, R.id.start_time_tv, "field 'mStartTimetv'");
    view = finder.findRequiredView(source, R.id.start_from_panel, "field 'mStartTimePanel' and method 'chooseStartDate'");
    // The panel field takes the found View with no cast, so any view class works for this id.
    target.mStartTimePanel = view;
    // DebouncingOnClickListener drops further clicks that arrive before its pending reset runs, so
    // a quick double tap calls chooseStartDate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseStartDate();
      }
    });
    view = finder.findRequiredView(source, R.id.end_time_tv, "field 'mEndTimetv'");
    target.mEndTimetv = finder.castView(view, R.id.end_time_tv, "field 'mEndTimetv'");
    view = finder.findRequiredView(source, R.id.end_from_panel, "field 'mEndTimePanel' and method 'chooseEndDate'");
    target.mEndTimePanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseEndDate();
      }
    });
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'tagPanel'");
    target.tagPanel = view;
    view = finder.findRequiredView(source, R.id.apply_filter_btn, "field 'applyBtn' and method 'applyFilterBtn'");
    target.applyBtn = finder.castView(view, R.id.apply_filter_btn, "field 'applyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.applyFilterBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.tagView, "field 'mTagsGroup'");
    target.mTagsGroup = finder.castView(view, R.id.tagView, "field 'mTagsGroup'");
    // This view gets only a listener and no field, so unbind has no field of its own to clear for
    // it.
    view = finder.findRequiredView(source, R.id.time_filter_panel, "method 'chooseTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseTime();
      }
    });
    // getContext(source) gives the Context of whatever the binder was handed, and both drawables
    // are fetched again on every bind call.
    target.selectedTagDrawable = finder.getContext(source).getResources().getDrawable(R.drawable.shape_building_tag_selected);
    target.unselectedTagDrawable = finder.getContext(source).getResources().getDrawable(R.drawable.shape_event_filter_tag_unselected);
  }

  @Override public void unbind(T target) {
    target.mStartTimetv = null;
    target.mStartTimePanel = null;
    target.mEndTimetv = null;
    target.mEndTimePanel = null;
    target.timeTv = null;
    target.tagPanel = null;
    target.applyBtn = null;
    target.mTagsGroup = null;
  }
}
