/*
 * Binds the title and value TextViews of a HorizontalFieldView by id and nulls both on unbind.
 * Each lookup is required, so a layout that lacks either id, or holds a non-TextView there, throws
 * during bind.
 */
package com.valvilor.src.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class HorizontalFieldView$$ViewBinder<T extends com.valvilor.src.ui.views.HorizontalFieldView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.titleTv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.valueTv, "field 'valueTv'");
    target.valueTv = finder.castView(view, R.id.valueTv, "field 'valueTv'");
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.valueTv = null;
  }
}
