/*
 * Binds the ItemHolder fields of ShowEventInviteAdapter to the views of an invitation row and
 * routes taps on the RSVP and add-to-agenda views to the holder's handler methods. bind looks up
 * every view by id and casts it where the field has a type narrower than View, while unbind nulls
 * the same fields so the holder no longer refers to the views. ItemHolder's constructor calls
 * ButterKnife.bind, which runs this bind, so the fields are filled before the adapter's bind code
 * reads them.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.AgendaAnalogClock;

public class ShowEventInviteAdapter$ItemHolder$$ViewBinder<T extends ShowEventInviteAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted description if the row layout lacks that id, so
   * every id listed here must exist in the inflated layout. castView then converts the view to the
   * field's declared type, such as TextView, EditText or AgendaAnalogClock.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timeTv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.timeTv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.eventTv, "field 'eventTv'");
    target.eventTv = finder.castView(view, R.id.eventTv, "field 'eventTv'");
    view = finder.findRequiredView(source, R.id.placeTv, "field 'placeTv'");
    target.placeTv = finder.castView(view, R.id.placeTv, "field 'placeTv'");
    view = finder.findRequiredView(source, R.id.locationView, "field 'locationView'");
    // locationView, rsvpLayout, commentView, divider, allDayPanel and dividerComment are declared
    // as plain View, so they are stored without a cast.
    target.locationView = view;
    view = finder.findRequiredView(source, R.id.rsvpTv, "field 'rsvpTv'");
    target.rsvpTv = finder.castView(view, R.id.rsvpTv, "field 'rsvpTv'");
    view = finder.findRequiredView(source, R.id.rsvpLayout, "field 'rsvpLayout'");
    target.rsvpLayout = view;
    view = finder.findRequiredView(source, R.id.commentview, "field 'commentView'");
    target.commentView = view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.commentEditText, "field 'commentEditText'");
    target.commentEditText = finder.castView(view, R.id.commentEditText, "field 'commentEditText'");
    view = finder.findRequiredView(source, R.id.agenda_analog_clock, "field 'agendaAnalogClock'");
    target.agendaAnalogClock = finder.castView(view, R.id.agenda_analog_clock, "field 'agendaAnalogClock'");
    view = finder.findRequiredView(source, R.id.agenda_all_day_panel, "field 'allDayPanel'");
    target.allDayPanel = view;
    view = finder.findRequiredView(source, R.id.agenda_all_day_label, "field 'allDayLabel'");
    target.allDayLabel = finder.castView(view, R.id.agenda_all_day_label, "field 'allDayLabel'");
    view = finder.findRequiredView(source, R.id.agenda_all_day_icon, "field 'allDayIcon'");
    target.allDayIcon = finder.castView(view, R.id.agenda_all_day_icon, "field 'allDayIcon'");
    view = finder.findRequiredView(source, R.id.more_faces_tv, "field 'moreFacesTv'");
    target.moreFacesTv = finder.castView(view, R.id.more_faces_tv, "field 'moreFacesTv'");
    // This view is both stored in a field and given a click handler, which is why its description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.event_public_event_panel, "field 'publicEventActionPanel' and method 'onAddToAgendaClick'");
    target.publicEventActionPanel = view;
    // The listener calls back into the holder at tap time, so the handler works on whatever
    // invitation the holder was last bound to, not the one present at binding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddToAgendaClick();
      }
    });
    view = finder.findRequiredView(source, R.id.dividerComment, "field 'dividerComment'");
    target.dividerComment = view;
    // The going, maybe and decline views are not kept in fields; they only receive listeners, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.going_tv, "method 'onGoingClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.maybeTv, "method 'onMayBeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMayBeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.declineTv, "method 'onDeclineClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeclineClick();
      }
    });
    // The three face views are collected in the order face_view1, face_view2, face_view3, and
    // setFaceIcons indexes this array from 0 up to MAX_FACES - 1.
    target.faceViewArray = ButterKnife.Finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.face_view1, "field 'faceViewArray'"), 
        finder.<ImageView>findRequiredView(source, R.id.face_view2, "field 'faceViewArray'"), 
        finder.<ImageView>findRequiredView(source, R.id.face_view3, "field 'faceViewArray'")
    );
  }

  /**
   * Only the stored fields are cleared here; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.timeTv = null;
    target.eventTv = null;
    target.placeTv = null;
    target.locationView = null;
    target.rsvpTv = null;
    target.rsvpLayout = null;
    target.commentView = null;
    target.divider = null;
    target.commentEditText = null;
    target.agendaAnalogClock = null;
    target.allDayPanel = null;
    target.allDayLabel = null;
    target.allDayIcon = null;
    target.moreFacesTv = null;
    target.publicEventActionPanel = null;
    target.dividerComment = null;
    target.faceViewArray = null;
  }
}
