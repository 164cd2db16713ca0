package com.valvilor.src.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

/**
 * Wires the back icon and accept button to AcceptPolicyActivity methods. DebouncingOnClickListener
 * drops rapid repeat clicks.
 */
public class AcceptPolicyActivity$$ViewBinder<T extends AcceptPolicyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar_back_icon, "method 'closeScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeScreen();
      }
    });
    view = finder.findRequiredView(source, R.id.accept_policy_button, "method 'acceptPolicy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.acceptPolicy();
      }
    });
  }

  /**
   * Nothing to clear: no view fields are held, only listeners.
   */
  @Override public void unbind(T target) {
  }
}
