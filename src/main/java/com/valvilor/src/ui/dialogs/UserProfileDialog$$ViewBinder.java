/*
 * Finds the profile dialog's views by id, casts each one to its field's declared type and stores
 * it on a UserProfileDialog. It then wires the back, delete, message, connect and more controls to
 * the dialog's handlers. The layout carries paired with-cover and without-cover variants of the
 * profile photo, toolbar title, connect, connected and more controls, and bind fills both views of
 * each pair. bind must run after the views exist and before the fields are used. unbind later
 * nulls every field that bind set but leaves the click listeners on their views.
 */
package com.valvilor.src.ui.dialogs;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.skinable.SkinableButton;
import com.valvilor.src.ui.views.skinable.SkinableTextView;
import com.wang.avi.AVLoadingIndicatorView;

public class UserProfileDialog$$ViewBinder<T extends UserProfileDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup stops binding with an error naming its field, such as "field
    // 'userName'", when the id is absent. A layout missing any of these ids therefore cannot bind
    // at all.
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    // castView takes its target type from the field, so changing a field's type in the dialog
    // changes the cast that is checked here.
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
    // This is the one optional lookup in bind. With no user_cover_photo view it yields null,
    // castView passes the null through, and coverPhoto stays null, so code that reads it must
    // check for null first.
    view = finder.findOptionalView(source, R.id.user_cover_photo, null);
    target.coverPhoto = finder.castView(view, R.id.user_cover_photo, "field 'coverPhoto'");
    // Unlike coverPhoto, coverPhotoLayout is required, so a layout may lack the cover photo but
    // not this view.
    view = finder.findRequiredView(source, R.id.user_cover_photo_layout, "field 'coverPhotoLayout'");
    target.coverPhotoLayout = finder.castView(view, R.id.user_cover_photo_layout, "field 'coverPhotoLayout'");
    // The four social text views and the four account rows below are bound as fields only, and no
    // click handler is attached to any of them here.
    view = finder.findRequiredView(source, R.id.fb_text, "field 'fbText'");
    target.fbText = finder.castView(view, R.id.fb_text, "field 'fbText'");
    view = finder.findRequiredView(source, R.id.twitter_text, "field 'twitterTv'");
    target.twitterTv = finder.castView(view, R.id.twitter_text, "field 'twitterTv'");
    view = finder.findRequiredView(source, R.id.snap_text, "field 'snapTv'");
    target.snapTv = finder.castView(view, R.id.snap_text, "field 'snapTv'");
    view = finder.findRequiredView(source, R.id.insta_text, "field 'instaTv'");
    target.instaTv = finder.castView(view, R.id.insta_text, "field 'instaTv'");
    view = finder.findRequiredView(source, R.id.facebook_account, "field 'fbLayout'");
    target.fbLayout = finder.castView(view, R.id.facebook_account, "field 'fbLayout'");
    view = finder.findRequiredView(source, R.id.twitter_account, "field 'twitterLayout'");
    target.twitterLayout = finder.castView(view, R.id.twitter_account, "field 'twitterLayout'");
    view = finder.findRequiredView(source, R.id.insta_account, "field 'instaLayout'");
    target.instaLayout = finder.castView(view, R.id.insta_account, "field 'instaLayout'");
    view = finder.findRequiredView(source, R.id.snap_account, "field 'snapLayout'");
    target.snapLayout = finder.castView(view, R.id.snap_account, "field 'snapLayout'");
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
    target.rootContainer = finder.castView(view, R.id.root_container, "field 'rootContainer'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbarLayout'");
    target.appbarLayout = finder.castView(view, R.id.appbar, "field 'appbarLayout'");
    view = finder.findRequiredView(source, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.main_callapsing, "field 'collapsingToolbarLayout'");
    // The delete icon and the back view both call onBackClicked, which takes no view argument, so
    // either one triggers the same action.
    view = finder.findRequiredView(source, R.id.cover_delete, "field 'deleteIcon' and method 'onBackClicked'");
    target.deleteIcon = finder.castView(view, R.id.cover_delete, "field 'deleteIcon'");
    // The listener is set before view is reassigned by the next lookup. Each listener captures
    // target rather than view, so reusing the variable does not affect earlier listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolBarTitle'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.send_message_button, "field 'sendMessageButton' and method 'onSendMsgClick'");
    target.sendMessageButton = finder.castView(view, R.id.send_message_button, "field 'sendMessageButton'");
    // The debouncing wrapper drops taps that arrive before it resets, so a fast double tap does
    // not always produce two onSendMsgClick calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendMsgClick(p0);
      }
    });
    // Four buttons, connect and connected in both cover variants, call onConnectionsClick with the
    // tapped view. That argument is the only thing that distinguishes which of the four was
    // pressed.
    view = finder.findRequiredView(source, R.id.connect_button, "field 'connectButton' and method 'onConnectionsClick'");
    target.connectButton = finder.castView(view, R.id.connect_button, "field 'connectButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConnectionsClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_button_without_cover, "field 'connectButtonWithoutCover' and method 'onConnectionsClick'");
    target.connectButtonWithoutCover = finder.castView(view, R.id.connect_button_without_cover, "field 'connectButtonWithoutCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConnectionsClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connected_button, "field 'connectedButton' and method 'onConnectionsClick'");
    target.connectedButton = finder.castView(view, R.id.connected_button, "field 'connectedButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConnectionsClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connected_button_without_cover, "field 'connectedButtonWithoutCover' and method 'onConnectionsClick'");
    target.connectedButtonWithoutCover = finder.castView(view, R.id.connected_button_without_cover, "field 'connectedButtonWithoutCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConnectionsClick(p0);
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
    // The found view is stored with no cast, so the field has to accept a plain View.
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.social_account_layout, "field 'socialAccountLayout'");
    target.socialAccountLayout = finder.castView(view, R.id.social_account_layout, "field 'socialAccountLayout'");
    // Both more buttons share onMoreButtonClicked, and the view passed in tells the two apart.
    view = finder.findRequiredView(source, R.id.more_btn, "field 'moreButton' and method 'onMoreButtonClicked'");
    target.moreButton = finder.castView(view, R.id.more_btn, "field 'moreButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more_btn_without_cover, "field 'moreButtonWithoutCover' and method 'onMoreButtonClicked'");
    target.moreButtonWithoutCover = finder.castView(view, R.id.more_btn_without_cover, "field 'moreButtonWithoutCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreButtonClicked(p0);
      }
    });
    // If the view under this id is not of the indicator's class, castView fails here at bind time
    // rather than later when the field is used.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'indicatorView'");
    // The back view gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  /**
   * Nulls each field so that the dialog drops its view references. The listeners stay on the views
   * and still call target if those views are clicked after unbind.
   */
  @Override public void unbind(T target) {
    target.userName = null;
    target.schoolName = null;
    target.aboutMe = null;
    target.userInfoPanel = null;
    target.userProfilePhoto = null;
    target.userProfilePhotoWithoutCover = null;
    target.coverPhoto = null;
    target.coverPhotoLayout = null;
    target.fbText = null;
    target.twitterTv = null;
    target.snapTv = null;
    target.instaTv = null;
    target.fbLayout = null;
    target.twitterLayout = null;
    target.instaLayout = null;
    target.snapLayout = null;
    target.rootContainer = null;
    target.appbarLayout = null;
    target.collapsingToolbarLayout = null;
    target.deleteIcon = null;
    target.toolBarTitle = null;
    target.scrollView = null;
    target.sendMessageButton = null;
    target.connectButton = null;
    target.connectButtonWithoutCover = null;
    target.connectedButton = null;
    target.connectedButtonWithoutCover = null;
    target.withoutCoverLayout = null;
    target.toolbarWithoutCover = null;
    target.toolbarTitleWithoutCover = null;
    target.toobar = null;
    target.progressBarLayout = null;
    target.socialAccountLayout = null;
    target.moreButton = null;
    target.moreButtonWithoutCover = null;
    target.indicatorView = null;
  }
}
