/*
 * Fills the label, userPhoto and placeHolder fields of GroupSubmitDialogActivity from the views
 * submitted_sub_text, user_photo and icon_placeholder. Each lookup goes through findRequiredView,
 * which fails if that view is missing. unbind sets all three fields back to null, so the activity
 * no longer holds those views.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class GroupSubmitDialogActivity$$ViewBinder<T extends GroupSubmitDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submitted_sub_text, "field 'label'");
    target.label = finder.castView(view, R.id.submitted_sub_text, "field 'label'");
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPhoto'");
    target.userPhoto = finder.castView(view, R.id.user_photo, "field 'userPhoto'");
    view = finder.findRequiredView(source, R.id.icon_placeholder, "field 'placeHolder'");
    target.placeHolder = finder.castView(view, R.id.icon_placeholder, "field 'placeHolder'");
  }

  @Override public void unbind(T target) {
    target.label = null;
    target.userPhoto = null;
    target.placeHolder = null;
  }
}
