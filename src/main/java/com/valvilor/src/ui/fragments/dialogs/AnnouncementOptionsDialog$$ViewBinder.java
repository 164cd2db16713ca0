/*
 * Binds the announcement options dialog: an animated container view, four choice views (archive,
 * not going, maybe, going) and the root container. Every clickable view, the root included, sends
 * its click to the same target.onClick(View). onClick must therefore tell the choices apart by the
 * View it receives.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class AnnouncementOptionsDialog$$ViewBinder<T extends AnnouncementOptionsDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.animated_view, "field 'animatedView'");
    // animatedView is stored as a plain View, so no castView call is needed.
    target.animatedView = view;
    view = finder.findRequiredView(source, R.id.archive_tv, "field 'archiveTv' and method 'onClick'");
    target.archiveTv = finder.castView(view, R.id.archive_tv, "field 'archiveTv'");
    // DebouncingOnClickListener ignores further clicks until its posted re-enable has run on the
    // main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.not_going_tv, "field 'notGoingTV' and method 'onClick'");
    target.notGoingTV = finder.castView(view, R.id.not_going_tv, "field 'notGoingTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.maybe_tv, "field 'maybeTv' and method 'onClick'");
    target.maybeTv = finder.castView(view, R.id.maybe_tv, "field 'maybeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.going_tv, "field 'goingTv' and method 'onClick'");
    target.goingTv = finder.castView(view, R.id.going_tv, "field 'goingTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // root_container gets the shared onClick but no field, so unbind has nothing to clear for it.
    // Taps on the container itself arrive with the root view as p0.
    view = finder.findRequiredView(source, R.id.root_container, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the five stored views so the target no longer holds them. Listeners set in bind are left
   * on the views.
   */
  @Override public void unbind(T target) {
    target.animatedView = null;
    target.archiveTv = null;
    target.notGoingTV = null;
    target.maybeTv = null;
    target.goingTv = null;
  }
}
