/*
 * Binds the title, status and tag-strip views of a calendar search row into an ItemVH by resource
 * id, and clears them on unbind. Each lookup throws an exception naming the field if the id is
 * absent from the layout.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;

public class CalendarsSearchAdapter$ItemVH$$ViewBinder<T extends CalendarsSearchAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.status, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.status, "field 'statusTv'");
    view = finder.findRequiredView(source, R.id.tags_scroll_view, "field 'tagsScrollView'");
    target.tagsScrollView = finder.castView(view, R.id.tags_scroll_view, "field 'tagsScrollView'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.statusTv = null;
    target.tagsScrollView = null;
  }
}
