/*
 * Binds the questions screen's views onto a QuestionsActivity. bind finds four views by id in the
 * source, casts the questions layout and done button to their field types, and stores all four in
 * the target's fields. It also wires the done button to target.onDone. unbind clears the same four
 * fields so the activity stops holding the views.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class QuestionsActivity$$ViewBinder<T extends QuestionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.questions, "field 'mQuestionsLayout'");
    target.mQuestionsLayout = finder.castView(view, R.id.questions, "field 'mQuestionsLayout'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.positive_btn, "field 'doneButton' and method 'onDone'");
    target.doneButton = finder.castView(view, R.id.positive_btn, "field 'doneButton'");
    // ButterKnife's debouncing listener ignores clicks that arrive right after one it has already
    // handled, so a quick double tap calls onDone only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDone();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
  }

  @Override public void unbind(T target) {
    target.mQuestionsLayout = null;
    target.mRoot = null;
    target.doneButton = null;
    target.progressBarLayout = null;
  }
}
