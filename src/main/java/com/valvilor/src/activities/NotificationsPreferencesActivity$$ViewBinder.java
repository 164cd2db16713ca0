/*
 * Connects NotificationsPreferencesActivity's bound fields to views looked up by id in source, and
 * attaches checked-change listeners that call the activity's three switch handlers. bind runs when
 * the activity calls ButterKnife.bind(this) in onCreate. It fills all fourteen fields in a fixed
 * order, and unbind sets the same fourteen back to null. Because each listener calls a method on
 * the target, the handlers run whenever a switch's state changes after binding, whether the user
 * or code changed it.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

/**
 * Lives in the activity's package so it can write the activity's package-private fields directly.
 * The type parameter lets it also bind subclasses of that activity.
 */
public class NotificationsPreferencesActivity$$ViewBinder<T extends NotificationsPreferencesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each cast or listener step must use the view found
    // by the line just before it.
    View view;
    // findRequiredView raises an error when the id is absent from source. The quoted text only
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.notification_panel, "field 'notificationPanel'");
    // Assigned without castView because the field is declared as plain View.
    target.notificationPanel = view;
    view = finder.findRequiredView(source, R.id.campus_feed_notification_panel, "field 'campusFeedNotificationPanel'");
    // castView checks the view against the field's declared type, here LinearLayout, and fails
    // with the same description if the layout uses a different class.
    target.campusFeedNotificationPanel = finder.castView(view, R.id.campus_feed_notification_panel, "field 'campusFeedNotificationPanel'");
    view = finder.findRequiredView(source, R.id.campus_feed_notification_permission_panel, "field 'campusFeedNotificationPermissionPanel'");
    target.campusFeedNotificationPermissionPanel = finder.castView(view, R.id.campus_feed_notification_permission_panel, "field 'campusFeedNotificationPermissionPanel'");
    view = finder.findRequiredView(source, R.id.campus_feed_channels_notification_panel, "field 'campusFeedChannelNotificationPanel'");
    target.campusFeedChannelNotificationPanel = finder.castView(view, R.id.campus_feed_channels_notification_panel, "field 'campusFeedChannelNotificationPanel'");
    view = finder.findRequiredView(source, R.id.all_my_groups_notification_panel, "field 'allMyGroupsNotificationPanel'");
    target.allMyGroupsNotificationPanel = finder.castView(view, R.id.all_my_groups_notification_panel, "field 'allMyGroupsNotificationPanel'");
    view = finder.findRequiredView(source, R.id.all_my_groups_notification_permission_panel, "field 'allMyGroupsNotificationPermissionPanel'");
    target.allMyGroupsNotificationPermissionPanel = finder.castView(view, R.id.all_my_groups_notification_permission_panel, "field 'allMyGroupsNotificationPermissionPanel'");
    view = finder.findRequiredView(source, R.id.my_groups_notification_panel, "field 'myGroupsNotificationPanel'");
    target.myGroupsNotificationPanel = finder.castView(view, R.id.my_groups_notification_panel, "field 'myGroupsNotificationPanel'");
    // The description names both the field and the handler, since this one view feeds both.
    view = finder.findRequiredView(source, R.id.personal_notification_permission_switch_button, "field 'personalNotificationSwitchButton' and method 'onPersonalNotificationsSwitchChecked'");
    target.personalNotificationSwitchButton = finder.castView(view, R.id.personal_notification_permission_switch_button, "field 'personalNotificationSwitchButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // p1 is the new checked state and is the only value passed on; p0, the switch itself, is
          // ignored.
          target.onPersonalNotificationsSwitchChecked(p1);
        }
      });
    // Same pattern as the personal switch: bind the field, then route state changes to the campus
    // feed handler.
    view = finder.findRequiredView(source, R.id.campus_feed_permission_switch_button, "field 'campusFeedPermissionSwitchButton' and method 'onCampusFeedSwitchChecked'");
    target.campusFeedPermissionSwitchButton = finder.castView(view, R.id.campus_feed_permission_switch_button, "field 'campusFeedPermissionSwitchButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // Receives only the new state; the handler reads the switch through its bound field if
          // it needs it.
          target.onCampusFeedSwitchChecked(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.campus_feed_recycle_view, "field 'campusFeedRecycleView'");
    target.campusFeedRecycleView = finder.castView(view, R.id.campus_feed_recycle_view, "field 'campusFeedRecycleView'");
    // The third and last switch with a handler; the remaining lookups bind fields only.
    view = finder.findRequiredView(source, R.id.all_my_groups_notification_permission_switch_button, "field 'allMyGroupsNotificationPermissionSwitchButton' and method 'onAllMyGroupsSwitchChecked'");
    target.allMyGroupsNotificationPermissionSwitchButton = finder.castView(view, R.id.all_my_groups_notification_permission_switch_button, "field 'allMyGroupsNotificationPermissionSwitchButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // Routes the all-groups switch state into its handler, which decides between the enable
          // and disable requests.
          target.onAllMyGroupsSwitchChecked(p1);
        }
      });
    // The field names keep their spelling exactly as declared on the activity, including
    // campusFeedRecycleView above.
    view = finder.findRequiredView(source, R.id.my_groups_recycler_view, "field 'myGroupsRecyclerView'");
    target.myGroupsRecyclerView = finder.castView(view, R.id.my_groups_recycler_view, "field 'myGroupsRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    // errorView must be a PageErrorView or castView fails, because the activity calls init on it.
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    // Declared as View on the activity, so like notificationPanel it needs no cast.
    target.progressBarLayout = view;
  }

  @Override
  public void unbind(T target) {
    target.notificationPanel = null;
    target.campusFeedNotificationPanel = null;
    target.campusFeedNotificationPermissionPanel = null;
    target.campusFeedChannelNotificationPanel = null;
    target.allMyGroupsNotificationPanel = null;
    target.allMyGroupsNotificationPermissionPanel = null;
    target.myGroupsNotificationPanel = null;
    target.personalNotificationSwitchButton = null;
    target.campusFeedPermissionSwitchButton = null;
    target.campusFeedRecycleView = null;
    target.allMyGroupsNotificationPermissionSwitchButton = null;
    target.myGroupsRecyclerView = null;
    target.errorView = null;
    target.progressBarLayout = null;
  }
}
