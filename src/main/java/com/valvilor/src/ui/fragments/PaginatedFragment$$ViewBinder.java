/*
 * Stores the swipe-refresh layout, recycler view, progress overlay, error view and root container
 * on a PaginatedFragment, and clears them on unbind. Subclass binders such as the guides binder
 * call this bind and this unbind first, so these shared fields are ready before their own fields
 * are set.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class PaginatedFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.PaginatedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id here is required. If any is missing, binding stops with the quoted field name in
    // the error.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    target.rootContainer = view;
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.progressBarLayout = null;
    target.errorView = null;
    target.rootContainer = null;
  }
}
