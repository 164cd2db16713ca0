/*
 * Binds the comment attachment dialog: five views each get a debounced click listener that calls
 * one handler on the target, for document, location, photo library, camera and video. Only the
 * document and location views are also kept as fields, so those two are all that unbind clears.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CommentAttachmentDialog$$ViewBinder<T extends CommentAttachmentDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing document_button is
    // reported against both.
    view = finder.findRequiredView(source, R.id.document_button, "field 'docView' and method 'onSendDocClick'");
    target.docView = finder.castView(view, R.id.document_button, "field 'docView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSendDocClick();
      }
    });
    view = finder.findRequiredView(source, R.id.location, "field 'locView' and method 'onSendLocationClick'");
    target.locView = finder.castView(view, R.id.location, "field 'locView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSendLocationClick();
      }
    });
    // The gallery, camera and video views are looked up only to attach listeners, so the target
    // stores no reference to them.
    view = finder.findRequiredView(source, R.id.open_gallery_btn, "method 'onPhotoLibraryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPhotoLibraryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.camera_button, "method 'onTakePhotoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTakePhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.take_video_btn, "method 'onTakeVideoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTakeVideoClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.docView = null;
    target.locView = null;
  }
}
