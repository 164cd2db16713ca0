/*
 * Fills a SchoolListAdapter.ViewHolder's title text view and title container from the row by id,
 * and fails with the quoted field name if either is missing. unbind sets both back to null.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SchoolListAdapter$ViewHolder$$ViewBinder<T extends SchoolListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The container is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleContainer'");
    target.titleContainer = view;
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.titleContainer = null;
  }
}
