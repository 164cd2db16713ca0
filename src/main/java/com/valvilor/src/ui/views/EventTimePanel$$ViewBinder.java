/*
 * Binds the eight views of an EventTimePanel to its fields by resource id, and clears them again
 * on unbind. bind looks each id up in source and stores it on target, casting to TextView where
 * the field needs one; unbind nulls every field bound here. bind must run after the panel's layout
 * has been inflated into source, since every lookup is required.
 */
package com.valvilor.src.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class EventTimePanel$$ViewBinder<T extends com.valvilor.src.ui.views.EventTimePanel> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and castView throws if the view
    // found is not of the field's type, so a layout missing any of these ids fails here at bind
    // time rather than later.
    view = finder.findRequiredView(source, R.id.event_start_date_text_view, "field 'eventStartDateTextView'");
    target.eventStartDateTextView = finder.castView(view, R.id.event_start_date_text_view, "field 'eventStartDateTextView'");
    view = finder.findRequiredView(source, R.id.event_start_time_text_view, "field 'eventStartTimeTextView'");
    target.eventStartTimeTextView = finder.castView(view, R.id.event_start_time_text_view, "field 'eventStartTimeTextView'");
    view = finder.findRequiredView(source, R.id.date_vertical_divider, "field 'dateVerticalDivider'");
    // The field is typed as a plain View, so the lookup result is stored without a cast.
    target.dateVerticalDivider = view;
    view = finder.findRequiredView(source, R.id.event_end_at_panel, "field 'eventEndAtPanel'");
    target.eventEndAtPanel = view;
    view = finder.findRequiredView(source, R.id.event_end_date_text_view, "field 'eventEndDateTextView'");
    target.eventEndDateTextView = finder.castView(view, R.id.event_end_date_text_view, "field 'eventEndDateTextView'");
    view = finder.findRequiredView(source, R.id.event_end_time_text_view, "field 'eventEndTimeTextView'");
    target.eventEndTimeTextView = finder.castView(view, R.id.event_end_time_text_view, "field 'eventEndTimeTextView'");
    view = finder.findRequiredView(source, R.id.event_time_view_all_day, "field 'eventTimeAllDayView'");
    target.eventTimeAllDayView = finder.castView(view, R.id.event_time_view_all_day, "field 'eventTimeAllDayView'");
    view = finder.findRequiredView(source, R.id.event_time_layout, "field 'eventTimeLayout'");
    target.eventTimeLayout = view;
  }

  @Override public void unbind(T target) {
    target.eventStartDateTextView = null;
    target.eventStartTimeTextView = null;
    target.dateVerticalDivider = null;
    target.eventEndAtPanel = null;
    target.eventEndDateTextView = null;
    target.eventEndTimeTextView = null;
    target.eventTimeAllDayView = null;
    target.eventTimeLayout = null;
  }
}
