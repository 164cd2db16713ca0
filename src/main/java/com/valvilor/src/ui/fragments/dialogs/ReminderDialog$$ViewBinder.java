/*
 * Looks up the reminder's event time text, title and two buttons in a source by id, and stores
 * them on the ReminderDialog. It wires the mark-done and edit buttons to onMarkDoneClick and
 * onEditClick through debouncing listeners, and unbind nulls the four fields but leaves the
 * listeners attached.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ReminderDialog$$ViewBinder<T extends ReminderDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_time, "field 'eventTimeTv'");
    target.eventTimeTv = finder.castView(view, R.id.event_time, "field 'eventTimeTv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    // One view serves as both the markDoneBtn field and the click target, which is why the message
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.mark_done_btn, "field 'markDoneBtn' and method 'onMarkDoneClick'");
    target.markDoneBtn = finder.castView(view, R.id.mark_done_btn, "field 'markDoneBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMarkDoneClick();
      }
    });
    // view is reassigned here, and the mark-done listener was already attached to the previous
    // view before this lookup.
    view = finder.findRequiredView(source, R.id.edit_btn, "field 'editButton' and method 'onEditClick'");
    target.editButton = finder.castView(view, R.id.edit_btn, "field 'editButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.eventTimeTv = null;
    target.titleTv = null;
    target.markDoneBtn = null;
    target.editButton = null;
  }
}
