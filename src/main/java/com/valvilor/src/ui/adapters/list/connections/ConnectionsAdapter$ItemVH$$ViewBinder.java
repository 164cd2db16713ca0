/*
 * Wires a ConnectionsAdapter.ItemVH to its row layout. bind finds the icon, name and delete views
 * under source and stores them in the holder's fields, and it sends taps on the delete view to
 * onDeleteClicked; unbind nulls the three fields so the holder lets go of its views.
 */
package com.valvilor.src.ui.adapters.list.connections;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ConnectionsAdapter$ItemVH$$ViewBinder<T extends ConnectionsAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    // A single lookup of the delete view serves both the field and the click handler, and
    // findRequiredView fails with the quoted description if the id is missing.
    view = finder.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'onDeleteClicked'");
    target.deleteTv = finder.castView(view, R.id.delete_tv, "field 'deleteTv'");
    // The anonymous listener captures target, which is why target is final;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.userIcon = null;
    target.nameTv = null;
    target.deleteTv = null;
  }
}
