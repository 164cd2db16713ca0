/*
 * Wires an OthersGroupsFragment's views once the superclass binder has bound the inherited ones.
 * bind looks up the title, the search panel and the root container by id, and fails if any of them
 * is missing. unbind lets the superclass clear its own fields first.
 */
package com.valvilor.src.ui.fragments.campusPane;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.ModulePaginatedFragment$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class OthersGroupsFragment$$ViewBinder<T extends OthersGroupsFragment> extends ModulePaginatedFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.other_group_title, "field 'title'");
    target.title = finder.castView(view, R.id.other_group_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.search_panel, "field 'searchPanel' and method 'searchPanelClicked'");
    target.searchPanel = view;
    // The debouncing listener drops rapid repeat taps, so a burst of clicks on the search panel
    // calls searchPanelClicked once rather than opening several search screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.searchPanelClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.group_fragment, "field 'rootContainer'");
    target.rootContainer = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling these references stops the fragment holding on to views after its view hierarchy is
    // torn down.
    target.title = null;
    target.searchPanel = null;
    target.rootContainer = null;
  }
}
