/*
 * Connects a location item holder to its layout. The name and address text views are looked up by
 * id and cast into the holder's fields, and each gets a debounced listener that calls onClicked,
 * as does the enclosing item view. A click on the name, the address or the rest of the row
 * therefore triggers the same selection, and unbind clears only the two text fields.
 */
package com.valvilor.src.ui.adapters.list.location;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class LocationsAdapter$ItemHolder$$ViewBinder<T extends com.valvilor.src.ui.adapters.list.location.LocationsAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_location_name, "field 'textName' and method 'onClicked'");
    target.textName = finder.castView(view, R.id.text_location_name, "field 'textName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.text_location_address, "field 'textAddress' and method 'onClicked'");
    target.textAddress = finder.castView(view, R.id.text_location_address, "field 'textAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked();
        }
      });
    // The row container has no field; it is looked up only to receive the same click handler.
    view = finder.findRequiredView(source, R.id.location_item_view, "method 'onClicked'");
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
    target.textName = null;
    target.textAddress = null;
  }
}
