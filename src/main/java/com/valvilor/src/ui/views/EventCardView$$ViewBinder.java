/*
 * Fills EventCardView's annotated fields: each id is looked up as a required view under source,
 * failing with the quoted field description if it is absent, and is cast to ImageView or TextView.
 * The three face views are gathered in id order, face_view1 to face_view3, into faceViewArray, and
 * setFaceIcons pairs each index with the subscriber at the same position. unbind nulls every
 * field, including the array reference.
 */
package com.valvilor.src.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class EventCardView$$ViewBinder<T extends com.valvilor.src.ui.views.EventCardView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.<ImageView>castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.more_faces_tv, "field 'moreFacesTv'");
    target.moreFacesTv = finder.<TextView>castView(view, R.id.more_faces_tv, "field 'moreFacesTv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.<TextView>castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.face_view_background, "field 'faceViewBg'");
    target.faceViewBg = finder.<ImageView>castView(view, R.id.face_view_background, "field 'faceViewBg'");
    // The array has three entries, matching MAX_FACES, and setFaceIcons loops up to MAX_FACES
    // without checking the array's length.
    target.faceViewArray = ButterKnife.Finder.arrayOf(
        finder.<android.widget.ImageView>findRequiredView(source, R.id.face_view1, "field 'faceViewArray'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.face_view2, "field 'faceViewArray'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.face_view3, "field 'faceViewArray'")
    );
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.moreFacesTv = null;
    target.titleTv = null;
    target.faceViewBg = null;
    target.faceViewArray = null;
  }
}
