/*
 * Connects the about-group layout to AboutGroupFragment's fields and click handlers. bind looks up
 * each required view by id in source, casts it when the field needs a narrower type than View, and
 * stores it on the target. Both the join button and the members button call the same
 * onClick(View), so the fragment must tell them apart by the view it receives. unbind clears the
 * view fields that bind set.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class AboutGroupFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.groupdetails.AboutGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source, and the quoted label names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.group_icon, "field 'groupIconIv'");
    target.groupIconIv = finder.castView(view, R.id.group_icon, "field 'groupIconIv'");
    // The join button is both stored as a field and wired to onClick, which is why its lookup
    // label names both.
    view = finder.findRequiredView(source, R.id.join_btn, "field 'subscribeBtn' and method 'onClick'");
    target.subscribeBtn = finder.castView(view, R.id.join_btn, "field 'subscribeBtn'");
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the first one
    // has been handled, so a double tap runs doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_title, "field 'groupTitleTv'");
    target.groupTitleTv = finder.castView(view, R.id.group_title, "field 'groupTitleTv'");
    view = finder.findRequiredView(source, R.id.members_container, "field 'membersContainer'");
    // The members container is kept as a plain View, so no cast is needed.
    target.membersContainer = view;
    view = finder.findRequiredView(source, R.id.members_title, "field 'membersTitleTv'");
    target.membersTitleTv = finder.castView(view, R.id.members_title, "field 'membersTitleTv'");
    view = finder.findRequiredView(source, R.id.about_top_divider, "field 'aboutTopDivider'");
    target.aboutTopDivider = view;
    view = finder.findRequiredView(source, R.id.about_title, "field 'aboutTitle'");
    target.aboutTitle = finder.castView(view, R.id.about_title, "field 'aboutTitle'");
    view = finder.findRequiredView(source, R.id.about_tv, "field 'aboutTv'");
    target.aboutTv = finder.castView(view, R.id.about_tv, "field 'aboutTv'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = view;
    view = finder.findRequiredView(source, R.id.fragment_attendee_view, "field 'attendeePanel'");
    target.attendeePanel = finder.castView(view, R.id.fragment_attendee_view, "field 'attendeePanel'");
    // The members button gets only a click listener and no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.members_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here. The listeners stay attached to their views until those
    // views are dropped.
    target.groupIconIv = null;
    target.subscribeBtn = null;
    target.groupTitleTv = null;
    target.membersContainer = null;
    target.membersTitleTv = null;
    target.aboutTopDivider = null;
    target.aboutTitle = null;
    target.aboutTv = null;
    target.rootLayout = null;
    target.attendeePanel = null;
  }
}
