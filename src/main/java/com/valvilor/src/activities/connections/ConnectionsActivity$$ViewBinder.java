/*
 * Wires the views of a ConnectionsActivity layout to its fields and click handlers, on top of what
 * the PaginatedActivity binder already binds. bind looks up each id, casts the view when the field
 * has a narrower type, and attaches debouncing click listeners that forward to the target's
 * onClick, editConnection or finishOnboarding. unbind clears the same twelve fields after the
 * superclass clears its own.
 */
package com.valvilor.src.activities.connections;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.activities.calendar.PaginatedActivity$$ViewBinder;

public class ConnectionsActivity$$ViewBinder<T extends com.valvilor.src.activities.connections.ConnectionsActivity> extends PaginatedActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds its views first, so this class only adds the views that belong to the
    // connections screen.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.connections_count, "field 'connectionsCountTv'");
    // castView returns the view as the field's declared type, here a TextView.
    target.connectionsCountTv = finder.castView(view, R.id.connections_count, "field 'connectionsCountTv'");
    // One lookup serves both the field and the click handler, so the stored view and the clickable
    // view are the same object.
    view = finder.findRequiredView(source, R.id.added_me, "field 'addedMeLayout' and method 'onClick'");
    target.addedMeLayout = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks before it calls
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The clicked view is passed on so that onClick can tell the shared rows apart by their
        // id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.divider_find_connection, "field 'dividerFindConnection'");
    target.dividerFindConnection = view;
    view = finder.findRequiredView(source, R.id.divider_added_me, "field 'dividerAddedMe'");
    target.dividerAddedMe = view;
    view = finder.findRequiredView(source, R.id.blocked_connections, "field 'blockedConnectionlayout' and method 'onClick'");
    target.blockedConnectionlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_connection, "field 'editTv' and method 'editConnection'");
    target.editTv = finder.castView(view, R.id.edit_connection, "field 'editTv'");
    // This handler takes no argument, so editConnection is called without the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.editConnection();
      }
    });
    view = finder.findRequiredView(source, R.id.my_connection_tv, "field 'myConnectionTv'");
    target.myConnectionTv = finder.castView(view, R.id.my_connection_tv, "field 'myConnectionTv'");
    view = finder.findRequiredView(source, R.id.done, "field 'finishButton' and method 'finishOnboarding'");
    target.finishButton = finder.castView(view, R.id.done, "field 'finishButton'");
    // The finish button calls finishOnboarding. onCreate makes the button visible only in
    // onboarding mode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.finishOnboarding();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // The address book and find-connection rows are bound only for clicks. No field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.add_from_address_book, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.find_new_connection, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.connectionsCountTv = null;
    target.addedMeLayout = null;
    target.dividerFindConnection = null;
    target.dividerAddedMe = null;
    target.blockedConnectionlayout = null;
    target.editTv = null;
    target.myConnectionTv = null;
    target.finishButton = null;
    target.toolbar = null;
    target.rootLayout = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
