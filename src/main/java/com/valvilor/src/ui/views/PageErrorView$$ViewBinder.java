/*
 * Hooks the optional reload area of a PageErrorView to its onclick through a debouncing click
 * listener. The lookup is optional because only some error layouts contain that id, and unbind has
 * no fields to clear.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class PageErrorView$$ViewBinder<T extends com.valvilor.src.ui.views.PageErrorView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.reload_layout, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onclick();
          }
        });
    }
  }

  @Override public void unbind(T target) {
  }
}
