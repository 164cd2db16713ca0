/*
 * Binds the discussion module's title, list, unread badge and all-threads panel into
 * ModuleYourDiscussionFragment, and routes taps on that panel to its onClick. Each view is
 * required, so a missing id fails at bind time. unbind nulls every field that bind assigned,
 * including the divider, which is assigned without a cast.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ModuleYourDiscussionFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.home.ModuleYourDiscussionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field names such as recylerView and allThreadtitle must match the fragment's fields exactly,
    // since bind assigns them directly.
    view = finder.findRequiredView(source, R.id.your_discussion_title, "field 'yourDiscussionTitle'");
    target.yourDiscussionTitle = finder.castView(view, R.id.your_discussion_title, "field 'yourDiscussionTitle'");
    view = finder.findRequiredView(source, R.id.your_discussion_panel, "field 'recylerView'");
    target.recylerView = finder.castView(view, R.id.your_discussion_panel, "field 'recylerView'");
    view = finder.findRequiredView(source, R.id.unread_container, "field 'unreadContainer'");
    target.unreadContainer = finder.castView(view, R.id.unread_container, "field 'unreadContainer'");
    view = finder.findRequiredView(source, R.id.unread_count, "field 'unreadCount'");
    target.unreadCount = finder.castView(view, R.id.unread_count, "field 'unreadCount'");
    // The all-threads panel is both stored and clickable, so one lookup serves both, and a click
    // passes the panel itself to onClick.
    view = finder.findRequiredView(source, R.id.all_thread_panel, "field 'allThreadPanel' and method 'onClick'");
    target.allThreadPanel = finder.castView(view, R.id.all_thread_panel, "field 'allThreadPanel'");
    ((RelativeLayout) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Assigned directly with no castView, unlike the other fields.
    view = finder.findRequiredView(source, R.id.all_thread_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.all_thread_title, "field 'allThreadtitle'");
    target.allThreadtitle = finder.castView(view, R.id.all_thread_title, "field 'allThreadtitle'");
    view = finder.findRequiredView(source, R.id.all_thread_image, "field 'allThreadImage'");
    target.allThreadImage = finder.castView(view, R.id.all_thread_image, "field 'allThreadImage'");
  }

  /**
   * Clearing the fields releases the views, so the fragment holds none once they are gone.
   */
  @Override public void unbind(T target) {
    target.yourDiscussionTitle = null;
    target.recylerView = null;
    target.unreadContainer = null;
    target.unreadCount = null;
    target.allThreadPanel = null;
    target.divider = null;
    target.allThreadtitle = null;
    target.allThreadImage = null;
  }
}
