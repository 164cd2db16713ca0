/*
 * Binds the two text fields of a day-wheel row holder to the row's views by resource id and clears
 * them again on unbind.
 */
package com.valvilor.src.ui.adapters.list.date;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class DayWheelAdapter$ViewHolder$$ViewBinder<T extends DayWheelAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required, so a layout without this id makes binding fail instead
    // of leaving the field null; castView then casts the view to the field's TextView type.
    view = finder.findRequiredView(source, R.id.day_of_week, "field 'dayOfWeek'");
    target.dayOfWeek = finder.castView(view, R.id.day_of_week, "field 'dayOfWeek'");
    view = finder.findRequiredView(source, R.id.day_of_month, "field 'dayOfMonth'");
    target.dayOfMonth = finder.castView(view, R.id.day_of_month, "field 'dayOfMonth'");
  }

  /**
   * Drops both view references so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.dayOfWeek = null;
    target.dayOfMonth = null;
  }
}
