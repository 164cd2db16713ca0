/*
 * Binds SchoolsListFragment's progress bar after the parent binder's views, failing when
 * R.id.skinable_progress_bar is missing from the layout. unbind runs the parent unbind first, then
 * drops the reference.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SchoolsListFragment$$ViewBinder<T extends SchoolsListFragment> extends PaginatedFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.skinable_progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.skinable_progress_bar, "field 'mProgressBar'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.mProgressBar = null;
    }
}
