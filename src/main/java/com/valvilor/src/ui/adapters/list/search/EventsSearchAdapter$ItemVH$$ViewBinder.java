/*
 * Binds the thumbnail, title, time, source-name and tag-strip views of an event search row into an
 * ItemVH by resource id, casting each view to the field's type, and sets the same five fields to
 * null on unbind.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;

public class EventsSearchAdapter$ItemVH$$ViewBinder<T extends EventsSearchAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw with the field name in its message, so the row
    // layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupNameTv'");
    target.groupNameTv = finder.castView(view, R.id.group_name, "field 'groupNameTv'");
    view = finder.findRequiredView(source, R.id.tags_scroll_view, "field 'tagsScrollView'");
    target.tagsScrollView = finder.castView(view, R.id.tags_scroll_view, "field 'tagsScrollView'");
  }

  /**
   * After this the holder keeps no reference to the row views.
   */
  @Override public void unbind(T target) {
    target.iconIv = null;
    target.titleTv = null;
    target.timeTv = null;
    target.groupNameTv = null;
    target.tagsScrollView = null;
  }
}
