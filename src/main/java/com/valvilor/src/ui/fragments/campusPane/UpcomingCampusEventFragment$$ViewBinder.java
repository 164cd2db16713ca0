/*
 * Binds the title and the "view all" text of an UpcomingCampusEventFragment after the superclass
 * binding, and routes debounced taps on "view all" to onViewAllEventClicked. unbind nulls both
 * fields after the superclass has cleared its own.
 */
package com.valvilor.src.ui.fragments.campusPane;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.ModulePaginatedFragment$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class UpcomingCampusEventFragment$$ViewBinder<T extends UpcomingCampusEventFragment> extends ModulePaginatedFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.upcoming_campus_event_title, "field 'title'");
    target.title = finder.castView(view, R.id.upcoming_campus_event_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.view_all, "field 'viewAllTv' and method 'onViewAllEventClicked'");
    // castView converts the found view to the field's TextView type and reports the field's
    // description if the types do not match.
    target.viewAllTv = finder.castView(view, R.id.view_all, "field 'viewAllTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // This direct call is why onViewAllEventClicked only needs package visibility.
        target.onViewAllEventClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.title = null;
    target.viewAllTv = null;
  }
}
