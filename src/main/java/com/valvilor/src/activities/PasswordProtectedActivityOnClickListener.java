package com.valvilor.src.activities;

import android.view.View;

/**
 * Click listener that forwards every click to the activity's onActionBarBack, holding the
 * activity for as long as the listener lives.
 */
final class PasswordProtectedActivityOnClickListener implements View.OnClickListener {
  private final PasswordProtectedActivity activity;

  private PasswordProtectedActivityOnClickListener(final PasswordProtectedActivity activity) {
    this.activity = activity;
  }

  private static View.OnClickListener getListener(final PasswordProtectedActivity activity) {
    return new PasswordProtectedActivityOnClickListener(activity);
  }

  @Override
  public void onClick(final View view) {
    activity.onActionBarBack(view);
  }

  /**
   * Returns a new listener on each call; instances are never shared.
   */
  public static View.OnClickListener create(final PasswordProtectedActivity activity) {
    return new PasswordProtectedActivityOnClickListener(activity);
  }
}
