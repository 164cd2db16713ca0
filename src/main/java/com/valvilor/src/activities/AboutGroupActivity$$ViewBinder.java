package com.valvilor.src.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

/**
 * Binds the required toolbar view. findRequiredView fails if the layout has no R.id.toolbar.
 */
public class AboutGroupActivity$$ViewBinder<T extends AboutGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Clears the reference so the view can be released.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
