/*
 * Connects TicketDescriptionActivity's description TextView to its layout view by resource ID. The
 * lookup fails with an error naming the field when the view is missing, and unbind clears the
 * field again.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class TicketDescriptionActivity$$ViewBinder<T extends com.valvilor.src.activities.TicketDescriptionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_description, "field 'mTicketDescriptionView'");
    target.mTicketDescriptionView = finder.castView(view, R.id.ticket_description, "field 'mTicketDescriptionView'");
  }

  @Override public void unbind(T target) {
    target.mTicketDescriptionView = null;
  }
}
