package com.valvilor.src.activities.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

/**
 * Binds the loading view every chat screen layout has. Subclass binders call this bind first.
 */
public class BaseChatActivity$$ViewBinder<T extends com.valvilor.src.activities.chat.BaseChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'loadingView'");
    target.loadingView = view;
  }

  @Override public void unbind(T target) {
    target.loadingView = null;
  }
}
