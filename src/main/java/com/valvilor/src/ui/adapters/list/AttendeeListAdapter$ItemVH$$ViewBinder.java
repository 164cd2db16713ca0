/*
 * Connects an attendee row holder to its item view: bind finds the photo, name and
 * mutual_friend_numbers views by id, fails with the field name if one is absent, and stores each
 * after casting it to the field's type. unbind nulls all three fields.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class AttendeeListAdapter$ItemVH$$ViewBinder<T extends AttendeeListAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_attend_photo, "field 'eventAttendeePhoto'");
    target.eventAttendeePhoto = finder.castView(view, R.id.event_attend_photo, "field 'eventAttendeePhoto'");
    view = finder.findRequiredView(source, R.id.event_attend_name, "field 'attendeeName'");
    target.attendeeName = finder.castView(view, R.id.event_attend_name, "field 'attendeeName'");
    // The memberProfile field is bound to the mutual_friend_numbers view; the adapter writes the
    // collaborator title there.
    view = finder.findRequiredView(source, R.id.mutual_friend_numbers, "field 'memberProfile'");
    target.memberProfile = finder.castView(view, R.id.mutual_friend_numbers, "field 'memberProfile'");
  }

  @Override public void unbind(T target) {
    target.eventAttendeePhoto = null;
    target.attendeeName = null;
    target.memberProfile = null;
  }
}
