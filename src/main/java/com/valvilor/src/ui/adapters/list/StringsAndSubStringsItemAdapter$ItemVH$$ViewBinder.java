/*
 * Connects StringsAndSubStringsItemAdapter.ItemVH to its row layout. The title, subtitle, check
 * mark and main panel are looked up by id and stored, and unbind sets all four back to null.
 * Clicks are taken on the main panel, not on the title.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class StringsAndSubStringsItemAdapter$ItemVH$$ViewBinder<T extends StringsAndSubStringsItemAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.sub_title, "field 'subTitleTv'");
    target.subTitleTv = finder.castView(view, R.id.sub_title, "field 'subTitleTv'");
    view = finder.findRequiredView(source, R.id.check_mark, "field 'checkMark'");
    target.checkMark = finder.castView(view, R.id.check_mark, "field 'checkMark'");
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel' and method 'onClick'");
    // The panel is kept as a plain View, so no cast is needed.
    target.mainPanel = view;
    // Debounced, so a second click that comes before the listener re-enables itself does not call
    // onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.subTitleTv = null;
    target.checkMark = null;
    target.mainPanel = null;
  }
}
