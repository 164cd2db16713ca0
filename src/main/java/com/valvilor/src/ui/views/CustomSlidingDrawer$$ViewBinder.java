/*
 * Binds CustomSlidingDrawer's annotated fields: each id is looked up as a required view under
 * source, failing with the quoted field description if it is absent, and dimView is also cast to
 * FrameLayout. unbind nulls all three fields so the target stops holding its views.
 */
package com.valvilor.src.ui.views;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class CustomSlidingDrawer$$ViewBinder<T extends com.valvilor.src.ui.views.CustomSlidingDrawer> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewToggler, "field 'viewToggler'");
    target.viewToggler = view;
    view = finder.findRequiredView(source, R.id.listContainer, "field 'listContainer'");
    target.listContainer = view;
    view = finder.findRequiredView(source, R.id.dim_view, "field 'dimView'");
    target.dimView = finder.<FrameLayout>castView(view, R.id.dim_view, "field 'dimView'");
  }

  @Override public void unbind(T target) {
    target.viewToggler = null;
    target.listContainer = null;
    target.dimView = null;
  }
}
