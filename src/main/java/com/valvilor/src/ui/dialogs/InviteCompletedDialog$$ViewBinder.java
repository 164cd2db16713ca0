/*
 * Binds InviteCompletedDialog's icon container field and routes its back button click to
 * onBackButtonClick, through ButterKnife's Finder. unbind clears the field and leaves the click
 * listener on the view.
 */
package com.valvilor.src.ui.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class InviteCompletedDialog$$ViewBinder<T extends InviteCompletedDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_icons_container, "field 'userIconsContainer'");
        target.userIconsContainer = finder.castView(view, R.id.user_icons_container, "field 'userIconsContainer'");
        // The back button is looked up only to attach the listener; no field keeps it.
        view = finder.findRequiredView(source, R.id.back_btn, "method 'onBackButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.userIconsContainer = null;
    }
}
