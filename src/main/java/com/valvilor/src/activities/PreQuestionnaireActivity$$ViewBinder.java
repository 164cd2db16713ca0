/*
 * Wires PreQuestionnaireActivity's views when ButterKnife.bind runs. bind looks up the logo into
 * mLogo and attaches a click listener on the next button that calls onSeeQuestionsClick; unbind
 * only clears mLogo.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class PreQuestionnaireActivity$$ViewBinder<T extends PreQuestionnaireActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mLogo = finder.castView(view, R.id.logo, "field 'mLogo'");
    view = (View) finder.findRequiredView(source, R.id.next_quest_btn, "method 'onSeeQuestionsClick'");
    // The debouncing listener ignores clicks that arrive too soon after one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSeeQuestionsClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mLogo = null;
  }
}
