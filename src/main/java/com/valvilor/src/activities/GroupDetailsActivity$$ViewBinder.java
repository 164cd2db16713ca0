/*
 * Attaches the group details screen's views, four click handlers and two strings to a
 * GroupDetailsActivity, and clears the view references again on unbind. bind looks up each view by
 * id in the source, casts it to the field's declared type and stores it on the target. Four of the
 * views also get a debouncing listener that forwards the tap to a method on the target. unbind
 * clears only the view fields and leaves the two strings set.
 */
package com.valvilor.src.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class GroupDetailsActivity$$ViewBinder<T extends GroupDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids fails
   * here, and the quoted description names the field in the error. Without this, a null field
   * would only surface later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbarLayout'");
    target.appbarLayout = finder.castView(view, R.id.appbar, "field 'appbarLayout'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleCardView'");
    target.titleCardView = finder.castView(view, R.id.title_view, "field 'titleCardView'");
    view = finder.findRequiredView(source, R.id.guide_cover_photo, "field 'groupCover'");
    target.groupCover = finder.castView(view, R.id.guide_cover_photo, "field 'groupCover'");
    view = finder.findRequiredView(source, R.id.guide_cover_photo_mask, "field 'groupCoverMask'");
    target.groupCoverMask = finder.castView(view, R.id.guide_cover_photo_mask, "field 'groupCoverMask'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.main_callapsing, "field 'collapsingLayout'");
    target.collapsingLayout = finder.castView(view, R.id.main_callapsing, "field 'collapsingLayout'");
    // The description names both the field and the click method because this one view serves both
    // bindings: the same object is cast for the field and then given the listener.
    view = finder.findRequiredView(source, R.id.add_button, "field 'addEventButton' and method 'onCreateEventClick'");
    target.addEventButton = finder.castView(view, R.id.add_button, "field 'addEventButton'");
    // DebouncingOnClickListener ignores a second tap that arrives before the first one has been
    // handled on the main thread, so a quick double tap opens the create-event screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onCreateEventClick();
      }
    });
    view = finder.findRequiredView(source, R.id.actionbar_back_icon, "field 'backArrow' and method 'onBackPress'");
    target.backArrow = finder.castView(view, R.id.actionbar_back_icon, "field 'backArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onBackPress();
      }
    });
    view = finder.findRequiredView(source, R.id.group_about_tv, "field 'aboutTv' and method 'onAboutGroupClicked'");
    target.aboutTv = finder.castView(view, R.id.group_about_tv, "field 'aboutTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onAboutGroupClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.add_group_btn, "field 'addGroupBtn' and method 'joinGroup'");
    target.addGroupBtn = finder.castView(view, R.id.add_group_btn, "field 'addGroupBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.joinGroup();
      }
    });
    // mainPanel and containerRoot are declared as plain View, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.main_panel, "field 'mainPanel'");
    target.mainPanel = view;
    view = finder.findRequiredView(source, R.id.container_root, "field 'containerRoot'");
    target.containerRoot = view;
    view = finder.findRequiredView(source, R.id.collapsed_title_tv, "field 'collapsedTitleTv'");
    target.collapsedTitleTv = finder.castView(view, R.id.collapsed_title_tv, "field 'collapsedTitleTv'");
    view = finder.findRequiredView(source, R.id.send_comment_edittext, "field 'commentsDiscussionEditText'");
    target.commentsDiscussionEditText = finder.castView(view, R.id.send_comment_edittext, "field 'commentsDiscussionEditText'");
    // The strings come from the resources of the context the finder derives from the source. They
    // are plain values rather than views, which is why unbind leaves them untouched.
    Resources res = finder.getContext(source).getResources();
    target.textJoin = res.getString(R.string.group_details_join);
    target.textJoined = res.getString(R.string.group_details_joined);
  }

  /**
   * Only the fifteen view fields are nulled; textJoin and textJoined keep their values.
   */
  @Override public void unbind(T target) {
    target.appbarLayout = null;
    target.tabLayout = null;
    target.titleCardView = null;
    target.groupCover = null;
    target.groupCoverMask = null;
    target.viewPager = null;
    target.collapsingLayout = null;
    target.addEventButton = null;
    target.backArrow = null;
    target.aboutTv = null;
    target.addGroupBtn = null;
    target.mainPanel = null;
    target.containerRoot = null;
    target.collapsedTitleTv = null;
    target.commentsDiscussionEditText = null;
  }
}
