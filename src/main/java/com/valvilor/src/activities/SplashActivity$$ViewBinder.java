/*
 * Wires the splash screen's view fields: bind looks up four required views by id in the source and
 * assigns them to the target activity, with the progress bar cast to its field type, and unbind
 * clears the same four fields.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.splash_progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.containerView = view;
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainerView'");
    target.rootContainerView = view;
    view = finder.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    target.progressContainer = view;
  }

  /**
   * Nulls every field that bind set, so the activity stops holding those views once unbound.
   */
  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.containerView = null;
    target.rootContainerView = null;
    target.progressContainer = null;
  }
}
