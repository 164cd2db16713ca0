/*
 * Binds the nine view fields of a group row and wires the subscribe panel's click to the holder's
 * onClick(); unbind sets all nine to null. Each view is looked up as required, so a missing id
 * fails at bind time instead of leaving a null field. Views typed as plain View are stored without
 * a cast.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class GroupsAdapter$ItemVH$$ViewBinder<T extends GroupsAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.member_tv, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.member_tv, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.list_subscribe_panel, "field 'subscribeBtnPanel' and method 'onClick'");
    target.subscribeBtnPanel = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, so a fast
    // double tap calls onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.item_layout, "field 'animatingPanel'");
    target.animatingPanel = view;
    view = finder.findRequiredView(source, R.id.action_title, "field 'subscribeTitleView'");
    target.subscribeTitleView = finder.castView(view, R.id.action_title, "field 'subscribeTitleView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'listItemIcon'");
    target.listItemIcon = finder.castView(view, R.id.icon, "field 'listItemIcon'");
    view = finder.findRequiredView(source, R.id.image, "field 'listItemImage'");
    target.listItemImage = finder.castView(view, R.id.image, "field 'listItemImage'");
    view = finder.findRequiredView(source, R.id.icon_layout, "field 'iconLayout'");
    target.iconLayout = finder.castView(view, R.id.icon_layout, "field 'iconLayout'");
    view = finder.findRequiredView(source, R.id.badge_count, "field 'unreadPostsCountView'");
    target.unreadPostsCountView = finder.castView(view, R.id.badge_count, "field 'unreadPostsCountView'");
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the panel view.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.descriptionView = null;
    target.subscribeBtnPanel = null;
    target.animatingPanel = null;
    target.subscribeTitleView = null;
    target.listItemIcon = null;
    target.listItemImage = null;
    target.iconLayout = null;
    target.unreadPostsCountView = null;
  }
}
