/*
 * Connects the four fields of a profile row in the profile and directory search list to their
 * views: icon, title, description and the horizontal tags view. bind finds each id as a required
 * view and casts it to the field's type; unbind nulls all four.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;

public class ProfileDirectorySearchAdapter$ProfileVH$$ViewBinder<T extends ProfileDirectorySearchAdapter.ProfileVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionTv'");
    target.descriptionTv = finder.castView(view, R.id.description, "field 'descriptionTv'");
    view = finder.findRequiredView(source, R.id.tags_scroll_view, "field 'tagsScrollView'");
    // The cast targets HorizontalTagsScrollView, so the tags_scroll_view id in the row layout has
    // to be that view type.
    target.tagsScrollView = finder.castView(view, R.id.tags_scroll_view, "field 'tagsScrollView'");
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.titleTv = null;
    target.descriptionTv = null;
    target.tagsScrollView = null;
  }
}
