/*
 * Connects views in a CalendarDetailsActivity's layout to its fields and click handlers, and later
 * drops those field references. bind looks up each id in the source through the ButterKnife
 * Finder, casts the view to its field's type and stores it on the target. Three of the views also
 * get a DebouncingOnClickListener that forwards taps to a method on the target. unbind nulls the
 * same thirteen fields so the target stops holding views, and it leaves the click listeners on the
 * views.
 */
package com.valvilor.src.activities.calendar;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class CalendarDetailsActivity$$ViewBinder<T extends CalendarDetailsActivity> implements ButterKnife.ViewBinder<T> {
  // Every lookup uses findRequiredView, which throws with the given description when the id is
  // absent, so each of these thirteen ids must exist in the inflated layout.
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is both a field and a click source, so it is looked up once and the same reference
    // then receives the listener.
    view = finder.findRequiredView(source, R.id.subscribed_button, "field 'subscribeBtn' and method 'onClick'");
    target.subscribeBtn = finder.castView(view, R.id.subscribed_button, "field 'subscribeBtn'");
    // The debouncing listener ignores taps that arrive before it re-enables itself, so a fast
    // double tap calls onClick once and starts only one subscribe request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'calendarRoundPic'");
    target.calendarRoundPic = finder.castView(view, R.id.icon_iv, "field 'calendarRoundPic'");
    view = finder.findRequiredView(source, R.id.calendar_cover_image, "field 'calendarCoverImage'");
    target.calendarCoverImage = finder.castView(view, R.id.calendar_cover_image, "field 'calendarCoverImage'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbarLayout'");
    target.appbarLayout = finder.castView(view, R.id.appbar, "field 'appbarLayout'");
    // Taps on the cover_delete view are what reach onBackClick, which sets any pending result and
    // finishes the activity.
    view = finder.findRequiredView(source, R.id.cover_delete, "field 'deleteIcon' and method 'onBackClick'");
    target.deleteIcon = finder.castView(view, R.id.cover_delete, "field 'deleteIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
    // rootContainer is declared as a plain View, so the found view is stored without a cast.
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.add_button, "field 'addEventButton' and method 'openEventCreateClick'");
    target.addEventButton = finder.castView(view, R.id.add_button, "field 'addEventButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openEventCreateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.coordinator_panel, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinator_panel, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.collapsed_title_tv, "field 'collapsedTitleTv'");
    target.collapsedTitleTv = finder.castView(view, R.id.collapsed_title_tv, "field 'collapsedTitleTv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'expandedTitleTv'");
    target.expandedTitleTv = finder.castView(view, R.id.title_tv, "field 'expandedTitleTv'");
  }

  // Only the field references are cleared, and the three click listeners stay on their views.
  @Override public void unbind(T target) {
    target.subscribeBtn = null;
    target.calendarRoundPic = null;
    target.calendarCoverImage = null;
    target.appbarLayout = null;
    target.deleteIcon = null;
    target.progressBar = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.rootContainer = null;
    target.addEventButton = null;
    target.coordinatorLayout = null;
    target.collapsedTitleTv = null;
    target.expandedTitleTv = null;
  }
}
