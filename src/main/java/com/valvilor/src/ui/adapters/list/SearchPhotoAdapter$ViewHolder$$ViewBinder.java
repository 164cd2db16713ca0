/*
 * Connects SearchPhotoAdapter.ViewHolder to its layout. bind looks up the view with id image and
 * stores it in pixaBayImageView, and unbind clears that field.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SearchPhotoAdapter$ViewHolder$$ViewBinder<T extends SearchPhotoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Stops binding with an error that names the field if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.image, "field 'pixaBayImageView'");
    target.pixaBayImageView = finder.castView(view, R.id.image, "field 'pixaBayImageView'");
  }

  @Override
  public void unbind(T target) {
    target.pixaBayImageView = null;
  }
}
