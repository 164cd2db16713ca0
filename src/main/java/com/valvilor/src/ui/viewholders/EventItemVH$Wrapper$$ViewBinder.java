/*
 * Looks up each view of an event row by its resource id and stores it in the matching field of
 * EventItemVH.Wrapper, then clears those fields again in unbind. bind is reached through
 * ButterKnife.bind in the Wrapper constructor, so every field is set before that constructor reads
 * attendIv, attendeeRoundView, eventInviteInfoLayout or mainPanel. Each lookup uses
 * findRequiredView, which fails with the quoted description if the id is absent from the layout,
 * and castView, which fails the same way when the view's class does not match the field type.
 */
package com.valvilor.src.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.AttendeeRoundView;
import com.valvilor.src.ui.views.skinable.SkinableImageView;

public class EventItemVH$Wrapper$$ViewBinder<T extends EventItemVH.Wrapper> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is used only in the error raised when the lookup or the cast fails, so it
    // names the field for the maintainer rather than affecting the binding.
    view = finder.findRequiredView(source, R.id.location_panel, "field 'locationPanel'");
    target.locationPanel = finder.castView(view, R.id.location_panel, "field 'locationPanel'");
    view = finder.findRequiredView(source, R.id.place, "field 'location'");
    target.location = finder.castView(view, R.id.place, "field 'location'");
    view = finder.findRequiredView(source, R.id.event_time, "field 'eventTimeView'");
    target.eventTimeView = finder.castView(view, R.id.event_time, "field 'eventTimeView'");
    view = finder.findRequiredView(source, R.id.facebook_logo, "field 'facebookLogo'");
    // facebookLogo is declared as a plain View, so the found view is assigned without castView;
    // eventTimeline, trackPanel and reminderIcon are handled the same way.
    target.facebookLogo = view;
    // A single lookup serves both the field and the click handler, so the listener is attached to
    // the same view object that attendIv holds.
    view = finder.findRequiredView(source, R.id.attend_iv, "field 'attendIv' and method 'onTrackAttendButtonClicked'");
    target.attendIv = finder.castView(view, R.id.attend_iv, "field 'attendIv'");
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap reaches
    // onTrackAttendButtonClicked once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTrackAttendButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.event_image, "field 'eventImage'");
    target.eventImage = finder.castView(view, R.id.event_image, "field 'eventImage'");
    view = finder.findRequiredView(source, R.id.event_title, "field 'eventTitle'");
    target.eventTitle = finder.castView(view, R.id.event_title, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.event_timeline, "field 'eventTimeline'");
    target.eventTimeline = view;
    view = finder.findRequiredView(source, R.id.event_invite_time, "field 'eventInviteTimeView'");
    target.eventInviteTimeView = finder.castView(view, R.id.event_invite_time, "field 'eventInviteTimeView'");
    view = finder.findRequiredView(source, R.id.event_invite_title, "field 'eventInviteTitle'");
    target.eventInviteTitle = finder.castView(view, R.id.event_invite_title, "field 'eventInviteTitle'");
    view = finder.findRequiredView(source, R.id.event_attendants, "field 'attendeeRoundView'");
    target.attendeeRoundView = finder.castView(view, R.id.event_attendants, "field 'attendeeRoundView'");
    view = finder.findRequiredView(source, R.id.track_panel, "field 'trackPanel'");
    target.trackPanel = view;
    view = finder.findRequiredView(source, R.id.track_circle, "field 'circleIv'");
    target.circleIv = finder.castView(view, R.id.track_circle, "field 'circleIv'");
    view = finder.findRequiredView(source, R.id.track_name_tv, "field 'trackName'");
    target.trackName = finder.castView(view, R.id.track_name_tv, "field 'trackName'");
    view = finder.findRequiredView(source, R.id.icon_layout, "field 'reminderIcon'");
    target.reminderIcon = view;
    view = finder.findRequiredView(source, R.id.event_info, "field 'eventInfoLayout'");
    target.eventInfoLayout = finder.castView(view, R.id.event_info, "field 'eventInfoLayout'");
    view = finder.findRequiredView(source, R.id.event_invite_panel, "field 'eventInviteInfoLayout'");
    target.eventInviteInfoLayout = finder.castView(view, R.id.event_invite_panel, "field 'eventInviteInfoLayout'");
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
    target.mainPanel = finder.castView(view, R.id.main_panel, "field 'mainPanel'");
  }

  /**
   * Nulls every one of the 18 fields that bind set, so the target stops referencing the row's
   * views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.locationPanel = null;
    target.location = null;
    target.eventTimeView = null;
    target.facebookLogo = null;
    target.attendIv = null;
    target.eventImage = null;
    target.eventTitle = null;
    target.eventTimeline = null;
    target.eventInviteTimeView = null;
    target.eventInviteTitle = null;
    target.attendeeRoundView = null;
    target.trackPanel = null;
    target.circleIv = null;
    target.trackName = null;
    target.reminderIcon = null;
    target.eventInfoLayout = null;
    target.eventInviteInfoLayout = null;
    target.mainPanel = null;
  }
}
