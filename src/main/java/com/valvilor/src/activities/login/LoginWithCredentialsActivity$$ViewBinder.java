/*
 * Connects the credentials login screen's views to its activity. bind looks up each view in source
 * by resource id, stores the widgets in the activity's fields and attaches debounced click
 * listeners that call the activity's back, help and login handlers. unbind clears the stored
 * widget references.
 */
package com.valvilor.src.activities.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class LoginWithCredentialsActivity$$ViewBinder<T extends com.valvilor.src.activities.login.LoginWithCredentialsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("all")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookups return null when the id is absent from source, so each of these fields may
    // end up null and the activity has to tolerate that.
    view = finder.findOptionalView(source, R.id.email, null);
    target.emailEditText = finder.castView(view, R.id.email, "field 'emailEditText'");
    view = finder.findOptionalView(source, R.id.password, null);
    target.passwordEditText = finder.castView(view, R.id.password, "field 'passwordEditText'");
    view = finder.findOptionalView(source, R.id.school_logo, null);
    target.schoolLogo = finder.castView(view, R.id.school_logo, "field 'schoolLogo'");
    view = finder.findOptionalView(source, R.id.student_role, null);
    target.studentRole = finder.castView(view, R.id.student_role, "field 'studentRole'");
    view = finder.findOptionalView(source, R.id.login_progress_bar, null);
    target.loginProgressBar = finder.castView(view, R.id.login_progress_bar, "field 'loginProgressBar'");
    // Only the instruction text and the help link are looked up as required, so a layout without
    // either makes the finder fail here instead of yielding null.
    view = finder.findRequiredView(source, R.id.school_instruction, "field 'title'");
    target.title = finder.castView(view, R.id.school_instruction, "field 'title'");
    view = finder.findOptionalView(source, R.id.actionbar_back_icon, null);
    // The back icon is optional, so its listener is attached only when the view exists.
    if (view != null) {
      // The debouncing listener drops rapid repeated taps, so one tap triggers the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackButtonClick();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.help_text, "method 'helpScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.helpScreen();
      }
    });
    view = finder.findOptionalView(source, R.id.login_button, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.loginButtonClick();
        }
      });
    }
  }

  @Override
  @SuppressWarnings("all")
  public void unbind(T target) {
    // Only the six widget fields are cleared; the click listeners set in bind stay attached to
    // their views.
    target.emailEditText = null;
    target.passwordEditText = null;
    target.schoolLogo = null;
    target.studentRole = null;
    target.loginProgressBar = null;
    target.title = null;
  }
}
