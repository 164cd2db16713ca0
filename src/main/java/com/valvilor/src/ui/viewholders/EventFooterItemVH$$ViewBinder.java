/*
 * Links EventFooterItemVH's three fields to the count text, the view-all text and the divider
 * image on bind, and nulls them on unbind. Each view is required: a missing id fails the lookup,
 * and the quoted field name appears in the error.
 */
package com.valvilor.src.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class EventFooterItemVH$$ViewBinder<T extends EventFooterItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.events_deleted_count, "field 'eventDeletedCountView'");
    target.eventDeletedCountView = finder.castView(view, R.id.events_deleted_count, "field 'eventDeletedCountView'");
    view = finder.findRequiredView(source, R.id.view_all_deleted_events, "field 'viewAllEvents'");
    target.viewAllEvents = finder.castView(view, R.id.view_all_deleted_events, "field 'viewAllEvents'");
    view = finder.findRequiredView(source, R.id.footer_event_divider, "field 'verticalDivider'");
    // castView casts to the field's declared type, so the footer_event_divider view must be an
    // ImageView.
    target.verticalDivider = finder.castView(view, R.id.footer_event_divider, "field 'verticalDivider'");
  }

  @Override public void unbind(T target) {
    target.eventDeletedCountView = null;
    target.viewAllEvents = null;
    target.verticalDivider = null;
  }
}
