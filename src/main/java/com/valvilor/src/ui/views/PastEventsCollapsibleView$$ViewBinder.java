/*
 * Looks up each view that PastEventsCollapsibleView declares by resource id in the given source,
 * stores it in the matching field, and wires three of those views to the target's onClick(View).
 * The parent binder runs first in both bind and unbind, so the CollapsibleView fields are handled
 * before these ones.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class PastEventsCollapsibleView$$ViewBinder<T extends com.valvilor.src.ui.views.PastEventsCollapsibleView> extends com.valvilor.src.ui.views.question.CollapsibleView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, and
    // castView fails if the view is not the field's type, so a layout missing any of these ids
    // cannot be bound.
    view = finder.findRequiredView(source, R.id.event_picture, "field 'eventImage'");
    target.eventImage = finder.castView(view, R.id.event_picture, "field 'eventImage'");
    view = finder.findRequiredView(source, R.id.event_title, "field 'eventTitle'");
    target.eventTitle = finder.castView(view, R.id.event_title, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.event_time, "field 'eventTime'");
    target.eventTime = finder.castView(view, R.id.event_time, "field 'eventTime'");
    view = finder.findRequiredView(source, R.id.event_location, "field 'eventLocation'");
    target.eventLocation = finder.castView(view, R.id.event_location, "field 'eventLocation'");
    view = finder.findRequiredView(source, R.id.view_all_past_events, "field 'eventAllPastEvents' and method 'onClick'");
    target.eventAllPastEvents = finder.castView(view, R.id.view_all_past_events, "field 'eventAllPastEvents'");
    // All three click listeners call the same onClick(View), which tells them apart by view id;
    // the debouncing listener drops clicks that follow one another too quickly.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drop_arrow, "field 'dropArrow'");
    target.dropArrow = finder.castView(view, R.id.drop_arrow, "field 'dropArrow'");
    view = finder.findRequiredView(source, R.id.event_details_container, "field 'eventDetailsContainer' and method 'onClick'");
    target.eventDetailsContainer = finder.castView(view, R.id.event_details_container, "field 'eventDetailsContainer'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // title_container has no field; it is looked up only to attach the click that toggles the
    // panel.
    view = finder.findRequiredView(source, R.id.title_container, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops the target's references to the views; the target must not use them
    // again until bind runs.
    target.eventImage = null;
    target.eventTitle = null;
    target.eventTime = null;
    target.eventLocation = null;
    target.eventAllPastEvents = null;
    target.dropArrow = null;
    target.eventDetailsContainer = null;
  }
}
