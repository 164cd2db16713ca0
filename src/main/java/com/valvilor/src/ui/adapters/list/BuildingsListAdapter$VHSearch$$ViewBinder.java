/*
 * Binds the search header holder: it stores the search field and routes clicks on the clear button
 * to the holder's onClearBtnClick, which empties the field.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class BuildingsListAdapter$VHSearch$$ViewBinder<T extends BuildingsListAdapter.VHSearch> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchField, "field 'searchField'");
    target.searchField = finder.castView(view, R.id.searchField, "field 'searchField'");
    view = finder.findRequiredView(source, R.id.clearSearchBtn, "method 'onClearBtnClick'");
    // The debouncing listener drops clicks that arrive in quick succession, so one tap clears the
    // field once; unbind nulls the field but leaves this listener on the button.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearBtnClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.searchField = null;
  }
}
