/*
 * Connects GoogleCalendarsActivity's @Bind fields and @OnClick handlers to the views in its
 * layout, and releases them again. bind looks up each id with findRequiredView, which throws with
 * the quoted description if the view is missing. It casts each view to its field's type and
 * attaches click wrappers for remove_account, cross_icon and done. unbind sets the fields back to
 * null.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

/**
 * Lives in the activity's package so it can write the activity's package-private fields and call
 * its package-private handlers directly.
 */
public class GoogleCalendarsActivity$$ViewBinder<T extends com.valvilor.src.activities.GoogleCalendarsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single variable reused for each lookup in turn.
    View view;
    view = finder.findRequiredView(source, R.id.emptyTv, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.emptyTv, "field 'emptyTextView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.google_acc_name, "field 'googleAccName'");
    target.googleAccName = finder.castView(view, R.id.google_acc_name, "field 'googleAccName'");
    view = finder.findRequiredView(source, R.id.remove_account, "field 'removeAccountView' and method 'onRemoveAccountClicked'");
    target.removeAccountView = finder.castView(view, R.id.remove_account, "field 'removeAccountView'");
    // DebouncingOnClickListener ignores clicks that follow another one too closely, so a double
    // tap does not open two removal dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRemoveAccountClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.onboarding_info_text, "field 'onBoardingTextView'");
    target.onBoardingTextView = finder.castView(view, R.id.onboarding_info_text, "field 'onBoardingTextView'");
    view = finder.findRequiredView(source, R.id.setup_calendar, "field 'setUPCalendarTv'");
    target.setUPCalendarTv = finder.castView(view, R.id.setup_calendar, "field 'setUPCalendarTv'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolBarTitle'");
    view = finder.findRequiredView(source, R.id.cross_icon, "field 'crossIcon' and method 'onClick'");
    target.crossIcon = finder.castView(view, R.id.cross_icon, "field 'crossIcon'");
    // cross_icon and done share onClick, which tells them apart by view.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
    target.mainPanel = finder.castView(view, R.id.main_panel, "field 'mainPanel'");
    // done is looked up only to attach a listener; no field holds it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.done, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; listeners already set on the views stay attached.
   */
  @Override public void unbind(T target) {
    target.emptyTextView = null;
    target.recyclerView = null;
    target.googleAccName = null;
    target.removeAccountView = null;
    target.onBoardingTextView = null;
    target.setUPCalendarTv = null;
    target.toolBarTitle = null;
    target.crossIcon = null;
    target.mainPanel = null;
  }
}
