/*
 * Copies the filter_panel view from the inflated layout into the fragment's mFilterPanel field,
 * after the parent binder has bound its own views. unbind clears the field so the fragment no
 * longer holds the view.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.PaginatedFragment$$ViewBinder;
import com.valvilor.src.ui.views.EventFilterView;

public class SchoolEventsFragment$$ViewBinder<T extends SchoolEventsFragment> extends PaginatedFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The description string is what ButterKnife reports if the layout has no filter_panel view.
    view = finder.findRequiredView(source, R.id.filter_panel, "field 'mFilterPanel'");
    target.mFilterPanel = finder.castView(view, R.id.filter_panel, "field 'mFilterPanel'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mFilterPanel = null;
  }
}
