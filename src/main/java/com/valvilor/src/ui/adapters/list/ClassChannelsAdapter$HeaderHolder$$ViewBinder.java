/*
 * Finds the class_header TextView by its id and casts it into HeaderHolder's header field. unbind
 * sets that field back to null, so the holder no longer keeps the row's view.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ClassChannelsAdapter$HeaderHolder$$ViewBinder<T extends ClassChannelsAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_header, "field 'header'");
    target.header = finder.castView(view, R.id.class_header, "field 'header'");
  }

  @Override public void unbind(final T target) {
    target.header = null;
  }
}
