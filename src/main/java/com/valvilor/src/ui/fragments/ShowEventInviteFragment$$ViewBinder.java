/*
 * Binds the views that ShowEventInviteFragment uses for its list: the swipe-refresh wrapper, the
 * recycler view, the empty, progress and error views, and the root container. Each is looked up by
 * id in source and stored in a field. The lookups use findRequiredView, so a missing id fails when
 * bind runs.
 */
package com.valvilor.src.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.EmptyRecyclerView;
import com.valvilor.src.ui.views.PageErrorView;

public class ShowEventInviteFragment$$ViewBinder<T extends ShowEventInviteFragment> implements ButterKnife.ViewBinder<T> {
    @Override // butterknife.ButterKnife.ViewBinder
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // castView fails if the view found for an id is not of the declared class, for example a
        // plain RecyclerView where EmptyRecyclerView is expected.
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.recyclerView = (EmptyRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.emptyLayout = (View) finder.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout'");
        target.progressBarLayout = (View) finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
        target.errorView = (PageErrorView) finder.castView((View) finder.findRequiredView(source, R.id.error_view, "field 'errorView'"), R.id.error_view, "field 'errorView'");
        target.rootContainer = (View) finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    }

    @Override // butterknife.ButterKnife.ViewBinder
    public void unbind(T target) {
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.emptyLayout = null;
        target.progressBarLayout = null;
        target.errorView = null;
        target.rootContainer = null;
    }
}
