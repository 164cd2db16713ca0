/*
 * Connects the create-group info layout to CreateGroupInfoFragment. The message view is stored as
 * a field, the cross icon calls onClick and the next button calls onNextClicked, each through a
 * debouncing listener. unbind clears only the message field, since the two buttons are never
 * stored.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CreateGroupInfoFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.groupdetails.CreateGroupInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_message_content, "field 'groupMessageView'");
    target.groupMessageView = finder.castView(view, R.id.group_message_content, "field 'groupMessageView'");
    // The cross icon calls the no-argument onClick, not a back handler, and has no field to clear.
    view = finder.findRequiredView(source, R.id.cross_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "method 'onNextClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.groupMessageView = null;
  }
}
