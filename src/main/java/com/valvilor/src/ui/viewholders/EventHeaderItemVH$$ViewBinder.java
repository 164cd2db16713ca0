/*
 * Links EventHeaderItemVH's headerTextView to the header_title view on bind and nulls it on
 * unbind; the view must exist and cast to TextView, or the lookup fails naming the field.
 */
package com.valvilor.src.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class EventHeaderItemVH$$ViewBinder<T extends EventHeaderItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTextView'");
    target.headerTextView = finder.castView(view, R.id.header_title, "field 'headerTextView'");
  }

  @Override public void unbind(T target) {
    target.headerTextView = null;
  }
}
