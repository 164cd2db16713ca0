/*
 * Connects StringsAndIconsItemAdapter.ItemVH to its row layout, and unbind clears both fields. The
 * title view is looked up once and serves both as the field and as the click target.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

/**
 * Binds titleTv and iconIv of ItemVH and routes clicks on the title to onClick.
 */
public class StringsAndIconsItemAdapter$ItemVH$$ViewBinder<T extends StringsAndIconsItemAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv' and method 'onClick'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    // ButterKnife's debouncing listener drops a further click that arrives before it re-enables
    // itself, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.icon, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon, "field 'iconIv'");
  }

  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.iconIv = null;
  }
}
