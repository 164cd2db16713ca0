/*
 * Binds the search dialog's location list, search box and progress view from a source by id, and
 * unbind clears all three. RoomsDialog reads editSearch through these fields.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.valvilor.src.R;

public class SearchPlaceDialog$$ViewBinder<T extends SearchPlaceDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_locations, "field 'listLocations'");
    target.listLocations = finder.castView(view, R.id.list_locations, "field 'listLocations'");
    view = finder.findRequiredView(source, R.id.edit_search, "field 'editSearch'");
    target.editSearch = finder.castView(view, R.id.edit_search, "field 'editSearch'");
    // progressBar gets the plain view with no cast, so a view of any type with this id is
    // accepted.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = view;
  }

  @Override public void unbind(T target) {
    target.listLocations = null;
    target.editSearch = null;
    target.progressBar = null;
  }
}
