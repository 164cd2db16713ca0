/*
 * Binds the two view fields of a TaggedUserAdapter.ViewHolder, the avatar image and the name text,
 * to views found by id in the source view, and sets both fields back to null on unbind.
 */
package com.valvilor.src.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

// ButterKnife finds this binder by its class name.
public class TaggedUserAdapter$ViewHolder$$ViewBinder<T extends TaggedUserAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the layout lacks either id.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tagged_user, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.tagged_user, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
  }

  @Override public void unbind(T target) {
    target.userImage = null;
    target.userName = null;
  }
}
