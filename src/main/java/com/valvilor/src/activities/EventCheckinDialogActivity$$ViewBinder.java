/*
 * Binds the checked-in label view from the layout into the activity's label field, failing when
 * the id is missing or the view has the wrong type.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class EventCheckinDialogActivity$$ViewBinder<T extends EventCheckinDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checked_in_label, "field 'label'");
    target.label = finder.castView(view, R.id.checked_in_label, "field 'label'");
  }

  /**
   * Clears the reference so the activity no longer holds the view.
   */
  @Override public void unbind(T target) {
    target.label = null;
  }
}
