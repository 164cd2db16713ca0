package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

/**
 * Base binder for the pane module fragments. Subclass binders such as YourGroupsFragment$$ViewBinder
 * call this bind first, so recyclerView and errorView are set before subclass code uses them.
 * progress_bar_layout is optional and leaves progressBarLayout null when the layout lacks it.
 */
public class ModulePaginatedFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.ModulePaginatedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findOptionalView(source, R.id.progress_bar_layout, null);
    target.progressBarLayout = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.errorView = null;
    target.progressBarLayout = null;
  }
}
