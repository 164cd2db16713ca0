/*
 * Connects NotificationsPermissionsAdapter.PermissionViewHolder to its row: bind fills the text
 * view and switch fields from their required ids, and unbind clears them. It also puts a
 * checked-change listener on the switch that forwards each change to the holder's
 * onNotificationPermissionSwitchChecked.
 */
package com.valvilor.src.ui.adapters.list;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class NotificationsPermissionsAdapter$PermissionViewHolder$$ViewBinder<T extends NotificationsPermissionsAdapter.PermissionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_permission_text_view, "field 'notificationPermissionTextView'");
    target.notificationPermissionTextView = finder.castView(view, R.id.notification_permission_text_view, "field 'notificationPermissionTextView'");
    view = finder.findRequiredView(source, R.id.notification_permission_switch_button, "field 'notificationPermissionSwitchButton' and method 'onNotificationPermissionSwitchChecked'");
    target.notificationPermissionSwitchButton = finder.castView(view, R.id.notification_permission_switch_button, "field 'notificationPermissionSwitchButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onNotificationPermissionSwitchChecked(isChecked);
      }
    });
  }

  /**
   * Only the fields are cleared; the listener set in bind stays attached to the switch view.
   */
  @Override public void unbind(T target) {
    target.notificationPermissionTextView = null;
    target.notificationPermissionSwitchButton = null;
  }
}
