/*
 * Binds the six views of a discussion row for GuidesChannelsAdapter.ViewHolder and clears them on
 * unbind. Each id is looked up as required and cast to the field's declared type, so a missing
 * view or a type mismatch fails when bind runs rather than later in the adapter. unbind sets all
 * six fields to null, so the holder holds no view references afterwards.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class GuidesChannelsAdapter$ViewHolder$$ViewBinder<T extends GuidesChannelsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.your_discussion_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.your_discussion_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.your_discussion_title, "field 'title'");
    target.title = finder.castView(view, R.id.your_discussion_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.your_discussion_container, "field 'container'");
    target.container = finder.castView(view, R.id.your_discussion_container, "field 'container'");
    // The unread container and the count text are bound as separate fields, so each can be reached
    // on its own.
    view = finder.findRequiredView(source, R.id.unread_container, "field 'unreadCountContainer'");
    target.unreadCountContainer = finder.castView(view, R.id.unread_container, "field 'unreadCountContainer'");
    view = finder.findRequiredView(source, R.id.unread_count, "field 'unreadCountView'");
    target.unreadCountView = finder.castView(view, R.id.unread_count, "field 'unreadCountView'");
    view = finder.findRequiredView(source, R.id.subtitleText, "field 'subTitleTv'");
    // The cast uses the declared type of subTitleTv, so the view with this id must be of that
    // type.
    target.subTitleTv = finder.castView(view, R.id.subtitleText, "field 'subTitleTv'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.title = null;
    target.container = null;
    target.unreadCountContainer = null;
    target.unreadCountView = null;
    target.subTitleTv = null;
  }
}
