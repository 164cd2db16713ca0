/*
 * Binds the four views of a user-profile search row to the ItemVH fields by resource id, and
 * clears them on unbind.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class UserProfileSearchAdapter$ItemVH$$ViewBinder<T extends UserProfileSearchAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout lacks the id, so
    // the layout must contain all four views.
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.tag_line, "field 'tagLineTv'");
    target.tagLineTv = finder.castView(view, R.id.tag_line, "field 'tagLineTv'");
    view = finder.findRequiredView(source, R.id.status, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.status, "field 'statusTv'");
  }

  /**
   * Clearing the fields releases the row's views after the holder is unbound.
   */
  @Override public void unbind(T target) {
    target.iconIv = null;
    target.titleTv = null;
    target.tagLineTv = null;
    target.statusTv = null;
  }
}
