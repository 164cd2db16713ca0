/*
 * Connects CreateAccountActivity's fields, click handlers and strings to its inflated layout
 * through ButterKnife's Finder. bind looks up each view by id, casts it into the matching field on
 * the target, and sets debouncing click listeners that call the activity's handler methods. It
 * then reads three strings from the resources of the source's context. bind must run after the
 * layout is set, because every lookup is required. unbind clears only the view fields.
 */
package com.valvilor.src.activities.login;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.skinable.SkinableTextView;

public class CreateAccountActivity$$ViewBinder<T extends CreateAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the layout, so a renamed or removed layout id
    // fails here. The description string names the field in that error message.
    view = finder.findRequiredView(source, R.id.school_logo, "field 'schoolLogo'");
    target.schoolLogo = finder.castView(view, R.id.school_logo, "field 'schoolLogo'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstNameEditText'");
    target.firstNameEditText = finder.castView(view, R.id.first_name, "field 'firstNameEditText'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastNameEditText'");
    target.lastNameEditText = finder.castView(view, R.id.last_name, "field 'lastNameEditText'");
    view = finder.findRequiredView(source, R.id.email, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.email, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.confirm_pswd, "field 'cnfPasswordEditText'");
    target.cnfPasswordEditText = finder.castView(view, R.id.confirm_pswd, "field 'cnfPasswordEditText'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.phone_number, "field 'phoneNumber'");
    view = finder.findRequiredView(source, R.id.school_domain_name, "field 'domainName'");
    target.domainName = finder.castView(view, R.id.school_domain_name, "field 'domainName'");
    // One view is both stored and clickable, so its lookup description names the field and the
    // method together.
    view = finder.findRequiredView(source, R.id.choose_domains, "field 'chooseDomain' and method 'openDomainPopUp'");
    target.chooseDomain = finder.castView(view, R.id.choose_domains, "field 'chooseDomain'");
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives in quick
    // succession, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openDomainPopUp();
      }
    });
    // The next three views are only click targets. No field keeps them, so the listener is their
    // only link to the activity.
    view = finder.findRequiredView(source, R.id.actionbar_back_icon, "method 'closeScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeScreen();
      }
    });
    view = finder.findRequiredView(source, R.id.done, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.signUp();
      }
    });
    view = finder.findRequiredView(source, R.id.help_text, "method 'helpScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.helpScreen();
      }
    });
    // The strings come from the resources of the source's context, so they follow the current
    // locale and configuration.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.defaultSchoolDomain = res.getString(R.string.school_domains_dialog_default_option);
    target.loadingSchoolDomainsWaitingMessage = res.getString(R.string.school_domains_waiting_message);
    target.invalidEmailMessage = res.getString(R.string.invalid_email_msg);
  }

  /**
   * Only the view fields are nulled. The string fields and the click listeners set by bind stay in
   * place.
   */
  @Override public void unbind(T target) {
    target.schoolLogo = null;
    target.schoolName = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.cnfPasswordEditText = null;
    target.toolbar = null;
    target.phoneNumber = null;
    target.domainName = null;
    target.chooseDomain = null;
  }
}
