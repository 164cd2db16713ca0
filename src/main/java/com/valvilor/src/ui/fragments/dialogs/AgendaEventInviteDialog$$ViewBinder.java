/*
 * Connects the invite dialog's layout to its target: bind stores the inviter image and name views
 * and gives two more views debounced click listeners that call onShowEventClick and
 * onRemoveFromAgenda. unbind clears only the two stored fields, and the listeners stay on their
 * views.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class AgendaEventInviteDialog$$ViewBinder<T extends AgendaEventInviteDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text names the
    // member in that error.
    view = finder.findRequiredView(source, R.id.invitor_image, "field 'invitorImage'");
    target.invitorImage = finder.castView(view, R.id.invitor_image, "field 'invitorImage'");
    view = finder.findRequiredView(source, R.id.invitor_name, "field 'invitorName'");
    target.invitorName = finder.castView(view, R.id.invitor_name, "field 'invitorName'");
    // The event and ignore views are looked up only to attach listeners, so no field holds them.
    view = finder.findRequiredView(source, R.id.view_event, "method 'onShowEventClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onShowEventClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ignore_event, "method 'onRemoveFromAgenda'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRemoveFromAgenda();
      }
    });
  }

  @Override public void unbind(T target) {
    target.invitorImage = null;
    target.invitorName = null;
  }
}
