/*
 * Wires the create-chat button of ChatParticipantsActivity after the parent binder has bound its
 * own views: the button is looked up as a required view, stored in createChatBtn and given a
 * debounced click listener that calls onCreateChatClick, and unbind clears that field again.
 */
package com.valvilor.src.activities.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.activities.calendar.PaginatedActivity$$ViewBinder;

public class ChatParticipantsActivity$$ViewBinder<T extends ChatParticipantsActivity> extends PaginatedActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first so the inherited paginated-list views are bound before this
    // subclass adds its button.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.create_chat_btn, "field 'createChatBtn' and method 'onCreateChatClick'");
    target.createChatBtn = finder.castView(view, R.id.create_chat_btn, "field 'createChatBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreateChatClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.createChatBtn = null;
  }
}
