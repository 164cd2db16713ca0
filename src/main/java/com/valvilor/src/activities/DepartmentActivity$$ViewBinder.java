/*
 * Binds DepartmentActivity's five view fields to the views with matching ids and releases them on
 * unbind. bind looks up each id with findRequiredView, which fails with the quoted field
 * description when the view is absent, and casts only where the field type is narrower than View.
 * unbind nulls the same five fields so the activity no longer holds its views.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

public class DepartmentActivity$$ViewBinder<T extends com.valvilor.src.activities.DepartmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
    target.mainPanel = finder.castView(view, R.id.main_panel, "field 'mainPanel'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    // rootContainer and progressBarLayout are declared as plain View, so the found view is
    // assigned without a cast.
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
  }

  @Override
  public void unbind(T target) {
    target.mainPanel = null;
    target.recyclerView = null;
    target.rootContainer = null;
    target.progressBarLayout = null;
    target.errorView = null;
  }
}
