/*
 * Binds a three-button alert layout: title and message text views plus positive, negative and
 * central buttons. All three buttons are stored and send their clicks to the same
 * target.onClick(View), which has to branch on the view it is given. The field names differ from
 * the ids: positive_btn goes to doneBtn, negative_btn to cancelBtn and central_btn to okBtn.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CustomAlertDialog$$ViewBinder<T extends CustomAlertDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageTv'");
    target.messageTv = finder.castView(view, R.id.message, "field 'messageTv'");
    view = finder.findRequiredView(source, R.id.positive_btn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = finder.castView(view, R.id.positive_btn, "field 'doneBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.negative_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.negative_btn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.central_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.central_btn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears all five views stored in bind. The click listeners remain attached to the buttons.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.messageTv = null;
    target.doneBtn = null;
    target.cancelBtn = null;
    target.okBtn = null;
  }
}
