/*
 * Binds the chat screen's views onto the activity's fields after the parent binder has bound its
 * own, and clears the same fields on unbind. Each lookup uses findRequiredView, so a layout
 * missing any of these ids fails at bind time with the quoted field description. castView then
 * converts the found view to the field's type. The user layout also gets a debouncing click
 * listener that forwards to onUserLayoutClicked.
 */
package com.valvilor.src.activities.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.chat.CustomAtlasMessageComposer;
import com.calroto.atlas.AtlasHistoricMessagesFetchLayout;

public class ChatMessagesActivity$$ViewBinder<T extends ChatMessagesActivity> extends BaseChatMessagesActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds the base-class fields first, and unbind calls super first as well.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message_composer, "field 'messageComposer'");
    target.messageComposer = finder.castView(view, R.id.message_composer, "field 'messageComposer'");
    view = finder.findRequiredView(source, R.id.historic_sync_layout, "field 'historicFetchLayout'");
    target.historicFetchLayout = finder.castView(view, R.id.historic_sync_layout, "field 'historicFetchLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.user_layout, "field 'userLayout' and method 'onUserLayoutClicked'");
    // userLayout is declared as a plain View, so no cast is needed.
    target.userLayout = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open the profile
    // or group screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onUserLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'");
    target.detailTv = finder.castView(view, R.id.detail_tv, "field 'detailTv'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling each field drops the activity's references to the bound views once unbind is called.
    target.messageComposer = null;
    target.historicFetchLayout = null;
    target.toolbar = null;
    target.userIcon = null;
    target.titleTv = null;
    target.userLayout = null;
    target.detailTv = null;
  }
}
