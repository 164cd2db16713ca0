/*
 * Wires FragmentEmailVerification to its layout: an email field, the container, and debounced send
 * and back buttons that call onSendClicked and onBackButtonCLicked. unbind clears the two stored
 * fields.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class FragmentEmailVerification$$ViewBinder<T extends FragmentEmailVerification> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // email_edit is fetched with findOptionalView, so bind does not throw for a layout without it;
    // the fragment has to allow for emailEditText being absent there.
    view = finder.findOptionalView(source, R.id.email_edit, null);
    target.emailEditText = finder.castView(view, R.id.email_edit, "field 'emailEditText'");
    target.containerLayout = finder.findRequiredView(source, R.id.container, "field 'containerLayout'");
    view = finder.findRequiredView(source, R.id.send_code, "method 'onSendClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.actionbar_back_icon, "method 'onBackButtonCLicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackButtonCLicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.emailEditText = null;
    target.containerLayout = null;
  }
}
