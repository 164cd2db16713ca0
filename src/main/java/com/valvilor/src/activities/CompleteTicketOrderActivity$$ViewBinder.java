/*
 * Copies views from the screen's layout into the activity's annotated fields and hooks the
 * checkout button to the activity's click handler, while unbind clears the same fields again. Each
 * lookup goes through the ButterKnife finder, which finds the id in the source and casts the view
 * to the field's type. For this reason bind must run after the layout is set, so that those ids
 * exist.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CompleteTicketOrderActivity$$ViewBinder<T extends CompleteTicketOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up as required, so binding fails on a layout that lacks any of these ids,
   * and the quoted text names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.countdown, "field 'mCountdownView'");
    target.mCountdownView = finder.castView(view, R.id.countdown, "field 'mCountdownView'");
    view = finder.findRequiredView(source, R.id.countdown_label, "field 'mCountdownLabel'");
    target.mCountdownLabel = finder.castView(view, R.id.countdown_label, "field 'mCountdownLabel'");
    view = finder.findRequiredView(source, R.id.event_date, "field 'eventDateLayout'");
    target.eventDateLayout = finder.castView(view, R.id.event_date, "field 'eventDateLayout'");
    view = finder.findRequiredView(source, R.id.month, "field 'monthView'");
    target.monthView = finder.castView(view, R.id.month, "field 'monthView'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.event_name, "field 'eventTitleView'");
    target.eventTitleView = finder.castView(view, R.id.event_name, "field 'eventTitleView'");
    view = finder.findRequiredView(source, R.id.subtotal_view, "field 'subTotalView'");
    target.subTotalView = finder.castView(view, R.id.subtotal_view, "field 'subTotalView'");
    view = finder.findRequiredView(source, R.id.quantity, "field 'quantityView'");
    target.quantityView = finder.castView(view, R.id.quantity, "field 'quantityView'");
    view = finder.findRequiredView(source, R.id.fee_view, "field 'feeView'");
    target.feeView = finder.castView(view, R.id.fee_view, "field 'feeView'");
    view = finder.findRequiredView(source, R.id.coupon_view, "field 'couponView'");
    target.couponView = finder.castView(view, R.id.coupon_view, "field 'couponView'");
    view = finder.findRequiredView(source, R.id.total_view, "field 'totalView'");
    target.totalView = finder.castView(view, R.id.total_view, "field 'totalView'");
    // The root is kept as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.ticket_registeration_view, "field 'ticketRegisterationView'");
    target.ticketRegisterationView = finder.castView(view, R.id.ticket_registeration_view, "field 'ticketRegisterationView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // This one id serves both a field and a click method, so the description names both.
    view = finder.findRequiredView(source, R.id.checkout_button, "field 'mCheckoutButton' and method 'onCheckClick'");
    target.mCheckoutButton = finder.castView(view, R.id.checkout_button, "field 'mCheckoutButton'");
    // The listener goes on the same view just stored as the checkout button and forwards the
    // clicked view to onCheckClick, while the debouncing base drops clicks that follow another too
    // closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCheckClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.promo_value_view, "field 'promoValueView'");
    target.promoValueView = finder.castView(view, R.id.promo_value_view, "field 'promoValueView'");
  }

  /**
   * Nulls every field set in bind so the activity keeps no views after unbinding; the click
   * listener itself is left on the button.
   */
  @Override public void unbind(T target) {
    target.mCountdownView = null;
    target.mCountdownLabel = null;
    target.eventDateLayout = null;
    target.monthView = null;
    target.dateView = null;
    target.eventTitleView = null;
    target.subTotalView = null;
    target.quantityView = null;
    target.feeView = null;
    target.couponView = null;
    target.totalView = null;
    target.mRoot = null;
    target.ticketRegisterationView = null;
    target.recyclerView = null;
    target.mCheckoutButton = null;
    target.promoValueView = null;
  }
}
