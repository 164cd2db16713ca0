/*
 * Connects each field of a guide search row holder to its view in the inflated row layout, and
 * clears those fields when unbinding. bind looks up every id as a required view and, where the
 * field has a narrower type, casts it; unbind sets each of the five fields back to null.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class GuidesSearchAdapter$ItemVH$$ViewBinder<T extends GuidesSearchAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    // Stored without a cast because the holder declares this field as a plain View.
    target.iconIv = view;
    view = finder.findRequiredView(source, R.id.guide_image, "field 'guideImage'");
    target.guideImage = finder.castView(view, R.id.guide_image, "field 'guideImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.member_tv, "field 'guideTimeTv'");
    target.guideTimeTv = finder.castView(view, R.id.member_tv, "field 'guideTimeTv'");
    view = finder.findRequiredView(source, R.id.selected_icon_layout, "field 'selectedIcon'");
    target.selectedIcon = view;
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.guideImage = null;
    target.titleTv = null;
    target.guideTimeTv = null;
    target.selectedIcon = null;
  }
}
