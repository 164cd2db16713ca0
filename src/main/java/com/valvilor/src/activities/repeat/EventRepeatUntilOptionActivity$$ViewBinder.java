/*
 * Connects the until-option activity's annotated fields and handlers to its layout. bind looks up
 * each view by id, stores it in the matching field and attaches listeners, and unbind sets the
 * same eight fields back to null. The three option rows share one onClick handler behind
 * debouncing click listeners, and the occurrences field passes only its changed text on. bind must
 * run after the content view is set, because every view is looked up as required.
 */
package com.valvilor.src.activities.repeat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class EventRepeatUntilOptionActivity$$ViewBinder<T extends com.valvilor.src.activities.repeat.EventRepeatUntilOptionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method for that error.
    view = finder.findRequiredView(source, R.id.forever_tv, "field 'foreverTv' and method 'onClick'");
    target.foreverTv = finder.castView(view, R.id.forever_tv, "field 'foreverTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.on_date_tv, "field 'onDateTv' and method 'onClick'");
    target.onDateTv = finder.castView(view, R.id.on_date_tv, "field 'onDateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.occurrences_editText, "field 'occurrencesEditText' and method 'onTextChanged'");
    target.occurrencesEditText = finder.castView(view, R.id.occurrences_editText, "field 'occurrencesEditText'");
    ((android.widget.TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.after_occurrences_tv, "field 'afterOccurrencesTv' and method 'onClick'");
    target.afterOccurrencesTv = finder.castView(view, R.id.after_occurrences_tv, "field 'afterOccurrencesTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider and calendar container are declared as plain View fields, so they are assigned
    // without a cast.
    view = finder.findRequiredView(source, R.id.after_occurrences_divider, "field 'afterOccurrencesDivider'");
    target.afterOccurrencesDivider = view;
    view = finder.findRequiredView(source, R.id.calendar_container, "field 'calendarLayout'");
    target.calendarLayout = view;
    view = finder.findRequiredView(source, R.id.current_date, "field 'currentDateTextView'");
    target.currentDateTextView = finder.castView(view, R.id.current_date, "field 'currentDateTextView'");
    view = finder.findRequiredView(source, R.id.months_calendar, "field 'calendarContainer'");
    target.calendarContainer = finder.castView(view, R.id.months_calendar, "field 'calendarContainer'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity stops holding the view references
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.foreverTv = null;
    target.onDateTv = null;
    target.occurrencesEditText = null;
    target.afterOccurrencesTv = null;
    target.afterOccurrencesDivider = null;
    target.calendarLayout = null;
    target.currentDateTextView = null;
    target.calendarContainer = null;
  }
}
