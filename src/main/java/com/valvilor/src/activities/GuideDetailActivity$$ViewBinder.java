/*
 * Copies each view the guide detail screen uses out of the inflated hierarchy into the activity's
 * package-private fields, and wires three of those views to click handlers on the activity. bind
 * runs the lookups one after another against the given source through the library's Finder. unbind
 * sets every one of those fields back to null. ButterKnife.bind(this) in the activity's onCreate,
 * called after setContentView, reaches this binder, so the lookups run against the layout that is
 * already inflated.
 */
package com.valvilor.src.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

/**
 * The type bound T lets bind write straight into the fields and call the handlers of the activity
 * or any subclass, so those fields and handlers must not be private.
 */
public class GuideDetailActivity$$ViewBinder<T extends GuideDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the given description if an ID is absent, so any layout used with
   * this activity must hold all nineteen IDs. castView casts to the declared field type and fails
   * with the same description on a type mismatch.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_cover_photo, "field 'mGuideCoverPic'");
    target.mGuideCoverPic = finder.castView(view, R.id.guide_cover_photo, "field 'mGuideCoverPic'");
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'mGuideRoundPic'");
    target.mGuideRoundPic = finder.castView(view, R.id.icon_iv, "field 'mGuideRoundPic'");
    // The description names both the field and the method, because a missing view would break both
    // bindings.
    view = finder.findRequiredView(source, R.id.add_guide_btn, "field 'mAddGuideBtn' and method 'onGuideButtonClicked'");
    target.mAddGuideBtn = finder.castView(view, R.id.add_guide_btn, "field 'mAddGuideBtn'");
    // The debouncing listener drops further clicks that arrive right after the current one, so a
    // quick double tap reaches onGuideButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGuideButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.guide_desc, "field 'mGuideDesc'");
    target.mGuideDesc = finder.castView(view, R.id.guide_desc, "field 'mGuideDesc'");
    view = finder.findRequiredView(source, R.id.about_guide_panel, "field 'mAboutGuidePanel'");
    // Fields declared as plain View need no cast, so the found view is assigned as it is.
    target.mAboutGuidePanel = view;
    view = finder.findRequiredView(source, R.id.guide_display_date, "field 'mGuideDisplayDate'");
    target.mGuideDisplayDate = finder.castView(view, R.id.guide_display_date, "field 'mGuideDisplayDate'");
    view = finder.findRequiredView(source, R.id.guide_address, "field 'mGuideAddress'");
    target.mGuideAddress = finder.castView(view, R.id.guide_address, "field 'mGuideAddress'");
    view = finder.findRequiredView(source, R.id.location_address, "field 'mFullAddress'");
    target.mFullAddress = finder.castView(view, R.id.location_address, "field 'mFullAddress'");
    view = finder.findRequiredView(source, R.id.location_layout, "field 'mLocationPanel' and method 'startMaps'");
    target.mLocationPanel = view;
    // A tap anywhere on the location panel, not only on the map image, calls startMaps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startMaps();
      }
    });
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.agenda_guide_month, "field 'monthText'");
    target.monthText = finder.castView(view, R.id.agenda_guide_month, "field 'monthText'");
    view = finder.findRequiredView(source, R.id.agenda_guide_date, "field 'dateText'");
    target.dateText = finder.castView(view, R.id.agenda_guide_date, "field 'dateText'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbarLayout'");
    target.appbarLayout = finder.castView(view, R.id.appbar, "field 'appbarLayout'");
    view = finder.findRequiredView(source, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.date_panel, "field 'datePanel'");
    target.datePanel = view;
    view = finder.findRequiredView(source, R.id.cover_delete, "field 'deleteIcon' and method 'onDeleteCoverPhoto'");
    target.deleteIcon = finder.castView(view, R.id.cover_delete, "field 'deleteIcon'");
    // The cover icon is bound to onDeleteCoverPhoto, which in the activity behaves as Back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteCoverPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.collapsed_title_tv, "field 'collapsedTitleTv'");
    target.collapsedTitleTv = finder.castView(view, R.id.collapsed_title_tv, "field 'collapsedTitleTv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'expandedTitleTv'");
    target.expandedTitleTv = finder.castView(view, R.id.title_tv, "field 'expandedTitleTv'");
  }

  /**
   * Clears the view references so the activity stops pointing at its hierarchy; the click
   * listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mGuideCoverPic = null;
    target.mGuideRoundPic = null;
    target.mAddGuideBtn = null;
    target.mGuideDesc = null;
    target.mAboutGuidePanel = null;
    target.mGuideDisplayDate = null;
    target.mGuideAddress = null;
    target.mFullAddress = null;
    target.mLocationPanel = null;
    target.mMapView = null;
    target.monthText = null;
    target.dateText = null;
    target.appbarLayout = null;
    target.collapsingToolbarLayout = null;
    target.datePanel = null;
    target.deleteIcon = null;
    target.rootContainer = null;
    target.collapsedTitleTv = null;
    target.expandedTitleTv = null;
  }
}
