/*
 * Connects a CreateTicketOrderActivity to the views in its layout. bind looks up each view by id
 * in the source, casts it to the type of the matching field, assigns it and attaches click
 * handlers, and unbind clears those fields afterwards. The remove-coupon view and the promo-code
 * view both feed one handler, onPromoCodeClicked, which tells them apart by view id. The next
 * button is wired to onNextClicked without being stored in a field.
 */
package com.valvilor.src.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CreateTicketOrderActivity$$ViewBinder<T extends CreateTicketOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * instead of leaving a null field. The quoted description names the field or method for that
   * error message. The target is final so the anonymous click listeners below can call back into
   * it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
    // This panel field, like mSeatMaps and mContactOrganizer below, is declared as a plain View,
    // so the found view is assigned without a cast.
    target.eventLocationPanel = view;
    view = finder.findRequiredView(source, R.id.event_location_text_view, "field 'eventLocationTextView'");
    target.eventLocationTextView = finder.castView(view, R.id.event_location_text_view, "field 'eventLocationTextView'");
    view = finder.findRequiredView(source, R.id.seat_maps, "field 'mSeatMaps'");
    target.mSeatMaps = view;
    view = finder.findRequiredView(source, R.id.contact_organizer, "field 'mContactOrganizer'");
    target.mContactOrganizer = view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.root, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.ticket_type_row_item, "field 'ticketTypeRowLayout'");
    target.ticketTypeRowLayout = finder.castView(view, R.id.ticket_type_row_item, "field 'ticketTypeRowLayout'");
    view = finder.findRequiredView(source, R.id.subtotal_view, "field 'subTotal'");
    target.subTotal = finder.castView(view, R.id.subtotal_view, "field 'subTotal'");
    view = finder.findRequiredView(source, R.id.fee_view, "field 'ticketFee'");
    target.ticketFee = finder.castView(view, R.id.fee_view, "field 'ticketFee'");
    view = finder.findRequiredView(source, R.id.total_view, "field 'totolPrice'");
    target.totolPrice = finder.castView(view, R.id.total_view, "field 'totolPrice'");
    view = finder.findRequiredView(source, R.id.coupon_applied_view, "field 'applidCouponView'");
    target.applidCouponView = finder.castView(view, R.id.coupon_applied_view, "field 'applidCouponView'");
    view = finder.findRequiredView(source, R.id.coupon_code, "field 'appliedCouponCode'");
    target.appliedCouponCode = finder.castView(view, R.id.coupon_code, "field 'appliedCouponCode'");
    view = finder.findRequiredView(source, R.id.remove_coupon, "field 'removeCoupon' and method 'onPromoCodeClicked'");
    target.removeCoupon = finder.castView(view, R.id.remove_coupon, "field 'removeCoupon'");
    // DebouncingOnClickListener drops further clicks that arrive right after one it has handled,
    // so a fast double tap calls onPromoCodeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPromoCodeClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ticket_type_layout, "field 'ticketTypeView'");
    target.ticketTypeView = finder.castView(view, R.id.ticket_type_layout, "field 'ticketTypeView'");
    view = finder.findRequiredView(source, R.id.promo_code_view, "field 'promoCodeView' and method 'onPromoCodeClicked'");
    target.promoCodeView = finder.castView(view, R.id.promo_code_view, "field 'promoCodeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPromoCodeClicked(p0);
      }
    });
    // The next button has only a click handler and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.next_button, "method 'onNextClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  /**
   * Sets every field assigned in bind back to null so the activity no longer holds its views. The
   * click listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.eventDateLayout = null;
    target.monthView = null;
    target.dateView = null;
    target.eventTitleView = null;
    target.eventDatePanel = null;
    target.eventLocationPanel = null;
    target.eventLocationTextView = null;
    target.mSeatMaps = null;
    target.mContactOrganizer = null;
    target.mRootView = null;
    target.ticketTypeRowLayout = null;
    target.subTotal = null;
    target.ticketFee = null;
    target.totolPrice = null;
    target.applidCouponView = null;
    target.appliedCouponCode = null;
    target.removeCoupon = null;
    target.ticketTypeView = null;
    target.promoCodeView = null;
  }
}
