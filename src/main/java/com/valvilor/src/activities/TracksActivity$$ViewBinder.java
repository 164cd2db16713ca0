/*
 * Binds the TracksActivity view fields to views in a layout through the ButterKnife Finder, then
 * clears them again on unbind. bind looks up each id with findRequiredView and casts it to the
 * field's type, except agendaPanel, which is kept as a plain View. The quoted field names describe
 * the field in the finder's error when a view is missing. unbind sets the same five fields back to
 * null so the activity stops holding those views.
 */
package com.valvilor.src.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class TracksActivity$$ViewBinder<T extends TracksActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabs'");
    target.slidingTabs = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabs'");
    view = finder.findRequiredView(source, R.id.pager_track, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager_track, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.filter_panel, "field 'mFilterPanel'");
    target.mFilterPanel = finder.castView(view, R.id.filter_panel, "field 'mFilterPanel'");
    view = finder.findRequiredView(source, R.id.agenda_panel, "field 'agendaPanel'");
    target.agendaPanel = view;
  }

  @Override public void unbind(T target) {
    target.slidingTabs = null;
    target.viewPager = null;
    target.toolbar = null;
    target.mFilterPanel = null;
    target.agendaPanel = null;
  }
}
