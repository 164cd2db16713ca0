/*
 * Connects NodeDirectoryAdapter.ItemVH to its row layout: bind finds the required icon_iv and
 * title views in the source and casts them into iconIv and titleTv, and unbind sets both fields
 * back to null.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class NodeDirectoryAdapter$ItemVH$$ViewBinder<T extends NodeDirectoryAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.titleTv = null;
  }
}
