/*
 * Connects a calendar row holder to its layout. It stores the title, the two icon containers and
 * the image, and sends clicks on both the title and the selection icon to the holder's onClick,
 * which reports the row's bound position. unbind drops the four view references.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CalendarsAdapter$ItemVH$$ViewBinder<T extends CalendarsAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title lookup serves both the field and the click handler, so its description names both
    // for the failure message.
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv' and method 'onClick'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.subscribed_icon_layout, "field 'subscribedIcon'");
    target.subscribedIcon = finder.castView(view, R.id.subscribed_icon_layout, "field 'subscribedIcon'");
    view = finder.findRequiredView(source, R.id.lock_icon_layout, "field 'lockIcon'");
    target.lockIcon = finder.castView(view, R.id.lock_icon_layout, "field 'lockIcon'");
    view = finder.findRequiredView(source, R.id.calendar_image, "field 'calendarImage'");
    target.calendarImage = finder.castView(view, R.id.calendar_image, "field 'calendarImage'");
    // The selection icon is wired only for clicks and kept in no field; like the title's, its
    // debouncing listener drops rapid repeat taps and stays on the view after unbind.
    view = finder.findRequiredView(source, R.id.selection_icon, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.subscribedIcon = null;
    target.lockIcon = null;
    target.calendarImage = null;
  }
}
