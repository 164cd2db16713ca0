/*
 * Binds the views of GuidesActivity's layout to its annotated fields and connects the Done
 * button's click to onDoneClicked. bind looks up each id in the source with findRequiredView,
 * which fails when the id is missing. It casts where the field has a narrower type than View and
 * attaches a click listener to the Done button. unbind clears the same seven fields, so bind has
 * to run after the layout has been inflated.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

// Generated code from Butter Knife. Do not modify!
public class GuidesActivity$$ViewBinder<T extends GuidesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.main_panel, "field 'myGuidePanel'");
    target.myGuidePanel = view;
    view = finder.findRequiredView(source, R.id.done, "field 'mFinishBtn' and method 'onDoneClicked'");
    target.mFinishBtn = finder.castView(view, R.id.done, "field 'mFinishBtn'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap does not call onDoneClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.error_view_layout, "field 'errorViewLayout'");
    target.errorViewLayout = finder.castView(view, R.id.error_view_layout, "field 'errorViewLayout'");
  }

  /**
   * Nulls every field that bind assigned, so the activity stops holding references to the views it
   * was bound to.
   */
  @Override public void unbind(T target) {
    target.progressBarLayout = null;
    target.scrollView = null;
    target.toolbar = null;
    target.myGuidePanel = null;
    target.mFinishBtn = null;
    target.errorView = null;
    target.errorViewLayout = null;
  }
}
