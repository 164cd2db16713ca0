/*
 * Looks up the required container view for UserProfileActivity, casts it to the field's type and
 * assigns it in bind, then clears that field in unbind.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class UserProfileActivity$$ViewBinder<T extends UserProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.container = null;
  }
}
