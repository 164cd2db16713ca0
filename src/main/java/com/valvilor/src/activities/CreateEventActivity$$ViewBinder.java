/*
 * Wires the event form's views into a CreateEventActivity instance and sends taps back to it. bind
 * looks up each view by layout id through the finder and casts it into the matching field. For
 * tappable views it also attaches a debouncing listener that forwards to the activity's single
 * onClick. unbind clears the same fields so the activity stops referring to the views. bind needs
 * the layout already in place on the source, because every lookup is required and fails if the id
 * is absent.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.HorizontalFieldView;
import com.valvilor.src.ui.views.VerticalEditFieldView;
import com.valvilor.src.ui.views.VerticalFieldView;

/**
 * The type parameter lets one binder fill any subclass of CreateEventActivity, since it touches
 * only fields declared there.
 */
public class CreateEventActivity$$ViewBinder<T extends CreateEventActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is missing, so every field set
   * below is non-null once bind returns. The quoted descriptions only name the field in that
   * failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_create_title, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.event_create_title, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.event_create_description, "field 'descriptionEditText'");
    target.descriptionEditText = finder.castView(view, R.id.event_create_description, "field 'descriptionEditText'");
    view = finder.findRequiredView(source, R.id.event_image, "field 'eventImage'");
    target.eventImage = finder.castView(view, R.id.event_image, "field 'eventImage'");
    view = finder.findRequiredView(source, R.id.event_image_mask, "field 'eventImageMask'");
    target.eventImageMask = finder.castView(view, R.id.event_image_mask, "field 'eventImageMask'");
    view = finder.findRequiredView(source, R.id.add_image, "field 'addImageView' and method 'onClick'");
    target.addImageView = finder.castView(view, R.id.add_image, "field 'addImageView'");
    // The debouncing listener drops repeat taps that arrive in quick succession. All tappable
    // views forward to the same onClick, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.event_create_location, "field 'locationFv' and method 'onClick'");
    target.locationFv = finder.castView(view, R.id.event_create_location, "field 'locationFv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.event_create_room, "field 'roomFv' and method 'onClick'");
    target.roomFv = finder.castView(view, R.id.event_create_room, "field 'roomFv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.start_date_fv, "field 'startDateFv' and method 'onClick'");
    target.startDateFv = finder.castView(view, R.id.start_date_fv, "field 'startDateFv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.end_date_fv, "field 'endDateFv' and method 'onClick'");
    target.endDateFv = finder.castView(view, R.id.end_date_fv, "field 'endDateFv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.repeat_fv, "field 'repeatFv' and method 'onClick'");
    target.repeatFv = finder.castView(view, R.id.repeat_fv, "field 'repeatFv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.event_create_all_day, "field 'allDayView'");
    target.allDayView = finder.castView(view, R.id.event_create_all_day, "field 'allDayView'");
    // Stored as a plain View without a cast, since the activity only changes its enabled state,
    // visibility and click handling.
    view = finder.findRequiredView(source, R.id.event_create_add_list, "field 'addListLayout' and method 'onClick'");
    target.addListLayout = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_list_tv, "field 'addListTextView'");
    target.addListTextView = finder.castView(view, R.id.add_list_tv, "field 'addListTextView'");
    view = finder.findRequiredView(source, R.id.create_event_btn, "field 'createEventBtn' and method 'onClick'");
    target.createEventBtn = finder.castView(view, R.id.create_event_btn, "field 'createEventBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // Stored uncast, because the activity uses it only as the anchor view for a network-error
    // snackbar.
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    target.rootContainer = view;
  }

  /**
   * Nulls all fifteen fields that bind set, so the activity no longer holds the views. The click
   * listeners attached in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.nameEditText = null;
    target.descriptionEditText = null;
    target.eventImage = null;
    target.eventImageMask = null;
    target.addImageView = null;
    target.locationFv = null;
    target.roomFv = null;
    target.startDateFv = null;
    target.endDateFv = null;
    target.repeatFv = null;
    target.allDayView = null;
    target.addListLayout = null;
    target.addListTextView = null;
    target.createEventBtn = null;
    target.rootContainer = null;
  }
}
