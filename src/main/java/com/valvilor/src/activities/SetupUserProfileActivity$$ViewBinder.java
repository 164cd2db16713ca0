/*
 * Binds the layout's container view to the activity's container field and clears that field on
 * unbind.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SetupUserProfileActivity$$ViewBinder<T extends SetupUserProfileActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // ButterKnife's findRequiredView throws when the layout has no view with this id.
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
    }

    @Override
    public void unbind(T target) {

        target.container = null;
    }
}
