/*
 * Wires FragmentPhoneVerification to its layout: a PhoneEditText for the number, the container,
 * and the progress layout and bar. Debounced send, back and need-help buttons call no-argument
 * handlers on the fragment. unbind nulls the four stored views and leaves the listeners attached
 * to their views.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.lamudi.phonefield.PhoneEditText;

public class FragmentPhoneVerification$$ViewBinder<T extends FragmentPhoneVerification> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view at edit_text is cast to the field's type; a layout that puts a different widget
    // there fails in castView with this description.
    view = finder.findRequiredView(source, R.id.edit_text, "field 'phoneEditText'");
    target.phoneEditText = finder.castView(view, R.id.edit_text, "field 'phoneEditText'");
    target.containerLayout = finder.findRequiredView(source, R.id.container, "field 'containerLayout'");
    target.progressBarLayout = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    view = finder.findRequiredView(source, R.id.skinable_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.skinable_progress_bar, "field 'progressBar'");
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
    // Need help calls onNeedHelpClicked here, while the email confirmation screen binds
    // onNeedHelpClick. Each binder must match its own fragment's method name.
    view = finder.findRequiredView(source, R.id.need_help, "method 'onNeedHelpClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNeedHelpClicked();
      }
    });
  }

  /**
   * Only the stored views are cleared; the three buttons were bound only for clicks.
   */
  @Override public void unbind(T target) {
    target.phoneEditText = null;
    target.containerLayout = null;
    target.progressBarLayout = null;
    target.progressBar = null;
  }
}
