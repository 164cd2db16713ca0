/*
 * Binds the views of FragmentSetUpUserProfile's layout to the fragment's fields and routes their
 * clicks to its handlers. bind looks up each id in source through the ButterKnife Finder, casts
 * the view into the matching field on target, and gives clickable views a debouncing listener that
 * calls back into target. Most clickable views share target.onClick(View), while the continue
 * button, the four account views and the cross icon have their own handlers. unbind clears every
 * field that bind assigned, so it belongs after a bind on the same target.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

/**
 * The type parameter lets subclasses of FragmentSetUpUserProfile reuse this binder, since every
 * field and handler it touches is reached through target.
 */
public class FragmentSetUpUserProfile$$ViewBinder<T extends FragmentSetUpUserProfile>
        implements ButterKnife.ViewBinder<T> {
    /**
     * source is what the Finder searches for each id. target is final because each anonymous
     * listener captures it and calls into it long after bind returns. One local view is reused for
     * every lookup, so each cast and listener must directly follow its own find call.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the layout has no view with this
        // id, so a missing required view stops binding rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.cover_photo, "field 'coverPhoto' and method 'onClick'");
        target.coverPhoto = finder.castView(view, R.id.cover_photo, "field 'coverPhoto'");
        // DebouncingOnClickListener ignores clicks that arrive before the main thread runs the
        // reset it posts after a click. That flag is shared by all such listeners, so a fast
        // double tap across two bound views fires only one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // The tapped view is passed on because many views feed this one onClick, and the
                // view is the only thing that tells them apart.
                target.onClick(p0);
            }
        });
        // findOptionalView returns null when the id is absent, and the cast keeps that null, so
        // placeHolderImage may be null and code using it must check first.
        view = finder.findOptionalView(source, R.id.icon_placeholder, null);
        target.placeHolderImage = finder.castView(view, R.id.icon_placeholder, "field 'placeHolderImage'");
        view = finder.findRequiredView(source, R.id.icon_iv, "field 'userProfileImage' and method 'onClick'");
        target.userProfileImage = finder.castView(view, R.id.icon_iv, "field 'userProfileImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cover_edit_icon, "field 'coverEditIcon' and method 'onClick'");
        target.coverEditIcon = finder.castView(view, R.id.cover_edit_icon, "field 'coverEditIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_icon, "method 'onClick'");
        target.profileEditIcon = finder.castView(view, R.id.edit_icon, "field 'profileEditIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The name, about-me, custom-gender, gender and pronoun text views are stored only for
        // reading and writing values and get no listener.
        view = finder.findRequiredView(source, R.id.first_name, "field 'firstNameView'");
        target.firstNameView = finder.castView(view, R.id.first_name, "field 'firstNameView'");
        view = finder.findRequiredView(source, R.id.last_name, "field 'lastNameView'");
        target.lastNameView = finder.castView(view, R.id.last_name, "field 'lastNameView'");
        view = finder.findRequiredView(source, R.id.birthday, "field 'birthdayView' and method 'onClick'");
        target.birthdayView = finder.castView(view, R.id.birthday, "field 'birthdayView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.about_me, "field 'aboutMeView'");
        target.aboutMeView = finder.castView(view, R.id.about_me, "field 'aboutMeView'");
        view = finder.findRequiredView(source, R.id.custom_gender, "field 'customGenderView'");
        target.customGenderView = finder.castView(view, R.id.custom_gender, "field 'customGenderView'");
        view = finder.findRequiredView(source, R.id.gender_view, "field 'genderView' and method 'onClick'");
        target.genderView = finder.castView(view, R.id.gender_view, "field 'genderView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.gender, "field 'gender'");
        target.gender = finder.castView(view, R.id.gender, "field 'gender'");
        view = finder.findRequiredView(source, R.id.pronoun_view, "field 'pronounView' and method 'onClick'");
        target.pronounView = finder.castView(view, R.id.pronoun_view, "field 'pronounView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pronoun, "field 'pronoun'");
        target.pronoun = finder.castView(view, R.id.pronoun, "field 'pronoun'");
        // The four social text views and socialAccountView below are optional as well, so each of
        // these fields can be null on layouts that omit them.
        view = finder.findOptionalView(source, R.id.fb_text, null);
        target.fbText = finder.castView(view, R.id.fb_text, "field 'fbText'");
        view = finder.findOptionalView(source, R.id.twitter_text, null);
        target.twitterTv = finder.castView(view, R.id.twitter_text, "field 'twitterTv'");
        view = finder.findOptionalView(source, R.id.snap_text, null);
        target.snapTv = finder.castView(view, R.id.snap_text, "field 'snapTv'");
        view = finder.findOptionalView(source, R.id.insta_text, null);
        target.instaTv = finder.castView(view, R.id.insta_text, "field 'instaTv'");
        view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
        target.rootContainer = finder.castView(view, R.id.root_container, "field 'rootContainer'");
        // The continue button's handler takes no argument, so it calls onEditProfileClicked()
        // directly instead of the shared onClick.
        view = finder.findRequiredView(source, R.id.continue_button, "method 'onEditProfileClicked'");
        target.continueButton = finder.castView(view, R.id.continue_button, "field 'continueButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onEditProfileClicked();
            }
        });
        view = finder.findOptionalView(source, R.id.social_account_view, null);
        target.socialAccountView = finder.castView(view, R.id.social_account_view, "field 'socialAccountView'");
        view = finder.findRequiredView(source, R.id.fb_tick, "field 'fbTick'");
        target.fbTick = finder.castView(view, R.id.fb_tick, "field 'fbTick'");
        view = finder.findRequiredView(source, R.id.twitter_tick, "field 'twitterTick'");
        target.twitterTick = finder.castView(view, R.id.twitter_tick, "field 'twitterTick'");
        view = finder.findRequiredView(source, R.id.insta_tick, "field 'instaTick'");
        target.instaTick = finder.castView(view, R.id.insta_tick, "field 'instaTick'");
        view = finder.findRequiredView(source, R.id.snap_tick, "field 'snapTick'");
        target.snapTick = finder.castView(view, R.id.snap_tick, "field 'snapTick'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'indicatorView'");
        target.indicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'indicatorView'");
        view = finder.findRequiredView(source, R.id.user_cover_photo_layout, "field 'coverPhotoLayout'");
        target.coverPhotoLayout = finder.castView(view, R.id.user_cover_photo_layout, "field 'coverPhotoLayout'");
        view = finder.findRequiredView(source, R.id.fb_image, "field 'fbView'");
        target.fbView = finder.castView(view, R.id.fb_image, "field 'fbView'");
        view = finder.findRequiredView(source, R.id.clear_dob, "field 'clearDobView' and method 'onClick'");
        target.clearDobView = finder.castView(view, R.id.clear_dob, "field 'clearDobView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.enter_dob, "field 'enterDobView' and method 'onClick'");
        target.enterDobView = finder.castView(view, R.id.enter_dob, "field 'enterDobView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The four account views are looked up only to attach listeners and have no fields, so
        // unbind has nothing to clear for them. All four share onAccountClicked, which receives
        // the tapped view as the only way to tell them apart.
        view = finder.findRequiredView(source, R.id.facebook_account, "method 'onAccountClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onAccountClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.twitter_account, "method 'onAccountClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onAccountClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.insta_account, "method 'onAccountClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onAccountClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.snap_account, "method 'onAccountClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onAccountClicked(p0);
            }
        });
        // The cross icon is also listener-only, and onCrossClicked gets no view argument.
        view = finder.findRequiredView(source, R.id.cross_icon, "method 'onCrossClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCrossClicked();
            }
        });
    }

    /**
     * Nulling each bound field drops the fragment's references to the old view tree. Dereferencing
     * these fields before the next bind throws a NullPointerException. The listeners set in bind
     * stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.coverPhoto = null;
        target.placeHolderImage = null;
        target.userProfileImage = null;
        target.coverEditIcon = null;
        target.profileEditIcon = null;
        target.firstNameView = null;
        target.lastNameView = null;
        target.birthdayView = null;
        target.aboutMeView = null;
        target.customGenderView = null;
        target.genderView = null;
        target.gender = null;
        target.pronounView = null;
        target.pronoun = null;
        target.fbText = null;
        target.twitterTv = null;
        target.snapTv = null;
        target.instaTv = null;
        target.rootContainer = null;
        target.continueButton = null;
        target.socialAccountView = null;
        target.fbTick = null;
        target.twitterTick = null;
        target.instaTick = null;
        target.snapTick = null;
        target.scrollView = null;
        target.indicatorView = null;
        target.coverPhotoLayout = null;
        target.fbView = null;
        target.clearDobView = null;
        target.enterDobView = null;
    }
}
