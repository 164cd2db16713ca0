/*
 * Binds HeaderHolder.dateTv to the header_title view of a header row, failing if that view is
 * missing, and unbind clears the field again.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ShowEventInviteAdapter$HeaderHolder$$ViewBinder<T extends ShowEventInviteAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.header_title, "field 'dateTv'");
  }

  @Override public void unbind(T target) {
    target.dateTv = null;
  }
}
