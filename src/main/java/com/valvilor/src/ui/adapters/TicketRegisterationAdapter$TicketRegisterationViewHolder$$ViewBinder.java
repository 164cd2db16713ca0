/*
 * Fills the three view fields of a TicketRegisterationAdapter.TicketRegisterationViewHolder (the
 * row container, the ticket name text and the check box) by looking up each id in the source view
 * and casting it to the field's type, then sets all three back to null on unbind.
 */
package com.valvilor.src.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

// ButterKnife finds this binder by its class name.
public class TicketRegisterationAdapter$TicketRegisterationViewHolder$$ViewBinder<T extends TicketRegisterationAdapter.TicketRegisterationViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws if layout_ticket_registeration_item lacks that id, so a renamed id fails as
   * soon as a holder is created.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_registeration_view, "field 'ticketRegisterationView'");
    target.ticketRegisterationView = finder.castView(view, R.id.ticket_registeration_view, "field 'ticketRegisterationView'");
    view = finder.findRequiredView(source, R.id.ticket_name, "field 'ticketName'");
    target.ticketName = finder.castView(view, R.id.ticket_name, "field 'ticketName'");
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.ticketRegisterationView = null;
    target.ticketName = null;
    target.checkBox = null;
  }
}
