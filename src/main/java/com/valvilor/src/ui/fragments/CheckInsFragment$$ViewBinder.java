/*
 * Connects the CheckInsFragment list screen to its fields: swipe refresh, recycler view, empty,
 * progress and error panels, root container and divider. It implements ViewBinder itself and does
 * not extend another binder, so every field is bound and cleared here.
 */
package com.valvilor.src.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.EmptyRecyclerView;
import com.valvilor.src.ui.views.PageErrorView;

public class CheckInsFragment$$ViewBinder<T extends CheckInsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout'");
    // emptyLayout, progressBarLayout, rootContainer and verticalDivider are stored as plain Views
    // without a cast, because only visibility or layout is needed for them.
    target.emptyLayout = view;
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    // The cast checks that error_view really is a PageErrorView, because the field has that type.
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.vertical_divider, "field 'verticalDivider'");
    target.verticalDivider = view;
  }

  /**
   * Clears the same seven fields that bind set.
   */
  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.progressBarLayout = null;
    target.errorView = null;
    target.rootContainer = null;
    target.verticalDivider = null;
  }
}
