/*
 * Binds the officer list fragment's own views by resource id after the parent binder has bound the
 * paginated list views. It also attaches a debounced click handler to the add button that calls
 * the fragment's onAddOfficerLayout. unbind clears the three view fields after the parent clears
 * its own.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.flexbox.FlexboxLayout;
import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.PaginatedFragment$$ViewBinder;
import com.calroto.atlas.util.views.MaxHeightScrollView;

public class OfficersListFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.groupdetails.OfficersListFragment> extends PaginatedFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // addUsersButton is a plain View, so it needs no cast. The next two fields are cast to their
    // widget types, and the field name is given for the failure message.
    view = finder.findRequiredView(source, R.id.add_officer_layout, "field 'addUsersButton'");
    target.addUsersButton = view;
    view = finder.findRequiredView(source, R.id.labels_scroll_view, "field 'maxHeightScrollView'");
    target.maxHeightScrollView = finder.<MaxHeightScrollView>castView(view, R.id.labels_scroll_view, "field 'maxHeightScrollView'");
    view = finder.findRequiredView(source, R.id.labels_view, "field 'selectedParentLayout'");
    target.selectedParentLayout = finder.<FlexboxLayout>castView(view, R.id.labels_view, "field 'selectedParentLayout'");
    // The click handler goes on add_officer_btn, which is a different id from the
    // add_officer_layout stored in addUsersButton.
    view = finder.findRequiredView(source, R.id.add_officer_btn, "method 'onAddOfficerLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onAddOfficerLayout();
        }
      });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.addUsersButton = null;
    target.maxHeightScrollView = null;
    target.selectedParentLayout = null;
  }
}
