/*
 * Looks up the group description text, the description panel, the upcoming-event holder and the
 * main panel by id, and stores them on a JoinGroupFragment. unbind nulls the same four fields.
 * Every lookup is required, so a layout that lacks any of these ids fails at bind time with the
 * quoted field description.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class JoinGroupFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.JoinGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_description_tv, "field 'groupDescription'");
    target.groupDescription = finder.castView(view, R.id.group_description_tv, "field 'groupDescription'");
    view = finder.findRequiredView(source, R.id.about_desc_panel, "field 'descPanel'");
    target.descPanel = view;
    view = finder.findRequiredView(source, R.id.fragment_upcoming_campus_event_module_holder, "field 'mUpcomingEventHolder'");
    target.mUpcomingEventHolder = finder.castView(view, R.id.fragment_upcoming_campus_event_module_holder, "field 'mUpcomingEventHolder'");
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
    target.mainPanel = view;
  }

  @Override public void unbind(T target) {
    target.groupDescription = null;
    target.descPanel = null;
    target.mUpcomingEventHolder = null;
    target.mainPanel = null;
  }
}
