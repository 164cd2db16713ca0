package com.valvilor.src.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabs'");
    target.slidingTabs = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabs'");
    view = finder.findRequiredView(source, R.id.pager_home, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager_home, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    // No cast is needed because the field is a plain View.
    target.progressBarLayout = view;
  }

  /**
   * Nulls every bound field so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.slidingTabs = null;
    target.viewPager = null;
    target.toolbar = null;
    target.errorView = null;
    target.progressBarLayout = null;
  }
}
