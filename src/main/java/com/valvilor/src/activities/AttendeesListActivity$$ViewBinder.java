/*
 * Connects the activity's list and error views to its fields once the layout is inflated. bind
 * looks up each required view by id and casts it into its field, and unbind sets both fields back
 * to null.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

public class AttendeesListActivity$$ViewBinder<T extends AttendeesListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.errorView = null;
  }
}
