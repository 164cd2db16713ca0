/*
 * Binds the toolbar view from the inflated layout into the activity's field, and clears it again
 * on unbind.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SchoolEventActivity$$ViewBinder<T extends com.valvilor.src.activities.SchoolEventActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails straight away if the layout has no R.id.toolbar, so a layout without
    // it breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
