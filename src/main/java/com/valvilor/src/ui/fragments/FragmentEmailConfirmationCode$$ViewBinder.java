/*
 * Wires FragmentEmailConfirmationCode to its layout: it stores the email text, code entry,
 * progress views and container in the fragment. It also routes four debounced buttons, back, next,
 * resend and need help, to no-argument handlers on the target. unbind releases the stored
 * references, while the listeners remain on their views.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class FragmentEmailConfirmationCode$$ViewBinder<T extends FragmentEmailConfirmationCode> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_address, "field 'emailAddressTv'");
    target.emailAddressTv = finder.castView(view, R.id.email_address, "field 'emailAddressTv'");
    view = finder.findRequiredView(source, R.id.verification_code_view, "field 'verficiationCodeView'");
    target.verficiationCodeView = finder.castView(view, R.id.verification_code_view, "field 'verficiationCodeView'");
    // progress_bar_layout and container are kept as plain View fields, so the found view is
    // assigned directly without a castView step.
    target.progressBarLayout = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    view = finder.findRequiredView(source, R.id.skinable_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.skinable_progress_bar, "field 'progressBar'");
    target.containerLayout = finder.findRequiredView(source, R.id.container, "field 'containerLayout'");
    // Each of the four buttons is required and not kept in a field. A layout missing any of them
    // throws during bind, even though the fragment never reads those views.
    view = finder.findRequiredView(source, R.id.actionbar_back_icon, "method 'onBackButtonCLicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackButtonCLicked();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "method 'onNextButtonCLicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextButtonCLicked();
      }
    });
    view = finder.findRequiredView(source, R.id.resend, "method 'onResendButtonCLicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onResendButtonCLicked();
      }
    });
    view = finder.findRequiredView(source, R.id.need_help, "method 'onNeedHelpClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNeedHelpClick();
      }
    });
  }

  /**
   * Clears only the five view fields; the button views were never stored, so there is nothing of
   * theirs to release.
   */
  @Override public void unbind(T target) {
    target.emailAddressTv = null;
    target.verficiationCodeView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.containerLayout = null;
  }
}
