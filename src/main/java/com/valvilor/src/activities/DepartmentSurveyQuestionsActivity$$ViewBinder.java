/*
 * Binds DepartmentSurveyQuestionsActivity's questions layout, root, done button and progress
 * layout, and routes the done button's clicks to onDoneClick. unbind nulls the four fields.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class DepartmentSurveyQuestionsActivity$$ViewBinder<T extends com.valvilor.src.activities.DepartmentSurveyQuestionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.questions, "field 'mQuestionsLayout'");
    target.mQuestionsLayout = finder.castView(view, R.id.questions, "field 'mQuestionsLayout'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    // The same view fills doneButton and gets the click listener below, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.positive_btn, "field 'doneButton' and method 'onDoneClick'");
    target.doneButton = finder.castView(view, R.id.positive_btn, "field 'doneButton'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the re-enable it posts
    // after a click has run, so a rapid double tap calls onDoneClick once. Because this class
    // calls onDoneClick directly, that method cannot be private.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onDoneClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
  }

  @Override
  public void unbind(T target) {
    target.mQuestionsLayout = null;
    target.mRoot = null;
    target.doneButton = null;
    target.progressBarLayout = null;
  }
}
