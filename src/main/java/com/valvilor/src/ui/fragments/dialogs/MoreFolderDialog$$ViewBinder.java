/*
 * Binds a MoreFolderDialog's view fields to the views found in a source by resource id, and sends
 * clicks on the back view to the dialog's onBackClick. bind must run before any of these fields
 * are read, and unbind clears every field that bind set, so the dialog keeps no references to its
 * views afterward.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class MoreFolderDialog$$ViewBinder<T extends MoreFolderDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.animated_view, "field 'animatedView'");
    target.animatedView = finder.castView(view, R.id.animated_view, "field 'animatedView'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.pager_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.pager_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.back, "field 'backButton' and method 'onBackClick'");
    target.backButton = finder.castView(view, R.id.back, "field 'backButton'");
    // The debouncing listener filters out rapid repeated clicks before forwarding one to
    // onBackClick; the field and the listener use the same looked-up view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  /**
   * Clears the six fields set in bind; the click listener stays attached to the back view.
   */
  @Override public void unbind(T target) {
    target.animatedView = null;
    target.pager = null;
    target.indicator = null;
    target.title = null;
    target.errorView = null;
    target.backButton = null;
  }
}
