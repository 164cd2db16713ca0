/*
 * Binds the activity's toolbar field to the view with id toolbar, after the parent binder has
 * bound the shared chat views. On unbind, the parent's cleanup runs first, then the field is
 * cleared.
 */
package com.valvilor.src.activities.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ChatAnnouncementsActivity$$ViewBinder<T extends com.valvilor.src.activities.chat.ChatAnnouncementsActivity> extends com.valvilor.src.activities.chat.BaseChatMessagesActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
  }
}
