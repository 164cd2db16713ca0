/*
 * Binds the five row views of a building search result into an ItemVH's fields and clears them
 * again. bind looks up each view by resource id in source, casts it to the field's type and
 * assigns it. unbind sets the same fields back to null so the holder no longer refers to the row
 * views.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;

public class BuildingsSearchAdapter$ItemVH$$ViewBinder<T extends BuildingsSearchAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from the layout,
    // so a layout that lacks any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.address, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.address, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.status, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.status, "field 'statusTv'");
    view = finder.findRequiredView(source, R.id.tags_scroll_view, "field 'tagsScrollView'");
    target.tagsScrollView = finder.castView(view, R.id.tags_scroll_view, "field 'tagsScrollView'");
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.titleTv = null;
    target.addressTv = null;
    target.statusTv = null;
    target.tagsScrollView = null;
  }
}
