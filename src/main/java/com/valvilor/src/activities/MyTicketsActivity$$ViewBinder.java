/*
 * Binds MyTicketsActivity's annotated view fields by looking up each id in source and casting the
 * view to the field's type, and wires view_all clicks to onViewAllClick. unbind nulls every field
 * bound in bind, so the activity keeps no view references afterwards.
 */
package com.valvilor.src.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class MyTicketsActivity$$ViewBinder<T extends com.valvilor.src.activities.MyTicketsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.past_ticket_panel, "field 'pastTicketPanel'");
    target.pastTicketPanel = finder.castView(view, R.id.past_ticket_panel, "field 'pastTicketPanel'");
    view = finder.findRequiredView(source, R.id.view_all, "field 'viewAll' and method 'onViewAllClick'");
    target.viewAll = finder.castView(view, R.id.view_all, "field 'viewAll'");
    // The debouncing listener drops rapid repeat clicks, so a double tap opens the past-tickets
    // screen only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.upcoming_tickets, "field 'upComingTickets'");
    target.upComingTickets = finder.castView(view, R.id.upcoming_tickets, "field 'upComingTickets'");
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mMainPanel'");
    target.mMainPanel = finder.castView(view, R.id.main_panel, "field 'mMainPanel'");
    view = finder.findRequiredView(source, R.id.past_events_panel, "field 'pastEventPanel'");
    target.pastEventPanel = finder.castView(view, R.id.past_events_panel, "field 'pastEventPanel'");
    view = finder.findRequiredView(source, R.id.upcoming_panel, "field 'upComingPanel'");
    target.upComingPanel = finder.castView(view, R.id.upcoming_panel, "field 'upComingPanel'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBar'");
    // The field is a plain View, so no cast is needed.
    target.progressBar = view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.root_layout, "field 'scrollView'");
  }

  @Override public void unbind(T target) {
    // Clears exactly the nine fields assigned in bind.
    target.pastTicketPanel = null;
    target.viewAll = null;
    target.errorView = null;
    target.upComingTickets = null;
    target.mMainPanel = null;
    target.pastEventPanel = null;
    target.upComingPanel = null;
    target.progressBar = null;
    target.scrollView = null;
  }
}
