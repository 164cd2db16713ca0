/*
 * Wires the groups screen's views into GroupsFragment after the shared paginated bindings are
 * applied, and clears them again on unbind. bind looks up each required view by id and casts it to
 * the field's type where needed. Clicks on both filter tap areas go to the fragment's single
 * onClick with the clicked view, so that method tells them apart by id.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.PaginatedFragment$$ViewBinder;

public class GroupsFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.home.GroupsFragment> extends PaginatedFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first so the paginated base fields exist before this subclass's fields.
    // unbind mirrors this by calling super before clearing its own fields.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.emtytext, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.emtytext, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.filter_container, "field 'filterContainer'");
    target.filterContainer = view;
    view = finder.findRequiredView(source, R.id.filter_name, "field 'filterNameTv'");
    target.filterNameTv = finder.castView(view, R.id.filter_name, "field 'filterNameTv'");
    view = finder.findRequiredView(source, R.id.campus_filter_container, "field 'campusFilterContainer'");
    target.campusFilterContainer = view;
    view = finder.findRequiredView(source, R.id.campus_filter, "field 'campusFilterTv'");
    target.campusFilterTv = finder.castView(view, R.id.campus_filter, "field 'campusFilterTv'");
    view = finder.findRequiredView(source, R.id.filter_clickable_area, "method 'onClick'");
    // The debouncing listener drops rapid repeat taps, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.campus_clickable_area, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.emptyView = null;
    target.filterContainer = null;
    target.filterNameTv = null;
    target.campusFilterContainer = null;
    target.campusFilterTv = null;
  }
}
