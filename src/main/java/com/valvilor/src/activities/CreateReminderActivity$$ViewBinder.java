/*
 * Binds the reminder-creation screen's views to the activity's fields through ButterKnife, and
 * detaches them again. bind looks up each required view by id in source, casts it to the field's
 * type and, for the start date, repeat and create-button views, installs a debouncing click
 * listener that forwards to the activity's single onClick. unbind nulls every field that bind set,
 * so once it runs the activity holds no view references.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.HorizontalFieldView;
import com.valvilor.src.ui.views.VerticalFieldView;

public class CreateReminderActivity$$ViewBinder<T extends CreateReminderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, citing the description string, when the id is absent from source, so
    // every id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.reminder_create_title, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.reminder_create_title, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.start_date_fv, "field 'startDateFv' and method 'onClick'");
    target.startDateFv = finder.castView(view, R.id.start_date_fv, "field 'startDateFv'");
    // The debouncing listener ignores further clicks until the first has been handled, so a quick
    // double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, which has to tell the views apart by the View
        // it receives.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.repeat_fv, "field 'repeatFv' and method 'onClick'");
    target.repeatFv = finder.castView(view, R.id.repeat_fv, "field 'repeatFv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reminder_create_all_day, "field 'allDayView'");
    target.allDayView = finder.castView(view, R.id.reminder_create_all_day, "field 'allDayView'");
    view = finder.findRequiredView(source, R.id.create_reminder_btn, "field 'createReminderBtn' and method 'onClick'");
    target.createReminderBtn = finder.castView(view, R.id.create_reminder_btn, "field 'createReminderBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views.
    target.nameEditText = null;
    target.startDateFv = null;
    target.repeatFv = null;
    target.allDayView = null;
    target.createReminderBtn = null;
    target.progressBar = null;
  }
}
