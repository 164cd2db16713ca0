/*
 * Connects GroupPaneActivity to its layout. bind looks up the toolbar and progress bar layout by
 * id and stores them in the activity's fields. It also attaches debounced click listeners, so the
 * search icon calls onClick and the add-group view calls onCreateGroupClicked. findRequiredView
 * fails when an id is absent and puts the quoted field or method name in its message. unbind
 * clears only the two fields and leaves the listeners on their views.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class GroupPaneActivity$$ViewBinder<T extends GroupPaneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.search_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_group, "method 'onCreateGroupClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreateGroupClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.progressBarLayout = null;
  }
}
