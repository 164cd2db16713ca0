/*
 * Binds the explainer screen's five views from the inflated layout into the activity's
 * package-visible fields, matching each by resource ID. Each view is fetched with
 * findRequiredView, so a missing ID fails binding with the quoted field name in the error. The
 * button also gets a click listener that forwards to onGetStartedClick. unbind clears every bound
 * field so the activity stops holding those views.
 */
package com.valvilor.src.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ExplainerActivity$$ViewBinder<T extends com.valvilor.src.activities.ExplainerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.explainer_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.explainer_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.explainer_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.explainer_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.root_container, "field 'containerView'");
    target.containerView = finder.castView(view, R.id.root_container, "field 'containerView'");
    // This one lookup serves both the field and the click method, so the description names both
    // for the error message.
    view = finder.findRequiredView(source, R.id.explainer_button, "field 'explainerButton' and method 'onGetStartedClick'");
    target.explainerButton = finder.castView(view, R.id.explainer_button, "field 'explainerButton'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // fast double tap starts at most one request or navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onGetStartedClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the same set that bind filled, so each assignment in bind must have a
    // matching null here.
    target.mViewPager = null;
    target.mIndicator = null;
    target.mProgressBar = null;
    target.containerView = null;
    target.explainerButton = null;
  }
}
