/*
 * Binds the profile fragment's views and click handlers from an inflated layout. bind looks up
 * each view by resource id in source through the Finder, casts it to the target field's type and
 * stores it on the fragment. For the interactive views, it also installs debouncing click
 * listeners that call back into the fragment. unbind later clears every field that bind assigned,
 * so bind must run before those fields are used, and unbind must run once the views go away.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

/**
 * The bound type only needs to extend UserProfileFragment, and every field and handler it touches
 * must be reachable from this package. Without that, the direct assignments and calls below would
 * not compile.
 */
public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches, such as a View or an Activity. The local view is
   * reused for every lookup, so each listener must be attached right after its own lookup and
   * before view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error message. A required lookup throws if the id is
    // absent from source, so one missing view stops the remaining bindings.
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.about_me, "field 'aboutMe'");
    target.aboutMe = finder.castView(view, R.id.about_me, "field 'aboutMe'");
    view = finder.findRequiredView(source, R.id.user_info_panel, "field 'userInfoPanel'");
    target.userInfoPanel = finder.castView(view, R.id.user_info_panel, "field 'userInfoPanel'");
    view = finder.findRequiredView(source, R.id.user_profile_photo, "field 'userProfilePhoto'");
    target.userProfilePhoto = finder.castView(view, R.id.user_profile_photo, "field 'userProfilePhoto'");
    view = finder.findRequiredView(source, R.id.user_profile_photo_without_cover, "field 'userProfilePhotoWithoutCover'");
    target.userProfilePhotoWithoutCover = finder.castView(view, R.id.user_profile_photo_without_cover, "field 'userProfilePhotoWithoutCover'");
    // The cover photo is the one optional lookup, and it returns null when the layout has no such
    // id. A null passes through castView, so coverPhoto can be null after bind, and any code
    // reading it has to allow for that.
    view = finder.findOptionalView(source, R.id.user_cover_photo, null);
    // castView fails with a message naming the field if the found view is not of the field's
    // declared type. A type mismatch therefore shows up here, at bind time, rather than later when
    // the field is used.
    target.coverPhoto = finder.castView(view, R.id.user_cover_photo, "field 'coverPhoto'");
    view = finder.findRequiredView(source, R.id.fb_text, "field 'fbText'");
    target.fbText = finder.castView(view, R.id.fb_text, "field 'fbText'");
    view = finder.findRequiredView(source, R.id.twitter_text, "field 'twitterTv'");
    target.twitterTv = finder.castView(view, R.id.twitter_text, "field 'twitterTv'");
    view = finder.findRequiredView(source, R.id.snap_text, "field 'snapTv'");
    target.snapTv = finder.castView(view, R.id.snap_text, "field 'snapTv'");
    view = finder.findRequiredView(source, R.id.insta_text, "field 'instaTv'");
    target.instaTv = finder.castView(view, R.id.insta_text, "field 'instaTv'");
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
    target.rootContainer = finder.castView(view, R.id.root_container, "field 'rootContainer'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbarLayout'");
    target.appbarLayout = finder.castView(view, R.id.appbar, "field 'appbarLayout'");
    view = finder.findRequiredView(source, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    // The description names both the field and the handler because this one view supplies the
    // deleteIcon field and also receives a listener.
    view = finder.findRequiredView(source, R.id.cover_delete, "field 'deleteIcon' and method 'onDeleteCoverPhoto'");
    target.deleteIcon = finder.castView(view, R.id.cover_delete, "field 'deleteIcon'");
    // Debouncing listeners share one enabled flag across all instances. After one click, a second
    // click on any bound view is dropped until the main thread re-enables it, which blocks double
    // taps from running two handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteCoverPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolBarTitle'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    // The edit button here and the edit button in the without-cover layout both route to
    // onEditButtonClicked. The fragment gets the same action whichever of the two layouts is on
    // screen.
    view = finder.findRequiredView(source, R.id.edit_profile_button, "field 'editButton' and method 'onEditButtonClicked'");
    target.editButton = finder.castView(view, R.id.edit_profile_button, "field 'editButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_button_without_cover, "field 'editButtonWithoutCover' and method 'onEditButtonClicked'");
    target.editButtonWithoutCover = finder.castView(view, R.id.edit_profile_button_without_cover, "field 'editButtonWithoutCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditButtonClicked();
      }
    });
    // manageCalendar and googleAccName are each stored as a field and also wired to their own
    // handler.
    view = finder.findRequiredView(source, R.id.manage_calendar, "field 'manageCalendar' and method 'onManagedClicked'");
    target.manageCalendar = finder.castView(view, R.id.manage_calendar, "field 'manageCalendar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onManagedClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.google_acc_name, "field 'googleAccName' and method 'onGoogleAccountClicked'");
    target.googleAccName = finder.castView(view, R.id.google_acc_name, "field 'googleAccName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoogleAccountClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_without_cover, "field 'withoutCoverLayout'");
    target.withoutCoverLayout = finder.castView(view, R.id.layout_without_cover, "field 'withoutCoverLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_withoutCover, "field 'toolbarWithoutCover'");
    target.toolbarWithoutCover = finder.castView(view, R.id.toolbar_withoutCover, "field 'toolbarWithoutCover'");
    view = finder.findRequiredView(source, R.id.toolbar_title_without_cover, "field 'toolbarTitleWithoutCover'");
    target.toolbarTitleWithoutCover = finder.castView(view, R.id.toolbar_title_without_cover, "field 'toolbarTitleWithoutCover'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toobar'");
    target.toobar = finder.castView(view, R.id.toolbar, "field 'toobar'");
    view = finder.findRequiredView(source, R.id.fb_tick, "field 'fbTick'");
    target.fbTick = finder.castView(view, R.id.fb_tick, "field 'fbTick'");
    view = finder.findRequiredView(source, R.id.twitter_tick, "field 'twitterTick'");
    target.twitterTick = finder.castView(view, R.id.twitter_tick, "field 'twitterTick'");
    view = finder.findRequiredView(source, R.id.insta_tick, "field 'instaTick'");
    target.instaTick = finder.castView(view, R.id.insta_tick, "field 'instaTick'");
    view = finder.findRequiredView(source, R.id.snap_tick, "field 'snapTick'");
    target.snapTick = finder.castView(view, R.id.snap_tick, "field 'snapTick'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'indicatorView'");
    view = finder.findRequiredView(source, R.id.user_cover_photo_layout, "field 'coverPhotoLayout'");
    target.coverPhotoLayout = finder.castView(view, R.id.user_cover_photo_layout, "field 'coverPhotoLayout'");
    // The bound fields end here. The lookups that follow attach listeners only and keep no
    // reference on the fragment.
    view = finder.findRequiredView(source, R.id.fb_image, "field 'fbView'");
    target.fbView = finder.castView(view, R.id.fb_image, "field 'fbView'");
    // Only a click handler is bound, so the description omits a field name and unbind has nothing
    // to clear for this view.
    view = finder.findRequiredView(source, R.id.logout_layout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_layout, "method 'onSettingsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    // back calls onDeleteCoverPhoto, the same handler as the cover_delete icon above. A click on
    // either view runs identical code in the fragment.
    view = finder.findRequiredView(source, R.id.back, "method 'onDeleteCoverPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteCoverPhoto();
      }
    });
    // The four social account rows share one handler, onClick. Each passes the clicked view p0, so
    // the single method receives which row, Facebook, Twitter, Instagram or Snap, was tapped.
    view = finder.findRequiredView(source, R.id.facebook_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.twitter_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.insta_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.snap_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * unbind nulls all 32 fields that bind stored, in the same order, so the fragment holds no view
   * references after its layout is gone. It leaves the click listeners in place on the views, and
   * the views themselves still reference the target through them.
   */
  @Override public void unbind(T target) {
    target.userName = null;
    target.schoolName = null;
    target.aboutMe = null;
    target.userInfoPanel = null;
    target.userProfilePhoto = null;
    target.userProfilePhotoWithoutCover = null;
    target.coverPhoto = null;
    target.fbText = null;
    target.twitterTv = null;
    target.snapTv = null;
    target.instaTv = null;
    target.rootContainer = null;
    target.appbarLayout = null;
    target.collapsingToolbarLayout = null;
    target.deleteIcon = null;
    target.toolBarTitle = null;
    target.scrollView = null;
    target.editButton = null;
    target.editButtonWithoutCover = null;
    target.manageCalendar = null;
    target.googleAccName = null;
    target.withoutCoverLayout = null;
    target.toolbarWithoutCover = null;
    target.toolbarTitleWithoutCover = null;
    target.toobar = null;
    target.fbTick = null;
    target.twitterTick = null;
    target.instaTick = null;
    target.snapTick = null;
    target.indicatorView = null;
    target.coverPhotoLayout = null;
    target.fbView = null;
  }
}
