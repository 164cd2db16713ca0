/*
 * Looks up seven required views in a BaseChatFragment layout by id and stores them in the
 * fragment's fields, and unbind sets every one of them back to null. Subclass binders, such as the
 * group binder, run this class's bind and unbind first and then handle their own fields.
 */
package com.valvilor.src.ui.fragments.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class BaseChatFragment$$ViewBinder<T extends BaseChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, when the id is absent, so the layout must contain
    // all seven views.
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.notification_title, "field 'notificationTitletv'");
    // castView converts the found view to the field's declared type, and binding fails if the view
    // is of another type.
    target.notificationTitletv = finder.castView(view, R.id.notification_title, "field 'notificationTitletv'");
    view = finder.findRequiredView(source, R.id.view_all_button, "field 'viewAlltv'");
    target.viewAlltv = finder.castView(view, R.id.view_all_button, "field 'viewAlltv'");
    view = finder.findRequiredView(source, R.id.text_container, "field 'textContainer'");
    target.textContainer = finder.castView(view, R.id.text_container, "field 'textContainer'");
    view = finder.findRequiredView(source, R.id.create_chat_icon, "field 'createChat'");
    target.createChat = finder.castView(view, R.id.create_chat_icon, "field 'createChat'");
    view = finder.findRequiredView(source, R.id.connection_icon, "field 'connectionIcon'");
    target.connectionIcon = finder.castView(view, R.id.connection_icon, "field 'connectionIcon'");
    view = finder.findRequiredView(source, R.id.search_icon, "field 'searchIcon'");
    target.searchIcon = finder.castView(view, R.id.search_icon, "field 'searchIcon'");
  }

  @Override public void unbind(T target) {
    // Dropping the references lets the views be released once the layout is gone, even while the
    // fragment object lives on.
    target.progressBarLayout = null;
    target.notificationTitletv = null;
    target.viewAlltv = null;
    target.textContainer = null;
    target.createChat = null;
    target.connectionIcon = null;
    target.searchIcon = null;
  }
}
