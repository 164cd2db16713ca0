/*
 * Binds the toolbar, the add-connection button and the swipe refresh layout of a
 * ConnectionsGroupActivity, after the PaginatedActivity binder has bound its own views. unbind
 * clears these three fields again. Button clicks pass through a debouncing listener to the
 * target's onCreateChatClick.
 */
package com.valvilor.src.activities.connections;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.activities.calendar.PaginatedActivity$$ViewBinder;

public class ConnectionsGroupActivity$$ViewBinder<T extends com.valvilor.src.activities.connections.ConnectionsGroupActivity> extends PaginatedActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The same view is both stored as addConnectionBtn and given the click listener.
    view = finder.findRequiredView(source, R.id.add_connection_btn, "field 'addConnectionBtn' and method 'onCreateChatClick'");
    target.addConnectionBtn = finder.castView(view, R.id.add_connection_btn, "field 'addConnectionBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCreateChatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.addConnectionBtn = null;
    target.swipeRefreshLayout = null;
  }
}
