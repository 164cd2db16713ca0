/*
 * Connects ChooseCampusActivity's annotated fields and click handlers to views in its layout. bind
 * finds each required view by id and casts it where the field type needs that. It also wraps the
 * back icon and the next button in debouncing listeners that call closeScreen and goToNextScreen.
 * unbind clears the three view fields but leaves the click listeners on the views.
 */
package com.valvilor.src.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ChooseCampusActivity$$ViewBinder<T extends com.valvilor.src.activities.ChooseCampusActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target member in the error raised when the view is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.containerView = view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.actionbar_back_icon, "method 'closeScreen'");
    // The debouncing listener ignores rapid repeat taps, so closeScreen is not triggered twice by
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.closeScreen();
      }
    });
    view = finder.findRequiredView(source, R.id.choose_school_next, "method 'goToNextScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.goToNextScreen();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mProgressBar = null;
    target.containerView = null;
    target.recyclerView = null;
  }
}
