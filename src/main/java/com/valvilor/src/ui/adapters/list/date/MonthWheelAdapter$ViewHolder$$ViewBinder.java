/*
 * Binds the single month text field of a month-wheel row holder to its view by id and clears it on
 * unbind.
 */
package com.valvilor.src.ui.adapters.list.date;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class MonthWheelAdapter$ViewHolder$$ViewBinder<T extends MonthWheelAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.month, "field 'month'");
    target.month = finder.castView(view, R.id.month, "field 'month'");
  }

  /**
   * Releases the view reference held by the holder.
   */
  @Override public void unbind(T target) {
    target.month = null;
  }
}
