/*
 * Binds each widget of an event info panel from its layout by resource id into the target's
 * fields, and routes six of them to the target's click handlers. A finder first returns the
 * required view for an id, and castView then checks it against the field's widget type; the quoted
 * field and method names serve only as labels in the error it raises on failure. unbind clears the
 * same fourteen fields, so bind must run after the layout is inflated and before the fields are
 * read.
 */
package com.valvilor.src.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.skinable.SkinableTextView;

/** Type-specific binding. */
@SuppressWarnings("unchecked")
public class EventInfoPanel$$ViewBinder<T extends EventInfoPanel> implements ButterKnife.ViewBinder<T> {
  /**
   * Works through the fields one id at a time, reusing the single local view for each lookup;
   * target is final so the anonymous click listeners can call back into it long after bind
   * returns.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is a required one, so each of these ids must exist under source or binding
    // fails before any later field is set.
    view = finder.findRequiredView(source, R.id.event_added_to_agenda_checkmark, "field 'eventAddedCheckmark'");
    target.eventAddedCheckmark = (ImageView) finder.castView(view, R.id.event_added_to_agenda_checkmark, "field 'eventAddedCheckmark'");
    view = finder.findRequiredView(source, R.id.event_action_button, "field 'eventActionButton'");
    target.eventActionButton = (TextView) finder.castView(view, R.id.event_action_button, "field 'eventActionButton'");
    // This id feeds both a field and a click method, so the lookup label names both, and the
    // listener is attached to the panel itself rather than to the text view inside it.
    view = finder.findRequiredView(source, R.id.event_action_button_panel, "field 'publicEventActionPanel' and method 'onEventActionButtonPressed'");
    // The field is declared as a plain View, so no castView type check is needed.
    target.publicEventActionPanel = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so fast double taps reach the target method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEventActionButtonPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.ticketed_event_action_button_panel, "field 'ticketedEventActionButtonPanel'");
    target.ticketedEventActionButtonPanel = (LinearLayout) finder.castView(view, R.id.ticketed_event_action_button_panel, "field 'ticketedEventActionButtonPanel'");
    view = finder.findRequiredView(source, R.id.ticketed_event_icon, "field 'ticketIcon'");
    target.ticketIcon = (ImageView) finder.castView(view, R.id.ticketed_event_icon, "field 'ticketIcon'");
    // The reserved-tickets count text is both displayed and clickable; tapping it calls
    // onViewBoughtTicketsClicked.
    view = finder.findRequiredView(source, R.id.number_of_tickets_reserved_text_view, "field 'numberOfTicketsReserved' and method 'onViewBoughtTicketsClicked'");
    target.numberOfTicketsReserved = (TextView) finder.castView(view, R.id.number_of_tickets_reserved_text_view, "field 'numberOfTicketsReserved'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewBoughtTicketsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.number_of_tickets_panel, "field 'numberOfTicketsPanel'");
    target.numberOfTicketsPanel = (LinearLayout) finder.castView(view, R.id.number_of_tickets_panel, "field 'numberOfTicketsPanel'");
    view = finder.findRequiredView(source, R.id.buy_tickets_text_view, "field 'buyTicketsTextView' and method 'onBuyTicketsClicked'");
    target.buyTicketsTextView = (TextView) finder.castView(view, R.id.buy_tickets_text_view, "field 'buyTicketsTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBuyTicketsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.buy_ticket_panel, "field 'buyTicketPanel'");
    target.buyTicketPanel = (LinearLayout) finder.castView(view, R.id.buy_ticket_panel, "field 'buyTicketPanel'");
    view = finder.findRequiredView(source, R.id.buy_tickets_vertical_divider, "field 'buyTicketsDivider'");
    target.buyTicketsDivider = view;
    view = finder.findRequiredView(source, R.id.personal_event_attending_panel, "field 'personalEventAttendingQuestionPanel'");
    target.personalEventAttendingQuestionPanel = view;
    // Cast to SkinableTextView rather than TextView, which matches the field type in the target;
    // the going button gets themed colours.
    view = finder.findRequiredView(source, R.id.personal_event_going_button, "field 'personalEventGoingButton' and method 'onGoingButtonClicked'");
    target.personalEventGoingButton = (SkinableTextView) finder.castView(view, R.id.personal_event_going_button, "field 'personalEventGoingButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onGoingButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_event_not_going_button, "field 'personalEventNotGoingButton' and method 'onNotGoingButtonClicked'");
    target.personalEventNotGoingButton = (TextView) finder.castView(view, R.id.personal_event_not_going_button, "field 'personalEventNotGoingButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onNotGoingButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_event_maybe_going_button, "field 'personalEventMaybeGoingButton' and method 'onMaybeGoingButtonClicked'");
    target.personalEventMaybeGoingButton = (TextView) finder.castView(view, R.id.personal_event_maybe_going_button, "field 'personalEventMaybeGoingButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMaybeGoingButtonClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views and
   * still hold the target until the views themselves are released.
   */
  @Override public void unbind(T target) {
    target.eventAddedCheckmark = null;
    target.eventActionButton = null;
    target.publicEventActionPanel = null;
    target.ticketedEventActionButtonPanel = null;
    target.ticketIcon = null;
    target.numberOfTicketsReserved = null;
    target.numberOfTicketsPanel = null;
    target.buyTicketsTextView = null;
    target.buyTicketPanel = null;
    target.buyTicketsDivider = null;
    target.personalEventAttendingQuestionPanel = null;
    target.personalEventGoingButton = null;
    target.personalEventNotGoingButton = null;
    target.personalEventMaybeGoingButton = null;
  }
}
