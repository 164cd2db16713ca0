/*
 * Connects an ExploreFragment-typed target to its layout. bind stores twelve required views on
 * fields and routes taps on four views to the same onToolBarClicked handler, while unbind nulls
 * those twelve fields. Three of the clickable views (search, back_arrow, back) are looked up only
 * to attach a listener and are never stored. The listeners stay on all four views after unbind.
 */
package com.valvilor.src.ui.fragments.home;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.CustomSlidingDrawer;

public class ExploreFragment$$ViewBinder<T extends ExploreFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.sliding_drawer, "field 'mDrawer'");
        target.mDrawer = (CustomSlidingDrawer) finder.castView(view, R.id.sliding_drawer, "field 'mDrawer'");
        // mRoot, mSchoolButton and mLocationButton are plain View fields, so they are stored
        // without a castView check.
        target.mRoot = (View) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
        view = (View) finder.findRequiredView(source, R.id.satellite_icon, "field 'mSatelliteButton'");
        target.mSatelliteButton = (ImageView) finder.castView(view, R.id.satellite_icon, "field 'mSatelliteButton'");
        target.mSchoolButton = (View) finder.findRequiredView(source, R.id.my_school_icon, "field 'mSchoolButton'");
        target.mLocationButton = (View) finder.findRequiredView(source, R.id.my_location_icon, "field 'mLocationButton'");
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        // Field toobar holds the Toolbar at R.id.toolbar, while searchToolbar holds the one at
        // toolbar_search. unbind clears both.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toobar'");
        target.toobar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toobar'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_search, "field 'searchToolbar'");
        target.searchToolbar = (Toolbar) finder.castView(view, R.id.toolbar_search, "field 'searchToolbar'");
        view = (View) finder.findRequiredView(source, R.id.edittext_search, "field 'searchEditText'");
        target.searchEditText = (EditText) finder.castView(view, R.id.edittext_search, "field 'searchEditText'");
        view = (View) finder.findRequiredView(source, R.id.filter_view, "field 'filterIcon' and method 'onToolBarClicked'");
        target.filterIcon = (ImageView) finder.castView(view, R.id.filter_view, "field 'filterIcon'");
        // Clicks pass through DebouncingOnClickListener, which ignores further clicks until the
        // main thread re-enables them, so a fast double tap calls onToolBarClicked once. The
        // tapped view is passed on, and it is the only argument that differs among the four
        // sources.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.no_result, "field 'noResultView'");
        target.noResultView = (FrameLayout) finder.castView(view, R.id.no_result, "field 'noResultView'");
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
        // This id is needed only for its click listener and no field receives it. findRequiredView
        // still throws if the layout lacks it.
        view = (View) finder.findRequiredView(source, R.id.search, "method 'onToolBarClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.back_arrow, "method 'onToolBarClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.back, "method 'onToolBarClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mDrawer = null;
        target.mRoot = null;
        target.mSatelliteButton = null;
        target.mSchoolButton = null;
        target.mLocationButton = null;
        target.mRecyclerView = null;
        target.toobar = null;
        target.searchToolbar = null;
        target.searchEditText = null;
        target.filterIcon = null;
        target.noResultView = null;
        target.progressBar = null;
    }
}
