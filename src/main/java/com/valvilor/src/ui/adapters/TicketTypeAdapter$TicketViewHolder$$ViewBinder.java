/*
 * Wires a TicketTypeAdapter.TicketViewHolder to its row layout by looking up each of the eight
 * view fields by id and casting it to the field's type. The info, increment and decrement views
 * also get click listeners that all call the holder's single onClick. unbind nulls every field but
 * leaves those listeners on the views.
 */
package com.valvilor.src.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

// ButterKnife finds this binder by its class name.
public class TicketTypeAdapter$TicketViewHolder$$ViewBinder<T extends TicketTypeAdapter.TicketViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous listeners below capture it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_price, "field 'ticketPrice'");
    target.ticketPrice = finder.castView(view, R.id.ticket_price, "field 'ticketPrice'");
    view = finder.findRequiredView(source, R.id.ticket_name, "field 'ticketName'");
    target.ticketName = finder.castView(view, R.id.ticket_name, "field 'ticketName'");
    view = finder.findRequiredView(source, R.id.ticket_count_view, "field 'ticketCount'");
    target.ticketCount = finder.castView(view, R.id.ticket_count_view, "field 'ticketCount'");
    view = finder.findRequiredView(source, R.id.ticket_info, "field 'ticketInfo' and method 'onClick'");
    target.ticketInfo = finder.castView(view, R.id.ticket_info, "field 'ticketInfo'");
    // DebouncingOnClickListener ignores further debounced clicks until a posted re-enable runs, so
    // two taps landing before then count once, even on different buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.increment_view, "field 'incrementView' and method 'onClick'");
    target.incrementView = finder.castView(view, R.id.increment_view, "field 'incrementView'");
    // The same onClick serves all three views; the holder tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.decrement_view, "field 'decrementView' and method 'onClick'");
    target.decrementView = finder.castView(view, R.id.decrement_view, "field 'decrementView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The sold-out label and the counter group get no listener; bind decides which of the two is
    // visible.
    view = finder.findRequiredView(source, R.id.sold_out, "field 'soldOutTv'");
    target.soldOutTv = finder.castView(view, R.id.sold_out, "field 'soldOutTv'");
    view = finder.findRequiredView(source, R.id.ticket_counter_view, "field 'ticketCounterView'");
    target.ticketCounterView = finder.castView(view, R.id.ticket_counter_view, "field 'ticketCounterView'");
  }

  @Override public void unbind(T target) {
    target.ticketPrice = null;
    target.ticketName = null;
    target.ticketCount = null;
    target.ticketInfo = null;
    target.incrementView = null;
    target.decrementView = null;
    target.soldOutTv = null;
    target.ticketCounterView = null;
  }
}
