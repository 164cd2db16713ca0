/*
 * Wires EventOrderQuestionsActivity's layout into its fields. The name and email rows, their input
 * fields, the questions container and the root view are looked up as required views, and clicks on
 * the done button call onDoneClick. unbind then clears the field references.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class EventOrderQuestionsActivity$$ViewBinder<T extends EventOrderQuestionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws when the id is missing from the layout and names the field in the
    // message; castView also fails when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.name_layout, "field 'nameLayout'");
    target.nameLayout = view;
    view = finder.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
    target.emailLayout = view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.email, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.email, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.questions, "field 'mQuestionsLayout'");
    target.mQuestionsLayout = finder.castView(view, R.id.questions, "field 'mQuestionsLayout'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.positive_btn, "method 'onDoneClick'");
    // The debouncing listener drops repeat taps that arrive before the main thread re-enables
    // clicks, so a double tap calls onDoneClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onDoneClick();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.nameLayout = null;
    target.emailLayout = null;
    target.mName = null;
    target.mEmail = null;
    target.mQuestionsLayout = null;
    target.mRoot = null;
  }
}
