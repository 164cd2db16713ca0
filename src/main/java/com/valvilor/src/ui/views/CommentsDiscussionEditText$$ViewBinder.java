/*
 * Wires CommentsDiscussionEditText's annotated fields to views found by id in the given source and
 * routes three buttons' clicks to the target's onClick. bind looks up each view as required, casts
 * it to the field's type and, for the submit, attachment and emoji buttons, attaches a debouncing
 * click listener. unbind clears the same five fields so the target no longer holds those views.
 */
package com.valvilor.src.ui.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

// Generated code from Butter Knife. Do not modify!
public class CommentsDiscussionEditText$$ViewBinder<T extends com.valvilor.src.ui.views.CommentsDiscussionEditText> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.comment_panel, "field 'bottomPanelView'");
    target.bottomPanelView = view;
    view = finder.findRequiredView(source, R.id.comment_submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = finder.<ImageButton>castView(view, R.id.comment_submit_btn, "field 'submitBtn'");
    // DebouncingOnClickListener drops extra clicks that arrive too quickly together, so a double
    // tap on submit does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.attachment_btn, "field 'attachmentBtn' and method 'onClick'");
    target.attachmentBtn = finder.<ImageButton>castView(view, R.id.attachment_btn, "field 'attachmentBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.emoji_btn, "field 'emojiButton' and method 'onClick'");
    target.emojiButton = finder.<ImageView>castView(view, R.id.emoji_btn, "field 'emojiButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.emojicons_layout, "field 'emojiconsLayout'");
    target.emojiconsLayout = finder.<FrameLayout>castView(view, R.id.emojicons_layout, "field 'emojiconsLayout'");
  }

  @Override public void unbind(T target) {
    target.bottomPanelView = null;
    target.submitBtn = null;
    target.attachmentBtn = null;
    target.emojiButton = null;
    target.emojiconsLayout = null;
  }
}
