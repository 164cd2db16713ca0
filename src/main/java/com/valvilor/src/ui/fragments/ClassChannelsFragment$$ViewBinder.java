/*
 * Connects ClassChannelsFragment's main panel, swipe refresh, recycler view, root container and
 * progress layout to its fields. unbind clears the same five fields.
 */
package com.valvilor.src.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ClassChannelsFragment$$ViewBinder<T extends ClassChannelsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
    target.mainPanel = finder.castView(view, R.id.main_panel, "field 'mainPanel'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    // The id here is recycler_view, while CheckInsFragment's binder looks up recyclerView, so each
    // binder only works with its own layout.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    // rootContainer and progressBarLayout are kept as plain Views with no cast.
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
  }

  @Override public void unbind(T target) {
    target.mainPanel = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.rootContainer = null;
    target.progressBarLayout = null;
  }
}
