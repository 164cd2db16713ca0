/*
 * Connects a CampusFragment-typed target to seven views and gives two of them click handling. bind
 * stores each required view on its matching field. It also routes clicks on the campus filter and
 * event filter text views to target.onClick, passing the clicked view. unbind clears the fields
 * but leaves the click listeners attached to the views.
 */
package com.valvilor.src.ui.fragments.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CampusFragment$$ViewBinder<T extends CampusFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
        target.tabLayout = (TabLayout) finder.castView(view, R.id.tabs, "field 'tabLayout'");
        view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewPager'");
        target.progressBarLayout = (View) finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
        // The description names both the field and the method, so the error for a missing view
        // reports everything that depends on it.
        view = (View) finder.findRequiredView(source, R.id.campus_filter_tv, "field 'campusFilterTv' and method 'onClick'");
        target.campusFilterTv = (TextView) finder.castView(view, R.id.campus_filter_tv, "field 'campusFilterTv'");
        // DebouncingOnClickListener ignores a further click that arrives before the main thread
        // re-enables clicks, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.filterDividerView = (View) finder.findRequiredView(source, R.id.filter_vertical_divider, "field 'filterDividerView'");
        // This uses the same onClick handler as the campus filter. The tapped view, passed as the
        // argument, is the only input that differs between the two sources.
        view = (View) finder.findRequiredView(source, R.id.event_filter_tv, "field 'eventsTypeFilterTv' and method 'onClick'");
        target.eventsTypeFilterTv = (TextView) finder.castView(view, R.id.event_filter_tv, "field 'eventsTypeFilterTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.filterContainer = (View) finder.findRequiredView(source, R.id.filter_container, "field 'filterContainer'");
    }

    @Override
    public void unbind(T target) {
        target.tabLayout = null;
        target.viewPager = null;
        target.progressBarLayout = null;
        target.campusFilterTv = null;
        target.filterDividerView = null;
        target.eventsTypeFilterTv = null;
        target.filterContainer = null;
    }
}
