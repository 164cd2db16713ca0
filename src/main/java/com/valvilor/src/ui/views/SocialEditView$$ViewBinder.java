/*
 * Wires a SocialEditView's icon, title and nickname child views into its fields by resource id,
 * and clears those fields again on unbind.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SocialEditView$$ViewBinder<T extends SocialEditView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted description
        // names the field in that failure.
        view = finder.findRequiredView(source, R.id.social_icon, "field 'iconIv'");
        target.iconIv = finder.castView(view, R.id.social_icon, "field 'iconIv'");
        view = finder.findRequiredView(source, R.id.social_title, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.social_title, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.social_nickname, "field 'nickNameTv'");
        target.nickNameTv = finder.castView(view, R.id.social_nickname, "field 'nickNameTv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops this view's references to its child views.
        target.iconIv = null;
        target.titleTv = null;
        target.nickNameTv = null;
    }
}
