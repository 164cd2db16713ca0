/*
 * Wires the four tappable option panels and three dividers of EventRepeatMainActivity's layout
 * into that activity's fields. Every panel click is routed to its onClick, which switches on the
 * view id. bind must run before the activity touches those fields, and unbind clears them again.
 */
package com.valvilor.src.activities.repeat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.RepeatOptionView;

public class EventRepeatMainActivity$$ViewBinder<T extends EventRepeatMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the bound layout,
    // so each of these ids must exist there.
    view = (View) finder.findRequiredView(source, R.id.repeat_option_panel, "field 'repeatOptionView' and method 'onClick'");
    target.repeatOptionView = finder.castView(view, R.id.repeat_option_panel, "field 'repeatOptionView'");
    // All four panels share the activity's single onClick handler. The debouncing listener drops
    // taps that arrive while an earlier tap is still being handled, so one tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.interval_option_panel, "field 'intervalOptionView' and method 'onClick'");
    target.intervalOptionView = finder.castView(view, R.id.interval_option_panel, "field 'intervalOptionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.on_days_option_panel, "field 'onDaysOptionView' and method 'onClick'");
    target.onDaysOptionView = finder.castView(view, R.id.on_days_option_panel, "field 'onDaysOptionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.until_option_panel, "field 'untilOptionView' and method 'onClick'");
    target.untilOptionView = finder.castView(view, R.id.until_option_panel, "field 'untilOptionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Dividers are plain views with no click handling; the activity only toggles their visibility.
    view = (View) finder.findRequiredView(source, R.id.interval_option_divider, "field 'intervalDivider'");
    target.intervalDivider = view;
    view = (View) finder.findRequiredView(source, R.id.on_days_option_divider, "field 'onDaysDivider'");
    target.onDaysDivider = view;
    view = (View) finder.findRequiredView(source, R.id.until_option_divider, "field 'untilDivider'");
    target.untilDivider = view;
  }

  @Override public void unbind(T target) {
    // Nulling the fields releases the view references, so the activity must not use them after
    // this.
    target.repeatOptionView = null;
    target.intervalOptionView = null;
    target.onDaysOptionView = null;
    target.untilOptionView = null;
    target.intervalDivider = null;
    target.onDaysDivider = null;
    target.untilDivider = null;
  }
}
