/*
 * Binds the two view fields of BuildingOpenHourAdapter.ItemHolder by id and clears them again.
 * bind looks up each view by id and casts it into the holder's field, and unbind sets both fields
 * back to null. ItemHolder's constructor runs this through ButterKnife.bind.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class BuildingOpenHourAdapter$ItemHolder$$ViewBinder<T extends BuildingOpenHourAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout. The quoted field name appears
    // in that error message.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.open_hours_layout, "field 'openHourLayout'");
    target.openHourLayout = finder.castView(view, R.id.open_hours_layout, "field 'openHourLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references keeps the holder from holding on to the views after unbinding.
    target.nameTv = null;
    target.openHourLayout = null;
  }
}
