/*
 * Looks up the photo-choice panels, dividers and upload image and text in a dialog's view tree,
 * stores them in fields of a PhotoSelectionDialog, and routes taps on four panels to that dialog's
 * single onClick. bind must run once the views exist and before the fields are read, and unbind
 * clears the same seven fields afterwards.
 */
package com.valvilor.src.ui.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class PhotoSelectionDialog$$ViewBinder<T extends PhotoSelectionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops binding with an error that quotes the given description when the id
    // is absent, so every view named in this method must exist in the layout.
    view = finder.findRequiredView(source, R.id.take_photo_panel, "field 'takePhotoPanel' and method 'onClick'");
    target.takePhotoPanel = view;
    // Each of the four click listeners calls the same onClick with the tapped view, so the dialog
    // can only tell the panels apart by that view. The debouncing wrapper drops repeat taps that
    // arrive before it resets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_photo_panel, "field 'deletePhotoPanel' and method 'onClick'");
    target.deletePhotoPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_photo_divider, "field 'deletePhotoDivider'");
    target.deletePhotoDivider = view;
    view = finder.findRequiredView(source, R.id.search_photo_panel, "field 'searchPhotoPanel' and method 'onClick'");
    target.searchPhotoPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_photo_divider, "field 'searchPhotoDivider'");
    target.searchPhotoDivider = view;
    view = finder.findRequiredView(source, R.id.uploadPhotoImage, "field 'uploadPhotoImageView'");
    // castView converts the found view to the field's declared type and fails with the description
    // if the view under this id is of another class.
    target.uploadPhotoImageView = finder.castView(view, R.id.uploadPhotoImage, "field 'uploadPhotoImageView'");
    view = finder.findRequiredView(source, R.id.uploadPhotoText, "field 'uploadPhotoTextView'");
    target.uploadPhotoTextView = finder.castView(view, R.id.uploadPhotoText, "field 'uploadPhotoTextView'");
    // This panel gets a listener but no field, so unbind has nothing to clear for it and its
    // listener stays attached.
    view = finder.findRequiredView(source, R.id.capture_photo_panel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.takePhotoPanel = null;
    target.deletePhotoPanel = null;
    target.deletePhotoDivider = null;
    target.searchPhotoPanel = null;
    target.searchPhotoDivider = null;
    target.uploadPhotoImageView = null;
    target.uploadPhotoTextView = null;
  }
}
