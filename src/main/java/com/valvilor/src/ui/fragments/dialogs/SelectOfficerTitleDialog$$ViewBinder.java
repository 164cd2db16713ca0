/*
 * Binds the officer-title dialog's list, user photo, name and email views, custom text field and
 * confirm view from a source by id. Clicks on the confirm view go to confirmClicked through a
 * debouncing listener. Each lookup fails if its id is missing, so the layout must contain all six
 * ids. unbind nulls the six fields, and the listener stays on the confirm view.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class SelectOfficerTitleDialog$$ViewBinder<T extends SelectOfficerTitleDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // castView casts to the field's declared type, so a view of the wrong class for userPic fails
    // here rather than when the field is used later.
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPic'");
    target.userPic = finder.castView(view, R.id.user_photo, "field 'userPic'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userNameTv'");
    target.userNameTv = finder.castView(view, R.id.user_name, "field 'userNameTv'");
    view = finder.findRequiredView(source, R.id.user_email, "field 'userEmailTv'");
    target.userEmailTv = finder.castView(view, R.id.user_email, "field 'userEmailTv'");
    view = finder.findRequiredView(source, R.id.custom_edittext, "field 'customEditText'");
    target.customEditText = finder.castView(view, R.id.custom_edittext, "field 'customEditText'");
    // confirmTv and the click handler share this one view.
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirmTv' and method 'confirmClicked'");
    target.confirmTv = finder.castView(view, R.id.confirm, "field 'confirmTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.userPic = null;
    target.userNameTv = null;
    target.userEmailTv = null;
    target.customEditText = null;
    target.confirmTv = null;
  }
}
