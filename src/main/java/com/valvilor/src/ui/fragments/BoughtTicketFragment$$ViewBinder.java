/*
 * Connects the ticket-detail layout to BoughtTicketFragment's fields so the fragment can fill in
 * event, guest, price, QR and ticket data. bind looks up each required id in the source, casts it
 * to the field's type and stores it. It also gives two clickable views the same onViewEventClicked
 * handler. unbind clears every field it set, so the fragment must not touch these fields between
 * unbind and the next bind.
 */
package com.valvilor.src.ui.fragments;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.EventTimePanel;

/**
 * The type bound T lets one binder serve BoughtTicketFragment and any subclass, because each field
 * is written through target.
 */
public class BoughtTicketFragment$$ViewBinder<T extends BoughtTicketFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every id. Each lookup is followed at once by its cast, so a
   * missing id or a wrong view type stops binding at that field, and the fields after it are left
   * unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_date, "field 'eventDateLayout'");
    target.eventDateLayout = finder.castView(view, R.id.event_date, "field 'eventDateLayout'");
    view = finder.findRequiredView(source, R.id.month, "field 'monthView'");
    target.monthView = finder.castView(view, R.id.month, "field 'monthView'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.event_name, "field 'eventTitleView'");
    target.eventTitleView = finder.castView(view, R.id.event_name, "field 'eventTitleView'");
    view = finder.findRequiredView(source, R.id.event_date_view, "field 'eventDatePanel'");
    target.eventDatePanel = finder.castView(view, R.id.event_date_view, "field 'eventDatePanel'");
    view = finder.findRequiredView(source, R.id.event_location_panel, "field 'eventLocationPanel'");
    // No castView here, because the field takes the found View as it is.
    target.eventLocationPanel = view;
    view = finder.findRequiredView(source, R.id.event_location_text_view, "field 'eventLocationTextView'");
    target.eventLocationTextView = finder.castView(view, R.id.event_location_text_view, "field 'eventLocationTextView'");
    view = finder.findRequiredView(source, R.id.guest_name, "field 'mGuestName'");
    target.mGuestName = finder.castView(view, R.id.guest_name, "field 'mGuestName'");
    view = finder.findRequiredView(source, R.id.guest_email, "field 'mGuestEmail'");
    target.mGuestEmail = finder.castView(view, R.id.guest_email, "field 'mGuestEmail'");
    view = finder.findRequiredView(source, R.id.ticket_price_value, "field 'mTicketPrice'");
    target.mTicketPrice = finder.castView(view, R.id.ticket_price_value, "field 'mTicketPrice'");
    view = finder.findRequiredView(source, R.id.ticket_qr, "field 'mTicketQr'");
    target.mTicketQr = finder.castView(view, R.id.ticket_qr, "field 'mTicketQr'");
    view = finder.findRequiredView(source, R.id.ticket_id, "field 'mTicketId'");
    target.mTicketId = finder.castView(view, R.id.ticket_id, "field 'mTicketId'");
    // The description names both the field and the click method, so a missing view_event is
    // reported as needed by both.
    view = finder.findRequiredView(source, R.id.view_event, "field 'viewEvent' and method 'onViewEventClicked'");
    target.viewEvent = finder.castView(view, R.id.view_event, "field 'viewEvent'");
    // ButterKnife's debouncing listener ignores a repeat click that comes before the previous
    // click has been handled, so a fast double tap calls onViewEventClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewEventClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.month_pic, "field 'monthViewPic'");
    target.monthViewPic = finder.castView(view, R.id.month_pic, "field 'monthViewPic'");
    view = finder.findRequiredView(source, R.id.date_pic, "field 'dateViewPic'");
    target.dateViewPic = finder.castView(view, R.id.date_pic, "field 'dateViewPic'");
    view = finder.findRequiredView(source, R.id.event_name_pic, "field 'eventTitleViewPic'");
    target.eventTitleViewPic = finder.castView(view, R.id.event_name_pic, "field 'eventTitleViewPic'");
    view = finder.findRequiredView(source, R.id.event_image, "field 'mEventImage'");
    target.mEventImage = finder.castView(view, R.id.event_image, "field 'mEventImage'");
    view = finder.findRequiredView(source, R.id.event_view_pic, "field 'eventPictureView'");
    target.eventPictureView = finder.castView(view, R.id.event_view_pic, "field 'eventPictureView'");
    view = finder.findRequiredView(source, R.id.date_name_view, "field 'eventDateNameView'");
    target.eventDateNameView = finder.castView(view, R.id.date_name_view, "field 'eventDateNameView'");
    view = finder.findRequiredView(source, R.id.ticket_type_value, "field 'ticketName'");
    target.ticketName = finder.castView(view, R.id.ticket_type_value, "field 'ticketName'");
    // view_event_pic gets no field and only a listener, so tapping either the text link or the
    // picture link opens the event through the same handler.
    view = finder.findRequiredView(source, R.id.view_event_pic, "method 'onViewEventClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewEventClicked();
      }
    });
  }

  /**
   * Only fields are cleared. The click listeners stay on the views, and view_event_pic has no
   * field, so nothing is cleared for it.
   */
  @Override public void unbind(T target) {
    target.eventDateLayout = null;
    target.monthView = null;
    target.dateView = null;
    target.eventTitleView = null;
    target.eventDatePanel = null;
    target.eventLocationPanel = null;
    target.eventLocationTextView = null;
    target.mGuestName = null;
    target.mGuestEmail = null;
    target.mTicketPrice = null;
    target.mTicketQr = null;
    target.mTicketId = null;
    target.viewEvent = null;
    target.monthViewPic = null;
    target.dateViewPic = null;
    target.eventTitleViewPic = null;
    target.mEventImage = null;
    target.eventPictureView = null;
    target.eventDateNameView = null;
    target.ticketName = null;
  }
}
