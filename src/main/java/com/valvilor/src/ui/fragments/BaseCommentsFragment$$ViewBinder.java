package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class BaseCommentsFragment$$ViewBinder<T extends BaseCommentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    // The commentsDiscussionEditText field is filled from the bottom_panel id, so the bottom
    // panel's view class must match the field's declared type or castView throws.
    view = finder.findRequiredView(source, R.id.bottom_panel, "field 'commentsDiscussionEditText'");
    target.commentsDiscussionEditText = finder.castView(view, R.id.bottom_panel, "field 'commentsDiscussionEditText'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.tagged_user_recyler_view, "field 'taggedRecyclerView'");
    target.taggedRecyclerView = finder.castView(view, R.id.tagged_user_recyler_view, "field 'taggedRecyclerView'");
    view = finder.findRequiredView(source, R.id.share_data_recycler_view, "field 'sharedDataRecylerView'");
    target.sharedDataRecylerView = finder.castView(view, R.id.share_data_recycler_view, "field 'sharedDataRecylerView'");
    view = finder.findRequiredView(source, R.id.share_location, "field 'shareLocationIv' and method 'onMapImageClicked'");
    // The cast result goes into the field, while the listener is set on the same found view
    // through the local variable.
    target.shareLocationIv = finder.castView(view, R.id.share_location, "field 'shareLocationIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMapImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.comment_share_delete_icon, "field 'deleteIcon' and method 'onRemoveLocation'");
    target.deleteIcon = finder.castView(view, R.id.comment_share_delete_icon, "field 'deleteIcon'");
    // Rapid taps on the delete icon call onRemoveLocation once, until the listener's reset runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRemoveLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.location_container, "field 'locationContainer'");
    target.locationContainer = finder.castView(view, R.id.location_container, "field 'locationContainer'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'indicatorView'");
    // dummyView and progressBarLayout are kept as uncast Views, so any view class is accepted for
    // these ids.
    view = finder.findRequiredView(source, R.id.dummy_view, "field 'dummyView'");
    target.dummyView = view;
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
  }

  /**
   * Listeners set in bind stay attached to their views; only the fields are cleared here.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.commentsDiscussionEditText = null;
    target.errorView = null;
    target.rootContainer = null;
    target.taggedRecyclerView = null;
    target.sharedDataRecylerView = null;
    target.shareLocationIv = null;
    target.deleteIcon = null;
    target.locationContainer = null;
    target.indicatorView = null;
    target.dummyView = null;
    target.progressBarLayout = null;
  }
}
