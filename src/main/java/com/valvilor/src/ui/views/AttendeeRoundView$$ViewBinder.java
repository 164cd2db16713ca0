/*
 * Binds the two overflow counters, their backgrounds and the two face image slots of an
 * AttendeeRoundView. unbind() clears all of these references, including the face array.
 */
package com.valvilor.src.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class AttendeeRoundView$$ViewBinder<T extends AttendeeRoundView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more_faces_tv, "field 'moreTv'");
    target.moreTv = finder.castView(view, R.id.more_faces_tv, "field 'moreTv'");
    view = finder.findRequiredView(source, R.id.face_view_background, "field 'faceViewBg'");
    target.faceViewBg = finder.castView(view, R.id.face_view_background, "field 'faceViewBg'");
    view = finder.findRequiredView(source, R.id.more_faces1_tv, "field 'moreSingleFaceTv'");
    target.moreSingleFaceTv = finder.castView(view, R.id.more_faces1_tv, "field 'moreSingleFaceTv'");
    view = finder.findRequiredView(source, R.id.face_view1_background, "field 'faceSingleViewBg'");
    target.faceSingleViewBg = finder.castView(view, R.id.face_view1_background, "field 'faceSingleViewBg'");
    // The array order is fixed: face_view1 is index 0 and face_view2 is index 1, which matches how
    // AttendeeRoundView walks the slots.
    target.faceViewArray = ButterKnife.Finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.face_view1, "field 'faceViewArray'"),
        finder.<ImageView>findRequiredView(source, R.id.face_view2, "field 'faceViewArray'"));
  }

  @Override
  public void unbind(T target) {
    target.moreTv = null;
    target.faceViewBg = null;
    target.moreSingleFaceTv = null;
    target.faceSingleViewBg = null;
    target.faceViewArray = null;
  }
}
