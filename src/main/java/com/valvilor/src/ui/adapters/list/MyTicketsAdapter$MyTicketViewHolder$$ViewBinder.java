/*
 * Wires the ticket row's views into a MyTicketsAdapter.MyTicketViewHolder: bind looks up each of
 * the four required views by id in the source and casts it into the matching holder field, and
 * unbind clears those same fields, so the fields hold views only between the two calls.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class MyTicketsAdapter$MyTicketViewHolder$$ViewBinder<T extends MyTicketsAdapter.MyTicketViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks the id, so the
    // row layout must hold all four ids.
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
    target.mainPanel = finder.castView(view, R.id.main_panel, "field 'mainPanel'");
    view = finder.findRequiredView(source, R.id.event_name, "field 'eventName'");
    target.eventName = finder.castView(view, R.id.event_name, "field 'eventName'");
    // The event_time view lands in the field named eventDate; the description string names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.event_time, "field 'eventDate'");
    target.eventDate = finder.castView(view, R.id.event_time, "field 'eventDate'");
    view = finder.findRequiredView(source, R.id.event_image, "field 'eventImage'");
    target.eventImage = finder.castView(view, R.id.event_image, "field 'eventImage'");
  }

  @Override public void unbind(T target) {
    target.mainPanel = null;
    target.eventName = null;
    target.eventDate = null;
    target.eventImage = null;
  }
}
