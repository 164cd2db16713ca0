/*
 * Wires the row views of a ReminderEventItemVH and its three click handlers, then releases the
 * view references. bind() looks up each required view by id and stores it, cast to the field's
 * type where needed; three of the views also get click listeners that call methods on the holder.
 * unbind() nulls the same seven fields.
 */
package com.valvilor.src.ui.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.skinable.SkinableImageView;

/**
 * Each lookup must succeed, because findRequiredView fails with the quoted field description when
 * the id is missing from the layout.
 */
public class ReminderEventItemVH$$ViewBinder<T extends ReminderEventItemVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.event_time, "field 'eventTimeView'");
    target.eventTimeView = finder.castView(view, R.id.event_time, "field 'eventTimeView'");
    view = finder.findRequiredView(source, R.id.bottom_panel, "field 'bottomPanel'");
    // bottomPanel and bottomDivider are declared as plain View, so no cast is needed.
    target.bottomPanel = view;
    view = finder.findRequiredView(source, R.id.mark_done_btn, "field 'markDoneBtn' and method 'onMarkDoneClick'");
    target.markDoneBtn = finder.castView(view, R.id.mark_done_btn, "field 'markDoneBtn'");
    // The debouncing listener drops further clicks until its re-enable runs on the next
    // main-thread pass, so a quick double tap reaches onMarkDoneClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkDoneClick();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_btn, "field 'editButton' and method 'onEditeClick'");
    target.editButton = finder.castView(view, R.id.edit_btn, "field 'editButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
    target.bottomDivider = view;
    view = finder.findRequiredView(source, R.id.attend_iv, "field 'attendIv' and method 'onAttendClick'");
    target.attendIv = finder.castView(view, R.id.attend_iv, "field 'attendIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttendClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.eventTimeView = null;
    target.bottomPanel = null;
    target.markDoneBtn = null;
    target.editButton = null;
    target.bottomDivider = null;
    target.attendIv = null;
  }
}
