/*
 * Finds the header_title text view in a check-in date header row and stores it as
 * HeaderHolder.dateTv; unbind clears it.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class CheckInsAdapter$HeaderHolder$$ViewBinder<T extends CheckInsAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'dateTv'");
    target.dateTv = (TextView) finder.castView(view, R.id.header_title, "field 'dateTv'");
  }

  @Override public void unbind(T target) {
    target.dateTv = null;
  }
}
