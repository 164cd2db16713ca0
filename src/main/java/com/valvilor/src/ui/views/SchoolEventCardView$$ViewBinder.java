/*
 * Binds the views of SchoolEventCardView by id from the source into its fields and routes clicks
 * on the action button and on the card itself to the target's handlers. Every lookup is required,
 * so a layout missing any of these ids fails binding with the quoted field description.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SchoolEventCardView$$ViewBinder<T extends com.valvilor.src.ui.views.SchoolEventCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.event_picture, "field 'pictureIv'");
    target.pictureIv = finder.castView(view, R.id.event_picture, "field 'pictureIv'");
    view = finder.findRequiredView(source, R.id.eventTitle, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.eventTitle, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.eventSubTitle, "field 'subTitle'");
    target.subTitle = finder.castView(view, R.id.eventSubTitle, "field 'subTitle'");
    view = finder.findRequiredView(source, R.id.place, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.place, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.date, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.action_btn, "field 'actionBtn' and method 'onActionBtnClick'");
    target.actionBtn = finder.castView(view, R.id.action_btn, "field 'actionBtn'");
    // The debouncing listener drops clicks that follow one another too quickly.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onActionBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.more_faces_tv, "field 'moreFacesTv'");
    target.moreFacesTv = finder.castView(view, R.id.more_faces_tv, "field 'moreFacesTv'");
    view = finder.findRequiredView(source, R.id.face_view_background, "field 'faceViewBackground'");
    target.faceViewBackground = finder.castView(view, R.id.face_view_background, "field 'faceViewBackground'");
    // card_view has no field; it is looked up only to forward its clicks to onCardClick.
    view = finder.findRequiredView(source, R.id.card_view, "method 'onCardClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCardClick();
        }
      });
    // The array keeps this order, face_view1 at index 0 and face_view2 at index 1, which is the
    // order setFaceIcons fills; its length of two matches MAX_FACES.
    target.faceViewArray = ButterKnife.Finder.arrayOf(
        finder.<android.widget.ImageView>findRequiredView(source, R.id.face_view1, "field 'faceViewArray'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.face_view2, "field 'faceViewArray'"));
  }

  @Override public void unbind(T target) {
    // After unbind all of the target's view fields are null, so its setters must not be called
    // until it is bound again.
    target.pictureIv = null;
    target.titleTv = null;
    target.subTitle = null;
    target.addressTv = null;
    target.dateTv = null;
    target.actionBtn = null;
    target.moreFacesTv = null;
    target.faceViewBackground = null;
    target.faceViewArray = null;
  }
}
