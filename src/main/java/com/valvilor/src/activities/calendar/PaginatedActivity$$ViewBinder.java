/*
 * Looks up the five views that PaginatedActivity needs by resource id and assigns them to its
 * fields, casting only where the field's type is narrower than View. unbind nulls those same
 * fields, so the activity stops holding on to its views.
 */
package com.valvilor.src.activities.calendar;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

public class PaginatedActivity$$ViewBinder<T extends PaginatedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted label names the field that the finder reports when the id cannot be found in the
    // source.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    // progressBarLayout is a plain View field, so the view is assigned without a cast, and the
    // same holds for rootContainer below.
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = (PageErrorView) finder.castView(view, R.id.error_view, "field 'errorView'");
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
