/*
 * Wires FragmentEditUserProfile to the views of its inflated layout. bind looks up each view by
 * resource id and casts it into the matching field of the target. On the clickable views it
 * installs debounced listeners: most forward to onClick(View), save goes to onSaveProfileClicked
 * and the cross icon to onBackClicked. unbind later drops the fragment's view references. bind has
 * to run after the layout exists and before the fragment reads any of these fields.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class FragmentEditUserProfile$$ViewBinder<T extends FragmentEditUserProfile> implements ButterKnife.ViewBinder<T> {
  /**
   * finder resolves ids against source. findRequiredView and castView both carry a description
   * that goes into the exception thrown when an id is absent or a view has the wrong type. So a
   * layout that lacks any required id fails here, at bind time, rather than later with a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is attached to whatever view this holds
    // at that moment, so a listener must be set before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.cover_photo, "field 'coverPhoto'");
    target.coverPhoto = finder.castView(view, R.id.cover_photo, "field 'coverPhoto'");
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'userProfileImage'");
    target.userProfileImage = finder.castView(view, R.id.icon_iv, "field 'userProfileImage'");
    view = finder.findRequiredView(source, R.id.cover_edit_icon, "field 'coverEditIcon' and method 'onClick'");
    target.coverEditIcon = finder.castView(view, R.id.cover_edit_icon, "field 'coverEditIcon'");
    // DebouncingOnClickListener ignores further clicks until the main thread resets it, so a quick
    // double tap reaches the handler once. The same onClick(View) serves many views and gets the
    // clicked view, which lets the fragment tell them apart, for example by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_edit_icon, "method 'onClick'");
    target.profileEditIcon = finder.castView(view, R.id.profile_edit_icon, "field 'profileEditIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    view = finder.findRequiredView(source, R.id.gender, "field 'genderView' and method 'onClick'");
    target.genderView = finder.castView(view, R.id.gender, "field 'genderView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.custom_gender_layout, "field 'customGenderView'");
    target.customGenderView = finder.castView(view, R.id.custom_gender_layout, "field 'customGenderView'");
    view = finder.findRequiredView(source, R.id.custom_gender_view, "field 'customGender'");
    target.customGender = finder.castView(view, R.id.custom_gender_view, "field 'customGender'");
    view = finder.findRequiredView(source, R.id.pronoun_view, "field 'pronounView'");
    target.pronounView = finder.castView(view, R.id.pronoun_view, "field 'pronounView'");
    view = finder.findRequiredView(source, R.id.pronoun, "field 'pronoun' and method 'onClick'");
    target.pronoun = finder.castView(view, R.id.pronoun, "field 'pronoun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // root_container is looked up with findOptionalView, so a layout without that id does not
    // throw here, unlike every other lookup in this method.
    view = finder.findOptionalView(source, R.id.root_container, null);
    target.rootContainer = finder.castView(view, R.id.root_container, "field 'rootContainer'");
    view = finder.findRequiredView(source, R.id.pronoun_divider, "field 'pronounDivider'");
    target.pronounDivider = finder.castView(view, R.id.pronoun_divider, "field 'pronounDivider'");
    view = finder.findRequiredView(source, R.id.gender_view, "field 'genderLayout'");
    target.genderLayout = finder.castView(view, R.id.gender_view, "field 'genderLayout'");
    view = finder.findRequiredView(source, R.id.gender_divider, "field 'genderDivider'");
    target.genderDivider = finder.castView(view, R.id.gender_divider, "field 'genderDivider'");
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
    // gender_selection and pronoun_selection only get listeners; no field keeps them, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.gender_selection, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pronoun_selection, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Save and close call handlers that take no argument, so the clicked view is dropped.
    view = finder.findRequiredView(source, R.id.save_profile, "method 'onSaveProfileClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveProfileClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.cross_icon, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  /**
   * Nulls each field that bind assigned, so the fragment holds no views once its layout is torn
   * down. The click listeners stay on the views themselves, and views bound only for clicks have
   * no field here.
   */
  @Override public void unbind(T target) {
    target.coverPhoto = null;
    target.userProfileImage = null;
    target.coverEditIcon = null;
    target.profileEditIcon = null;
    target.firstNameView = null;
    target.lastNameView = null;
    target.birthdayView = null;
    target.aboutMeView = null;
    target.genderView = null;
    target.customGenderView = null;
    target.customGender = null;
    target.pronounView = null;
    target.pronoun = null;
    target.rootContainer = null;
    target.pronounDivider = null;
    target.genderLayout = null;
    target.genderDivider = null;
    target.clearDobView = null;
    target.enterDobView = null;
  }
}
