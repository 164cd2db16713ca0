/*
 * Wires a channel row's views into ClassChannelsAdapter.ViewHolder. Each of the five fields is
 * found by its view id with findRequiredView and cast to the field's declared type, and unbind
 * nulls all five. The description string passed with each id names the target field and is used in
 * the finder's error when a view is missing or has the wrong type.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.skinable.SkinableFrameLayout;

public class ClassChannelsAdapter$ViewHolder$$ViewBinder<T extends ClassChannelsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.your_discussion_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.your_discussion_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.your_discussion_title, "field 'title'");
    target.title = finder.castView(view, R.id.your_discussion_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.your_discussion_container, "field 'container'");
    target.container = finder.castView(view, R.id.your_discussion_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.unread_container, "field 'unreadCountContainer'");
    // unread_container is cast to SkinableFrameLayout, so the layout must declare that view type
    // at this id.
    target.unreadCountContainer = finder.castView(view, R.id.unread_container, "field 'unreadCountContainer'");
    view = finder.findRequiredView(source, R.id.unread_count, "field 'unreadCountView'");
    target.unreadCountView = finder.castView(view, R.id.unread_count, "field 'unreadCountView'");
  }

  @Override public void unbind(final T target) {
    target.icon = null;
    target.title = null;
    target.container = null;
    target.unreadCountContainer = null;
    target.unreadCountView = null;
  }
}
