/*
 * Binds the login help dialog: four option views get debounced listeners and two divider views are
 * stored. The handler names do not match the ids. forgot_pswd calls onPhotoLibraryClick,
 * help_digit_code calls onTakePhotoClick, another_app_prob calls onSendDocClick and
 * outside_the_app calls onSendLocationClick, so those target methods run for each option.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class LoginHelpDialog$$ViewBinder<T extends LoginHelpDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forgot_pswd, "field 'forgotPaswd' and method 'onPhotoLibraryClick'");
    target.forgotPaswd = finder.castView(view, R.id.forgot_pswd, "field 'forgotPaswd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPhotoLibraryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.forgot_pswd_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.help_digit_code, "field 'digitCodeHelp' and method 'onTakePhotoClick'");
    target.digitCodeHelp = finder.castView(view, R.id.help_digit_code, "field 'digitCodeHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTakePhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.digit_divider, "field 'digitDivider'");
    target.digitDivider = view;
    // another_app_prob and outside_the_app are only given listeners and no field holds them, so
    // unbind does not touch them.
    view = finder.findRequiredView(source, R.id.another_app_prob, "method 'onSendDocClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSendDocClick();
      }
    });
    view = finder.findRequiredView(source, R.id.outside_the_app, "method 'onSendLocationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSendLocationClick();
      }
    });
  }

  /**
   * Clears the two option views and two dividers stored in bind, while the listeners stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.forgotPaswd = null;
    target.divider = null;
    target.digitCodeHelp = null;
    target.digitDivider = null;
  }
}
