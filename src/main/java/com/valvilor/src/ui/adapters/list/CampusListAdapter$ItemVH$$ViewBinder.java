/*
 * Finds the title text view and its container in an inflated campus row and stores them on
 * CampusListAdapter.ItemVH; unbind clears both. The container field is a plain View, so it needs
 * no cast.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class CampusListAdapter$ItemVH$$ViewBinder<T extends CampusListAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleContainer'");
    target.titleContainer = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.titleContainer = null;
  }
}
