/*
 * Connects LoginOptionsActivity's annotated fields and click handlers to views in a layout. bind
 * looks up each view by id and casts it into the matching field. It also attaches debounced click
 * listeners that call the activity's handler methods, and unbind clears the fields again. The
 * logo, name and both email buttons are optional; the role text, back icon and help text are
 * required.
 */
package com.valvilor.src.activities.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class LoginOptionsActivity$$ViewBinder<T extends LoginOptionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.school_logo, null);
    target.schoolLogo = finder.castView(view, R.id.school_logo, "field 'schoolLogo'");
    view = finder.findOptionalView(source, R.id.school_name, null);
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    view = finder.findOptionalView(source, R.id.sign_up_with_email_button, null);
    target.signUpBtn = finder.castView(view, R.id.sign_up_with_email_button, "field 'signUpBtn'");
    // A listener is attached only when the optional view exists, so a layout without a sign-up
    // button leaves signUpBtn null and wires no click.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.signUpWithEmailClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.sign_in_with_email_button, null);
    target.signInBtn = finder.castView(view, R.id.sign_in_with_email_button, "field 'signInBtn'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.signInWithEmailClick();
        }
      });
    }
    // Required lookups fail when the layout lacks the id, and the error names the field or method
    // that needed it.
    view = finder.findRequiredView(source, R.id.student_role, "field 'studentRole'");
    target.studentRole = finder.castView(view, R.id.student_role, "field 'studentRole'");
    view = finder.findRequiredView(source, R.id.actionbar_back_icon, "method 'closeScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeScreen();
      }
    });
    view = finder.findRequiredView(source, R.id.help_text, "method 'helpScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.helpScreen();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.schoolLogo = null;
    target.schoolName = null;
    target.signUpBtn = null;
    target.signInBtn = null;
    target.studentRole = null;
  }
}
