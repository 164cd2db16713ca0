/*
 * Adds the mainPanel binding on top of the paginated binder's bindings. Both bind and unbind call
 * super first, so the shared fields are handled together with mainPanel.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class CampusChannelsFragment$$ViewBinder<T extends CampusChannelsFragment> extends PaginatedFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
    target.mainPanel = finder.castView(view, R.id.main_panel, "field 'mainPanel'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mainPanel = null;
  }
}
