/*
 * Extends the paginated base binder for GuidesChannelsFragment. bind lets the parent bind its
 * shared fields first and then adds the required mainPanel; unbind clears the parent's fields
 * before nulling mainPanel, so the two stay in step.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class GuidesChannelsFragment$$ViewBinder<T extends GuidesChannelsFragment>
        extends PaginatedFragment$$ViewBinder<T> {
        @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
            super.bind(finder, target, source);
            View view;
            view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
            target.mainPanel = finder.castView(view, R.id.main_panel, "field 'mainPanel'");
        }

        @Override public void unbind(T target) {
            super.unbind(target);
            target.mainPanel = null;
        }
}
