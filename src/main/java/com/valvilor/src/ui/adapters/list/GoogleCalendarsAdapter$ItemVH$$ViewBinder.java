/*
 * Binds the four view fields of a calendar row and clears them again. bind looks up each id as
 * required through the finder and casts it to the field's type, so a missing view fails here
 * rather than later in the adapter. unbind sets the same four fields back to null.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class GoogleCalendarsAdapter$ItemVH$$ViewBinder<T extends GoogleCalendarsAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_switcher, "field 'switcherView'");
    target.switcherView = finder.castView(view, R.id.calendar_switcher, "field 'switcherView'");
    view = finder.findRequiredView(source, R.id.calendar_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.calendar_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.calendar_color, "field 'color'");
    target.color = finder.castView(view, R.id.calendar_color, "field 'color'");
    // The layout field is a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.google_calendar_layout, "field 'googleCalendarLayout'");
    target.googleCalendarLayout = view;
  }

  @Override public void unbind(T target) {
    target.switcherView = null;
    target.nameView = null;
    target.color = null;
    target.googleCalendarLayout = null;
  }
}
