/*
 * Attaches EditSettingsActivity's profile, social, email-list and toolbar view fields to the
 * inflated layout, and detaches them afterwards. bind finds each required view by id and casts it
 * into the matching field. For the avatar, birthday, add-email and Facebook views, it also
 * installs a click listener that calls back into the activity. unbind clears every field, so the
 * activity must not use them before bind or after unbind.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.SocialEditView;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditSettingsActivity$$ViewBinder<T extends EditSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.focusable_layout, "field 'focusableLayout'");
    // Stored as a plain View, so no cast is done for this field.
    target.focusableLayout = view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIconIv' and method 'onClick'");
    target.userIconIv = finder.castView(view, R.id.user_icon, "field 'userIconIv'");
    // DebouncingOnClickListener drops clicks that arrive before the view's posted re-enable has
    // run, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_icon_background, "field 'userIconBackgroundIv'");
    target.userIconBackgroundIv = finder.castView(view, R.id.user_icon_background, "field 'userIconBackgroundIv'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'date' and method 'onClick'");
    target.date = finder.castView(view, R.id.birthday, "field 'date'");
    // The shared onClick receives the tapped view, which is how avatar, birthday and add-email
    // taps all reach the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_me, "field 'aboutMe'");
    target.aboutMe = finder.castView(view, R.id.about_me, "field 'aboutMe'");
    view = finder.findRequiredView(source, R.id.facebook, "field 'facebookField' and method 'onFacebookClick'");
    target.facebookField = finder.castView(view, R.id.facebook, "field 'facebookField'");
    // Facebook taps call a handler that takes no view argument, unlike the other three click
    // targets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick();
      }
    });
    view = finder.findRequiredView(source, R.id.twitter, "field 'twitterField'");
    target.twitterField = finder.castView(view, R.id.twitter, "field 'twitterField'");
    view = finder.findRequiredView(source, R.id.instagram, "field 'instagramField'");
    target.instagramField = finder.castView(view, R.id.instagram, "field 'instagramField'");
    view = finder.findRequiredView(source, R.id.snapchat, "field 'snapchatField'");
    target.snapchatField = finder.castView(view, R.id.snapchat, "field 'snapchatField'");
    view = finder.findRequiredView(source, R.id.email_layout, "field 'emailsLayout'");
    target.emailsLayout = finder.castView(view, R.id.email_layout, "field 'emailsLayout'");
    // Looked up as a required view like the others, so the layout must contain a toolbar or bind
    // fails.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.add_email, "field 'addEmail' and method 'onClick'");
    target.addEmail = finder.castView(view, R.id.add_email, "field 'addEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears each field that bind assigned, so the activity no longer references the views; the
    // click listeners stay attached to the views themselves.
    target.focusableLayout = null;
    target.userIconIv = null;
    target.userIconBackgroundIv = null;
    target.firstName = null;
    target.lastName = null;
    target.date = null;
    target.aboutMe = null;
    target.facebookField = null;
    target.twitterField = null;
    target.instagramField = null;
    target.snapchatField = null;
    target.emailsLayout = null;
    target.toolbar = null;
    target.addEmail = null;
  }
}
