/*
 * Binds RemindersFragment's list, loading layout and empty-state text to its fields with
 * ButterKnife. unbind nulls the same three fields.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.EmptyRecyclerView;

public class RemindersFragment$$ViewBinder<T extends RemindersFragment> implements ButterKnife.ViewBinder<T> {

    @ Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout missing any of these ids throws in bind.
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        // recycler_view must be an EmptyRecyclerView, otherwise castView throws.
        target.recyclerView = finder.<EmptyRecyclerView>castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
        // progressBarLayout stays a plain View with no cast.
        target.progressBarLayout = view;
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.<TextView>castView(view, R.id.empty_view, "field 'emptyView'");
    }

    @ Override
    public void unbind(T target) {
        // Fields read null after unbind until bind runs again.
        target.recyclerView = null;
        target.progressBarLayout = null;
        target.emptyView = null;
    }
}
