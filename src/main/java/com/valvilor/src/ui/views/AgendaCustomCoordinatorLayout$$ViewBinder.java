/*
 * Looks up the events list, app bar and calendars panel views by id and stores them on an
 * AgendaCustomCoordinatorLayout. unbind() clears those references again. All three are kept as
 * plain View, so no casts are done.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class AgendaCustomCoordinatorLayout$$ViewBinder<T extends AgendaCustomCoordinatorLayout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.events_list, "field 'eventsList'");
    target.eventsList = view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbarLayout'");
    target.appbarLayout = view;
    view = finder.findRequiredView(source, R.id.calendars_panel, "field 'calendarsPanel'");
    target.calendarsPanel = view;
  }

  @Override
  public void unbind(T target) {
    target.eventsList = null;
    target.appbarLayout = null;
    target.calendarsPanel = null;
  }
}
