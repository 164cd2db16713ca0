/*
 * Links AgendaHeaderView's headerTextView to the agenda_header_title view on bind and nulls it on
 * unbind; the view must exist and cast to TextView, or the lookup fails naming the field.
 */
package com.valvilor.src.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class AgendaHeaderView$$ViewBinder<T extends AgendaHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agenda_header_title, "field 'headerTextView'");
    target.headerTextView = finder.castView(view, R.id.agenda_header_title, "field 'headerTextView'");
  }

  @Override public void unbind(T target) {
    target.headerTextView = null;
  }
}
