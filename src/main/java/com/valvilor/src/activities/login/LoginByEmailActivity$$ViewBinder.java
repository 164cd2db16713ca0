/*
 * Connects LoginByEmailActivity's annotated fields and click handlers to the views of a layout
 * through ButterKnife's Finder. bind looks each view up by id in source, casts it into the
 * matching field and attaches click listeners that forward to the activity's handler methods.
 * unbind clears only the fields. Views fetched with findOptionalView may be absent and leave their
 * field null, while findRequiredView views must exist in the layout when bind runs.
 */
package com.valvilor.src.activities.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class LoginByEmailActivity$$ViewBinder<T extends LoginByEmailActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookups pass no description, because a missing email view just leaves emailEditText
    // null instead of raising an error.
    view = (View) finder.findOptionalView(source, R.id.email, null);
    target.emailEditText = finder.castView(view, R.id.email, "field 'emailEditText'");
    view = (View) finder.findOptionalView(source, R.id.password, null);
    target.passwordEditText = finder.castView(view, R.id.password, "field 'passwordEditText'");
    view = (View) finder.findOptionalView(source, R.id.school_logo, null);
    target.schoolLogo = finder.castView(view, R.id.school_logo, "field 'schoolLogo'");
    view = (View) finder.findOptionalView(source, R.id.student_role, null);
    target.studentRole = finder.castView(view, R.id.student_role, "field 'studentRole'");
    // phoneNumber, toolbar and scrollView use findRequiredView, which reports the quoted field
    // name when the id is missing from the layout.
    view = (View) finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.phone_number, "field 'phoneNumber'");
    view = (View) finder.findOptionalView(source, R.id.login_progress_bar, null);
    target.loginProgressBar = finder.castView(view, R.id.login_progress_bar, "field 'loginProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    // The back icon and help text must be present. DebouncingOnClickListener drops a tap that
    // arrives right after the first, so closeScreen or helpScreen does not run twice.
    view = (View) finder.findRequiredView(source, R.id.actionbar_back_icon, "method 'closeScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.closeScreen();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.help_text, "method 'helpScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.helpScreen();
      }
    });
    view = (View) finder.findOptionalView(source, R.id.actionbar_back_button, null);
    // The back and login buttons are optional, so a listener is attached only when the layout
    // contains them. Without the login button, loginButtonClick can never fire.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onBackButtonClick();
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.login_button, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.loginButtonClick();
        }
      });
    }
  }

  @Override
  public void unbind(T target) {
    // Only the fields are released; the listeners set in bind stay on their views.
    target.emailEditText = null;
    target.passwordEditText = null;
    target.schoolLogo = null;
    target.studentRole = null;
    target.phoneNumber = null;
    target.loginProgressBar = null;
    target.toolbar = null;
    target.scrollView = null;
  }
}
