/*
 * Connects the three views that ShowEventInviteActivity declares with @Bind to the inflated
 * layout, and routes taps on the refresh view to the activity's onClick through a debouncing
 * listener. findRequiredView fails when an id is missing, naming the field in its message; unbind
 * clears the same three fields so the views can be released.
 */
package com.valvilor.src.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ShowEventInviteActivity$$ViewBinder<T extends ShowEventInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'onClick'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.subtitleText, "field 'lastSynchedAt'");
    target.lastSynchedAt = finder.castView(view, R.id.subtitleText, "field 'lastSynchedAt'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.refresh = null;
    target.lastSynchedAt = null;
  }
}
