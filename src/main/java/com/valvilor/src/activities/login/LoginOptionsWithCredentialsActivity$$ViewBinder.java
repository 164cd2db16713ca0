/*
 * Connects LoginOptionsWithCredentialsActivity's annotated fields and click handlers to views
 * found in a given source, and every lookup is optional. bind stores each found view in its field
 * and attaches debounced listeners that call the activity's handlers. An id missing from the
 * source leaves its field null and adds no listener. The back button and help text get listeners
 * only and have no field, so unbind clears just the six view fields.
 */
package com.valvilor.src.activities.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class LoginOptionsWithCredentialsActivity$$ViewBinder<T extends LoginOptionsWithCredentialsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.school_name, null);
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    view = finder.findOptionalView(source, R.id.school_logo, null);
    target.schoolLogo = finder.castView(view, R.id.school_logo, "field 'schoolLogo'");
    view = finder.findOptionalView(source, R.id.sign_up_with_email_button, null);
    target.signUpBtn = finder.castView(view, R.id.sign_up_with_email_button, "field 'signUpBtn'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.signUpWithEmailClick();
        }
      });
    }
    // The credentials button leads to loginWithCredentialsClick, which checks the network before
    // requesting account types.
    view = finder.findOptionalView(source, R.id.login_with_credentials_button, null);
    target.credentialButton = finder.castView(view, R.id.login_with_credentials_button, "field 'credentialButton'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.loginWithCredentialsClick();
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
    view = finder.findOptionalView(source, R.id.account_type_progress_par, null);
    target.accountTypeProgressPar = finder.castView(view, R.id.account_type_progress_par, "field 'accountTypeProgressPar'");
    // The activity binds twice, once against its action bar view and once against itself, so these
    // listener-only entries are set wherever their ids are found.
    view = finder.findOptionalView(source, R.id.actionbar_back_button, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onActionbarBackArrowClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.get_help_text_view, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openHelpDialog();
        }
      });
    }
  }

  /**
   * The listeners stay on the views after unbind; only the field references are dropped.
   */
  @Override
  public void unbind(T target) {
    target.schoolName = null;
    target.schoolLogo = null;
    target.signUpBtn = null;
    target.credentialButton = null;
    target.signInBtn = null;
    target.accountTypeProgressPar = null;
  }
}
