/*
 * Wires the activity's layout views into its four annotated fields and routes clicks on the create
 * button to onCreateChatClick, then clears the fields again on unbind. bind has to run after the
 * layout is set, because each lookup uses findRequiredView, which throws when an id is missing
 * from the layout.
 */
package com.valvilor.src.activities.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CreateChatGroupActivity$$ViewBinder<T extends CreateChatGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.create_chat_btn_layout, "field 'createChatBtnLayout'");
    target.createChatBtnLayout = view;
    view = finder.findRequiredView(source, R.id.create_chat_btn, "field 'createChatBtn' and method 'onCreateChatClick'");
    target.createChatBtn = finder.castView(view, R.id.create_chat_btn, "field 'createChatBtn'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a rapid double tap does not call onCreateChatClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreateChatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
  }

  /**
   * Nulls all four bound fields so the activity stops referencing the views; the click listener
   * itself stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.createChatBtnLayout = null;
    target.createChatBtn = null;
    target.progressBarLayout = null;
  }
}
