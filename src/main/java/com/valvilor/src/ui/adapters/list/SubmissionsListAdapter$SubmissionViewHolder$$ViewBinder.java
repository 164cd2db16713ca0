/*
 * Connects a SubmissionViewHolder to its row view. bind looks up the three labels and the
 * highlight panel by id, stores them in the holder's fields, and wires the highlight and delete
 * panels to the holder's click methods. Each lookup is required, so a row layout lacking one of
 * these ids fails inside bind, with the quoted field or method name in the message. unbind clears
 * the stored view fields but leaves the click listeners on the views.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class SubmissionsListAdapter$SubmissionViewHolder$$ViewBinder<T extends SubmissionsListAdapter.SubmissionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.position_label, "field 'positionLabel'");
    target.positionLabel = finder.castView(view, R.id.position_label, "field 'positionLabel'");
    view = finder.findRequiredView(source, R.id.category_label, "field 'categoryLabel'");
    target.categoryLabel = finder.castView(view, R.id.category_label, "field 'categoryLabel'");
    view = finder.findRequiredView(source, R.id.created_at_label, "field 'createdAtLabel'");
    target.createdAtLabel = finder.castView(view, R.id.created_at_label, "field 'createdAtLabel'");
    view = finder.findRequiredView(source, R.id.submission_swipe_highlight_panel, "field 'submissionSwipeHighlightPanel' and method 'highlightSubmission'");
    target.submissionSwipeHighlightPanel = finder.castView(view, R.id.submission_swipe_highlight_panel, "field 'submissionSwipeHighlightPanel'");
    // DebouncingOnClickListener ignores further taps until its pending reset has run, so a quick
    // double tap reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.highlightSubmission(finder.<LinearLayout>castParam(view, "doClick", 0, "highlightSubmission", 0));
      }
    });
    // The delete panel has no field in the holder; only its click is bound.
    view = finder.findRequiredView(source, R.id.submission_swipe_delete_panel, "method 'deleteSubmission'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.deleteSubmission(finder.<LinearLayout>castParam(view, "doClick", 0, "deleteSubmission", 0));
      }
    });
  }

  @Override public void unbind(T target) {
    target.positionLabel = null;
    target.categoryLabel = null;
    target.createdAtLabel = null;
    target.submissionSwipeHighlightPanel = null;
  }
}
