/*
 * Wires a building row holder to its layout. bind looks up six views by resource id, casts each to
 * its field's type and stores it on the holder, then reads the closed-status color from resources;
 * unbind drops the view references. bind must run before the holder's own bind uses any of these
 * fields.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;
import com.makeramen.roundedimageview.RoundedImageView;

public class BuildingsListAdapter$VHBuilding$$ViewBinder<T extends BuildingsListAdapter.VHBuilding> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails binding when the id is absent, and the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.distanceTv, "field 'distanceTv'");
    target.distanceTv = finder.castView(view, R.id.distanceTv, "field 'distanceTv'");
    view = finder.findRequiredView(source, R.id.nameTv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.nameTv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.addressTv, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.addressTv, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.statusTv, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.statusTv, "field 'statusTv'");
    view = finder.findRequiredView(source, R.id.building_icon, "field 'buildingImage'");
    target.buildingImage = finder.castView(view, R.id.building_icon, "field 'buildingImage'");
    view = finder.findRequiredView(source, R.id.tagView, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tagView, "field 'tagView'");
    // The color comes from the context of the source rather than from a view, and unbind leaves
    // this int in place.
    target.closedStatusColor = finder.getContext(source).getResources().getColor(R.color.explore_buildings_status_closed);
  }

  @Override public void unbind(T target) {
    target.distanceTv = null;
    target.nameTv = null;
    target.addressTv = null;
    target.statusTv = null;
    target.buildingImage = null;
    target.tagView = null;
  }
}
