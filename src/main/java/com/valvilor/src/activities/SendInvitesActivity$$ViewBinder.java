/*
 * Binds the invite screen's views into the activity fields after the paginated base binder has
 * bound its own views. It wires the send button to the activity's click handler, and on unbind
 * clears these fields before the base ones are cleared.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.activities.calendar.PaginatedActivity$$ViewBinder;
import com.valvilor.src.ui.views.PageErrorView;
import com.calroto.atlas.util.views.MaxHeightScrollView;

import net.innlab.hlv.ui.HotLabelView;

public class SendInvitesActivity$$ViewBinder<T extends com.valvilor.src.activities.SendInvitesActivity> extends PaginatedActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so the inherited views, such as the list and the progress
    // overlay, are bound before this class's own fields.
    super.bind(finder, target, source);

    View view;
    // The message names both the field and the click method, so a missing send_invites_btn reports
    // both in the failure.
    view = finder.findRequiredView(source, R.id.send_invites_btn, "field 'sendInvitesBtn' and method 'onSendInviteClick'");
    target.sendInvitesBtn = finder.castView(view, R.id.send_invites_btn, "field 'sendInvitesBtn'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession. This
    // keeps a fast double tap from sending the invites twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendInviteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.labels_view, "field 'labelsView'");
    target.labelsView = finder.castView(view, R.id.labels_view, "field 'labelsView'");
    view = finder.findRequiredView(source, R.id.labels_scroll_view, "field 'maxHeightScrollView'");
    target.maxHeightScrollView = finder.castView(view, R.id.labels_scroll_view, "field 'maxHeightScrollView'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    target.rootContainer = finder.castView(view, R.id.root_layout, "field 'rootContainer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    // The base fields are cleared first, then this class's fields, so no view is held after
    // unbind.
    super.unbind(target);

    target.sendInvitesBtn = null;
    target.labelsView = null;
    target.maxHeightScrollView = null;
    target.errorView = null;
    target.rootContainer = null;
    target.toolbar = null;
  }
}
