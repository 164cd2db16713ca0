/*
 * Connects the views of an inflated EventFilterView layout to its fields and click handlers
 * through ButterKnife, and clears those fields again. bind looks up each view by id in source
 * through the finder and assigns it to the matching field on target. The three filter panels also
 * get click listeners that call selectDayfilter, selectTimefilter and selectAllfilter. unbind only
 * nulls the ten fields that bind set.
 */
package com.valvilor.src.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class EventFilterView$$ViewBinder<T extends EventFilterView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent from the layout. The
    // description string names the field and method for that error message.
    view = finder.findRequiredView(source, R.id.day_filter, "field 'mDayFilterPanel' and method 'selectDayfilter'");
    target.mDayFilterPanel = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one. Because the
    // panel handlers toggle the popup, this keeps a quick double tap from opening and then closing
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectDayfilter();
      }
    });
    view = finder.findRequiredView(source, R.id.time_filter, "field 'mTimeFilterPanel' and method 'selectTimefilter'");
    target.mTimeFilterPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectTimefilter();
      }
    });
    view = finder.findRequiredView(source, R.id.all_filter, "field 'mAllFilterPanel' and method 'selectAllfilter'");
    target.mAllFilterPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectAllfilter();
      }
    });
    // castView narrows the found view to the field's declared ImageView or TextView type and
    // reports the field name if the type does not fit.
    view = finder.findRequiredView(source, R.id.day_filter_arrow, "field 'mDayFilterArrow'");
    target.mDayFilterArrow = finder.castView(view, R.id.day_filter_arrow, "field 'mDayFilterArrow'");
    view = finder.findRequiredView(source, R.id.time_filter_Arrow, "field 'mTimeFilterArrow'");
    target.mTimeFilterArrow = finder.castView(view, R.id.time_filter_Arrow, "field 'mTimeFilterArrow'");
    view = finder.findRequiredView(source, R.id.selected_date_filter_tv, "field 'selectedDateFilter'");
    target.selectedDateFilter = finder.castView(view, R.id.selected_date_filter_tv, "field 'selectedDateFilter'");
    view = finder.findRequiredView(source, R.id.selected_time_filter_tv, "field 'selectedTimeFilter'");
    target.selectedTimeFilter = finder.castView(view, R.id.selected_time_filter_tv, "field 'selectedTimeFilter'");
    // These three fields are declared as plain View, so no cast is needed; the filter view only
    // changes their alpha.
    view = finder.findRequiredView(source, R.id.all_filter_arrow, "field 'allFilterArrow'");
    target.allFilterArrow = view;
    view = finder.findRequiredView(source, R.id.all_filter_text, "field 'allFilterText'");
    target.allFilterText = view;
    view = finder.findRequiredView(source, R.id.event_type_icon, "field 'allFilterTypeIcon'");
    target.allFilterTypeIcon = view;
  }

  /**
   * The click listeners set in bind stay attached to the panel views; only the field references
   * are cleared.
   */
  @Override public void unbind(T target) {
    target.mDayFilterPanel = null;
    target.mTimeFilterPanel = null;
    target.mAllFilterPanel = null;
    target.mDayFilterArrow = null;
    target.mTimeFilterArrow = null;
    target.selectedDateFilter = null;
    target.selectedTimeFilter = null;
    target.allFilterArrow = null;
    target.allFilterText = null;
    target.allFilterTypeIcon = null;
  }
}
