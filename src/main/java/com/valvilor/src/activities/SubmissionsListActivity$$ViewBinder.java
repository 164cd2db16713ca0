/*
 * Connects the submissions list screen's fields to the views in its inflated layout and wires the
 * submit button's click handler. bind looks up each view by resource ID and casts it into the
 * matching field on the target activity, and findRequiredView fails with an error naming the field
 * if a view is absent. The submit button gets a DebouncingOnClickListener, which ignores rapid
 * repeat clicks, that forwards to createNewSubmit. unbind nulls every bound field so the views are
 * no longer referenced from the activity.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

public class SubmissionsListActivity$$ViewBinder<T extends com.valvilor.src.activities.SubmissionsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submissions_list_view, "field 'mSubmissionsListView'");
    target.mSubmissionsListView = finder.castView(view, R.id.submissions_list_view, "field 'mSubmissionsListView'");
    // One lookup serves both the mSubmitButton field and the click listener attached just below.
    view = finder.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'createNewSubmit'");
    target.mSubmitButton = finder.castView(view, R.id.submit_button, "field 'mSubmitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.createNewSubmit();
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
  }

  /**
   * Clears exactly the four fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mSubmissionsListView = null;
    target.mSubmitButton = null;
    target.mProgressBar = null;
    target.errorView = null;
  }
}
