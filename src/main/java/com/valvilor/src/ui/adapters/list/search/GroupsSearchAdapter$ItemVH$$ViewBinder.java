/*
 * Binds the views of a group search row into an ItemVH by resource id and clears them on unbind.
 * Four lookups are cast to the field's declared type. The two layout containers are assigned as
 * plain View without a cast.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class GroupsSearchAdapter$ItemVH$$ViewBinder<T extends GroupsSearchAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Some ids differ from their field names, such as GroupIcon for iconIv and lock_icon_layout
    // for unreadIconLayout. A change on either side needs a matching change on the other.
    view = finder.findRequiredView(source, R.id.GroupIcon, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.GroupIcon, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.status_icon, "field 'statusIconIv'");
    target.statusIconIv = finder.castView(view, R.id.status_icon, "field 'statusIconIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.icon_layout, "field 'statusIconLayout'");
    target.statusIconLayout = view;
    view = finder.findRequiredView(source, R.id.badge_count, "field 'unreadPostsCountView'");
    target.unreadPostsCountView = finder.castView(view, R.id.badge_count, "field 'unreadPostsCountView'");
    view = finder.findRequiredView(source, R.id.lock_icon_layout, "field 'unreadIconLayout'");
    target.unreadIconLayout = view;
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.statusIconIv = null;
    target.titleTv = null;
    target.statusIconLayout = null;
    target.unreadPostsCountView = null;
    target.unreadIconLayout = null;
  }
}
