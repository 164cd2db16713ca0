/*
 * Binds the nine views of a guide list row holder: two rounded images, a check icon, a loading
 * indicator and five text fields. Unbind sets every one of those fields back to null.
 */
package com.valvilor.src.ui.adapters.list.guides;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wang.avi.AVLoadingIndicatorView;

public class GuidesAdapter$ViewHolder$$ViewBinder<T extends GuidesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a row layout missing any of these ids makes binding fail. The
   * explicit type arguments on castView set the cast for each field: RoundedImageView for both
   * rounded images, AVLoadingIndicatorView for the indicator, ImageView for the check icon and
   * TextView for the rest.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_image_view, "field 'guideImage'");
    target.guideImage = finder.<RoundedImageView>castView(view, R.id.guide_image_view, "field 'guideImage'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
    target.avloadingIndicatorView = finder.<AVLoadingIndicatorView>castView(view, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
    view = finder.findRequiredView(source, R.id.guide_alpha_image_view, "field 'guideAlphaImage'");
    target.guideAlphaImage = finder.<RoundedImageView>castView(view, R.id.guide_alpha_image_view, "field 'guideAlphaImage'");
    view = finder.findRequiredView(source, R.id.guide_checked_image_view, "field 'guideCheckedImage'");
    target.guideCheckedImage = finder.<ImageView>castView(view, R.id.guide_checked_image_view, "field 'guideCheckedImage'");
    view = finder.findRequiredView(source, R.id.guide_name_text_view, "field 'guideName'");
    target.guideName = finder.<TextView>castView(view, R.id.guide_name_text_view, "field 'guideName'");
    view = finder.findRequiredView(source, R.id.calendar_day_date, "field 'dayDate'");
    target.dayDate = finder.<TextView>castView(view, R.id.calendar_day_date, "field 'dayDate'");
    view = finder.findRequiredView(source, R.id.guide_date_text_view, "field 'guideDate'");
    target.guideDate = finder.<TextView>castView(view, R.id.guide_date_text_view, "field 'guideDate'");
    view = finder.findRequiredView(source, R.id.guide_location_text_view, "field 'guideLocation'");
    target.guideLocation = finder.<TextView>castView(view, R.id.guide_location_text_view, "field 'guideLocation'");
    view = finder.findRequiredView(source, R.id.guide_description_text_view, "field 'guideDescription'");
    target.guideDescription = finder.<TextView>castView(view, R.id.guide_description_text_view, "field 'guideDescription'");
  }

  /**
   * Clears the same nine fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.guideImage = null;
    target.avloadingIndicatorView = null;
    target.guideAlphaImage = null;
    target.guideCheckedImage = null;
    target.guideName = null;
    target.dayDate = null;
    target.guideDate = null;
    target.guideLocation = null;
    target.guideDescription = null;
  }
}
