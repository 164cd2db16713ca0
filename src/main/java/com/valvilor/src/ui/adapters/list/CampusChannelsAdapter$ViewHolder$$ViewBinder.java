/*
 * Wires the five row views of a campus channel item into the fields of
 * CampusChannelsAdapter.ViewHolder, and later releases them. bind looks up each view by resource
 * id in source, casts it to the field's type and stores it on the target. unbind nulls the same
 * five fields so the holder stops holding the views.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.skinable.SkinableFrameLayout;

public class CampusChannelsAdapter$ViewHolder$$ViewBinder<T extends CampusChannelsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the inflated layout, and castView throws
   * when the view has another type, so layout and field types must change together; the string
   * names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.your_discussion_icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.your_discussion_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.your_discussion_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.your_discussion_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.your_discussion_container, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, R.id.your_discussion_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.unread_container, "field 'unreadCountContainer'");
    target.unreadCountContainer = (SkinableFrameLayout) finder.castView(view, R.id.unread_container, "field 'unreadCountContainer'");
    view = finder.findRequiredView(source, R.id.unread_count, "field 'unreadCountView'");
    target.unreadCountView = (TextView) finder.castView(view, R.id.unread_count, "field 'unreadCountView'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.title = null;
    target.container = null;
    target.unreadCountContainer = null;
    target.unreadCountView = null;
  }
}
