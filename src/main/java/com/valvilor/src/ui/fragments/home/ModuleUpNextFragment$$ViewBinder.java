/*
 * Binds the up-next module's title, event list, error view and root layout into
 * ModuleUpNextFragment, and routes taps on the agenda link to its onClick. Each view is required,
 * so a layout missing one of these ids fails at bind time.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ModuleUpNextFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.home.ModuleUpNextFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.up_next_title, "field 'upNextTitle'");
    target.upNextTitle = finder.castView(view, R.id.up_next_title, "field 'upNextTitle'");
    view = finder.findRequiredView(source, R.id.up_next_events, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.up_next_events, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
    target.rootContainer = view;
    // The agenda link is bound only for its click, so no field holds it and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.view_agenda, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops the view references so the fragment holds no views after its layout is gone.
   */
  @Override public void unbind(T target) {
    target.upNextTitle = null;
    target.recyclerView = null;
    target.errorView = null;
    target.rootContainer = null;
  }
}
