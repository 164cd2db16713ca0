/*
 * Wires a ConnectionsGroupAdapter.ItemVH to its detailed row layout. bind finds the icon, name,
 * tagline, action view and check box under source and assigns them to the holder's fields. It also
 * sends debounced clicks on the action view to onActionClick, and unbind nulls all five fields.
 * The check box gets no listener here, because ItemVH's constructor attaches one itself.
 */
package com.valvilor.src.ui.adapters.list.connections;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ConnectionsGroupAdapter$ItemVH$$ViewBinder<T extends ConnectionsGroupAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.tagline_tv, "field 'taglineTv'");
    target.taglineTv = finder.castView(view, R.id.tagline_tv, "field 'taglineTv'");
    view = finder.findRequiredView(source, R.id.action_tv, "field 'actionTv' and method 'onActionClick'");
    target.actionTv = finder.castView(view, R.id.action_tv, "field 'actionTv'");
    // Clicks on the action view reach the holder only through this listener, which calls
    // onActionClick; another click listener set on actionTv later would replace it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onActionClick();
      }
    });
    // The view variable is reused only after the action view's listener is in place, so
    // reassigning it does not affect that handler.
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
  }

  @Override
  public void unbind(T target) {
    target.userIcon = null;
    target.nameTv = null;
    target.taglineTv = null;
    target.actionTv = null;
    target.checkBox = null;
  }
}
