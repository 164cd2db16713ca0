/*
 * Finds the title and value TextViews of RepeatOptionView by id in the source and stores them in
 * its fields, failing if either id is missing; unbind clears both references.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class RepeatOptionView$$ViewBinder<T extends com.valvilor.src.ui.views.RepeatOptionView> implements ButterKnife.ViewBinder<T> {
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
