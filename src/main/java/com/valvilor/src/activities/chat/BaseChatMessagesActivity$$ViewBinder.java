/*
 * Extends the parent activity's binder: bind first runs the parent's bind, so the inherited views
 * are set, and then binds the message list (with a cast) and the progress layout. unbind clears
 * the parent's fields and then these two.
 */
package com.valvilor.src.activities.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.chat.CustomAtlasMessagesRecyclerView;

public class BaseChatMessagesActivity$$ViewBinder<T extends BaseChatMessagesActivity> extends com.valvilor.src.activities.chat.BaseChatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.messages_list, "field 'messagesList'");
    target.messagesList = (CustomAtlasMessagesRecyclerView) finder.castView(view, R.id.messages_list, "field 'messagesList'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBar'");
    target.progressBar = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.messagesList = null;
    target.progressBar = null;
  }
}
