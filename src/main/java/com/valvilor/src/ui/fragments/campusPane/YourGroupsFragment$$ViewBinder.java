/*
 * Connects a YourGroupsFragment layout's views to its fields after the parent binder has bound the
 * paginated-module views, and wires the view-all click. unbind clears the same three fields so the
 * fragment keeps no views once its layout is gone.
 */
package com.valvilor.src.ui.fragments.campusPane;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.ModulePaginatedFragment$$ViewBinder;

public class YourGroupsFragment$$ViewBinder<T extends YourGroupsFragment> extends ModulePaginatedFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.other_group_title, "field 'title'");
    target.title = finder.castView(view, R.id.other_group_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.group_fragment, "field 'groupFragmentContainer'");
    target.groupFragmentContainer = view;
    view = finder.findRequiredView(source, R.id.view_all, "field 'viewAll' and method 'onViewAllClicked'");
    target.viewAll = finder.castView(view, R.id.view_all, "field 'viewAll'");
    // Clicks go through a debouncing listener, so rapid repeat taps do not start the group list
    // more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewAllClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.title = null;
    target.groupFragmentContainer = null;
    target.viewAll = null;
  }
}
