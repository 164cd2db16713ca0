/*
 * Connects EventDetailsActivity's view fields to the views in its layout by resource id, and
 * attaches click handlers to three of them. ButterKnife.bind finds this binder by the activity's
 * class and calls bind with the activity as both target and source. unbind clears the same
 * eighteen fields to null.
 */
package com.valvilor.src.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.wang.avi.AVLoadingIndicatorView;

public class EventDetailsActivity$$ViewBinder<T extends EventDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws if its id is absent from the source. The quoted field
   * description is only used in that error message. castView then converts the view to the field's
   * declared type and fails the same way if the types do not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_details_header_panel, "field 'eventDetailsHeaderPanel'");
    target.eventDetailsHeaderPanel = finder.castView(view, R.id.event_details_header_panel, "field 'eventDetailsHeaderPanel'");
    view = finder.findRequiredView(source, R.id.event_image_view, "field 'eventImageView'");
    target.eventImageView = finder.castView(view, R.id.event_image_view, "field 'eventImageView'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbarLayout'");
    target.appbarLayout = finder.castView(view, R.id.appbar, "field 'appbarLayout'");
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
    target.fragmentContainer = finder.castView(view, R.id.fragment_container, "field 'fragmentContainer'");
    // This id feeds both a field and a click handler, so the description names both. The same view
    // object is cast for the field and then given the listener.
    view = finder.findRequiredView(source, R.id.edit_event, "field 'editEvent' and method 'onEditEventClick'");
    target.editEvent = finder.castView(view, R.id.edit_event, "field 'editEvent'");
    // DebouncingOnClickListener filters out rapid repeat taps before doClick runs, so a double tap
    // normally opens the editor only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditEventClick();
      }
    });
    view = finder.findRequiredView(source, R.id.event_share, "field 'shareEvent' and method 'onEventShareClick'");
    target.shareEvent = finder.castView(view, R.id.event_share, "field 'shareEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventShareClick();
      }
    });
    // The view with id cover_delete is stored as backIcon, and tapping it calls onBackClicked,
    // which finishes the activity.
    view = finder.findRequiredView(source, R.id.cover_delete, "field 'backIcon' and method 'onBackClicked'");
    target.backIcon = finder.castView(view, R.id.cover_delete, "field 'backIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    // rootContainer and progressBarLayout are declared as plain View, so no cast is needed and the
    // found view is assigned directly.
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.event_date, "field 'eventDateLayout'");
    target.eventDateLayout = finder.castView(view, R.id.event_date, "field 'eventDateLayout'");
    view = finder.findRequiredView(source, R.id.month, "field 'monthView'");
    target.monthView = finder.castView(view, R.id.month, "field 'monthView'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.skinable_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.skinable_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolBarTitle'");
    view = finder.findRequiredView(source, R.id.coordinator_panel, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.coordinator_panel, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'indicatorView'");
    view = finder.findRequiredView(source, R.id.expanded_title, "field 'expandedTitle'");
    target.expandedTitle = finder.castView(view, R.id.expanded_title, "field 'expandedTitle'");
  }

  /**
   * Nulls every field bound above so the activity no longer holds the views; the click listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.eventDetailsHeaderPanel = null;
    target.eventImageView = null;
    target.appbarLayout = null;
    target.fragmentContainer = null;
    target.editEvent = null;
    target.shareEvent = null;
    target.backIcon = null;
    target.collapsingToolbarLayout = null;
    target.rootContainer = null;
    target.eventDateLayout = null;
    target.monthView = null;
    target.dateView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.toolBarTitle = null;
    target.mainLayout = null;
    target.indicatorView = null;
    target.expandedTitle = null;
  }
}
