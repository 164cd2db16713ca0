/*
 * Binds MorePagesFragment's pager, page indicator, progress layout, error view, guide exit bar,
 * guide name and title, and wires the exit button to onExitGuideClick. Each view is required, so a
 * layout without one of these ids fails at bind time. unbind clears every field set here.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class MorePagesFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.home.MorePagesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.pager_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.pager_indicator, "field 'mIndicator'");
    // Plain layouts such as the progress, root and exit-guide containers are assigned without
    // castView.
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.exit_guide_container, "field 'exitGuideContainer'");
    target.exitGuideContainer = view;
    view = finder.findRequiredView(source, R.id.guide_name, "field 'guideNameTv'");
    target.guideNameTv = finder.castView(view, R.id.guide_name, "field 'guideNameTv'");
    view = finder.findRequiredView(source, R.id.moreModuletitle, "field 'title'");
    target.title = finder.castView(view, R.id.moreModuletitle, "field 'title'");
    // The exit button keeps no field. Its debounced listener calls onExitGuideClick with no
    // arguments, so the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.exit_guide_btn, "method 'onExitGuideClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onExitGuideClick();
        }
      });
  }

  /**
   * Nulling the fields releases the views once the fragment's layout is gone; the exit button
   * needs nothing here.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.mIndicator = null;
    target.progressBarLayout = null;
    target.errorView = null;
    target.rootContainer = null;
    target.exitGuideContainer = null;
    target.guideNameTv = null;
    target.title = null;
  }
}
