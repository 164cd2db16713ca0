/*
 * Binds the comment options dialog: the delete and report views are stored and call onDeleteClick
 * and onReportClick on a debounced tap, and a divider view is stored too. unbind clears all three
 * fields.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CommentOptionDialog$$ViewBinder<T extends CommentOptionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'onDeleteClick'");
    target.deleteBtn = finder.castView(view, R.id.delete_btn, "field 'deleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.report_btn, "field 'reportBtn' and method 'onReportClick'");
    target.reportBtn = finder.castView(view, R.id.report_btn, "field 'reportBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onReportClick();
      }
    });
    // divider is stored as a plain View without castView and gets no listener.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.deleteBtn = null;
    target.reportBtn = null;
    target.divider = null;
  }
}
