/*
 * Binds GuidesFragment's guide-specific views and click handlers on top of the list fields that
 * the paginated base binder sets, and clears them again on unbind. Each view is looked up by id,
 * cast to the field's type where needed and stored on the target. The skip button, campus menu and
 * search button also get click listeners that forward to the fragment's handler methods.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;

import com.valvilor.src.R;

public class GuidesFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.GuidesFragment> extends com.valvilor.src.ui.fragments.PaginatedFragment$$ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so the list, progress and error fields that the base
        // fragment uses are set before this class adds its own.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted description if the layout lacks this id, so the
        // fragment's layout must contain every id bound here.
        view = finder.findRequiredView(source, R.id.skip_guide_button, "field 'skipGuideButton' and method 'onSkipGuideButtonClick'");
        target.skipGuideButton = finder.castView(view, R.id.skip_guide_button, "field 'skipGuideButton'");
        // The debouncing listener ignores further clicks that come in quick succession, so a
        // double tap does not run the skip flow twice.
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onSkipGuideButtonClick();
            }
          });
        view = finder.findRequiredView(source, R.id.selected_campus_text_view, "field 'selectedCampusTextView'");
        target.selectedCampusTextView = finder.castView(view, R.id.selected_campus_text_view, "field 'selectedCampusTextView'");
        view = finder.findRequiredView(source, R.id.select_campus_drop_down_menu, "field 'campusSelectionMenu' and method 'onCampusesDropDownMenuClicked'");
        // The field is a plain View, so no cast is needed.
        target.campusSelectionMenu = view;
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onCampusesDropDownMenuClicked();
            }
          });
        view = finder.findRequiredView(source, R.id.fab_search, "field 'searchFab' and method 'onSearchBtnClick'");
        target.searchFab = view;
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onSearchBtnClick();
            }
          });
        view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
        target.mainPanel = finder.castView(view, R.id.main_panel, "field 'mainPanel'");
      }

  @Override public void unbind(T target) {
    // The base fields are cleared first and then the five this binder set, so the fragment keeps
    // no references to views that have been released.
    super.unbind(target);
    target.skipGuideButton = null;
    target.selectedCampusTextView = null;
    target.campusSelectionMenu = null;
    target.searchFab = null;
    target.mainPanel = null;
  }
}
