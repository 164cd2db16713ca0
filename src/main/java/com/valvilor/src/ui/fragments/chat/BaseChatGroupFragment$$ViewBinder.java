/*
 * Extends the base chat binding with the conversation list and the error view of a
 * BaseChatGroupFragment.
 */
package com.valvilor.src.ui.fragments.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

public class BaseChatGroupFragment$$ViewBinder<T extends BaseChatGroupFragment> extends BaseChatFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base fields are bound first, so a missing base view fails before these lookups run.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.conversations_list, "field 'conversationsList'");
    target.conversationsList = finder.castView(view, R.id.conversations_list, "field 'conversationsList'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
  }

  @Override public void unbind(T target) {
    // Clears the base fields first, then this class's two fields.
    super.unbind(target);

    target.conversationsList = null;
    target.errorView = null;
  }
}
