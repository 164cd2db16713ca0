/*
 * Connects a location header holder to its inflated layout. bind looks up the two header text
 * views by id and casts them into the holder's fields. It then attaches a debounced click listener
 * to the custom location view, which forwards to the holder's onClicked. unbind nulls the two text
 * fields.
 */
package com.valvilor.src.ui.adapters.list.location;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class BaseLocationsAdapter$HeaderHolder$$ViewBinder<T extends com.valvilor.src.ui.adapters.list.location.BaseLocationsAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_custom_location, "field 'textHeader'");
    target.textHeader = finder.castView(view, R.id.text_custom_location, "field 'textHeader'");
    view = finder.findRequiredView(source, R.id.text_custom_location_header, "field 'textHeaderTitle'");
    target.textHeaderTitle = finder.castView(view, R.id.text_custom_location_header, "field 'textHeaderTitle'");
    // The clickable container is looked up only to attach its listener, so no field keeps it.
    view = finder.findRequiredView(source, R.id.custom_location_view, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.textHeader = null;
    target.textHeaderTitle = null;
  }
}
