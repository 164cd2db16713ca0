/*
 * Connects the icon and title fields of a directory row in the profile and directory search list
 * to their views by id, casting each to the field's declared type, and nulls both on unbind.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ProfileDirectorySearchAdapter$DirectoryVH$$ViewBinder<T extends ProfileDirectorySearchAdapter.DirectoryVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is a required one, so binding fails when the row layout lacks the id.
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.titleTv = null;
  }
}
