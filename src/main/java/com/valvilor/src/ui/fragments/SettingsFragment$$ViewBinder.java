/*
 * Connects SettingsFragment to its layout with ButterKnife. bind looks up each view by id in
 * source, stores five of them in the fragment's fields and gives eleven views click listeners,
 * each of which calls one fragment method. unbind clears the five fields. Every lookup uses
 * findRequiredView, so a layout that lacks any of these ids fails at bind time with an error
 * naming the field or method, rather than leaving a null field.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {

    @Override // butterknife.ButterKnife.ViewBinder
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The text field is bound to contact_me_option, while the contact-me click handler further
        // down is attached to the separate contact_me_layout view.
        View view = (View) finder.findRequiredView(source, R.id.contact_me_option, "field 'contactMeTv'");
        target.contactMeTv = (TextView) finder.castView(view, R.id.contact_me_option, "field 'contactMeTv'");
        // This panel is both stored in changePswdPanel and made clickable, which is why the lookup
        // description names both the field and the method.
        View view2 = (View) finder.findRequiredView(source, R.id.settings_change_password_panel, "field 'changePswdPanel' and method 'showChangePasswordActivity'");
        target.changePswdPanel = view2;
        // DebouncingOnClickListener collapses rapid repeat taps into one doClick call, so a quick
        // double tap calls showChangePasswordActivity once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.showChangePasswordActivity();
            }
        });
        target.rootContainer = (View) finder.findRequiredView(source, R.id.root_layout, "field 'rootContainer'");
        // castView checks the found view against TextView and fails with the same description if
        // the layout uses a different class.
        target.studentRole = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.student_role, "field 'studentRole'"), R.id.student_role, "field 'studentRole'");
        target.userCampus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_campus, "field 'userCampus'"), R.id.user_campus, "field 'userCampus'");
        ((View) finder.findRequiredView(source, R.id.delete_account_layout, "method 'deleteAccount'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.deleteAccount();
            }
        });
        ((View) finder.findRequiredView(source, R.id.feedback_layout, "method 'sendFeedback'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.sendFeedback();
            }
        });
        ((View) finder.findRequiredView(source, R.id.terms_layout, "method 'showTermsScreen'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.showTermsScreen();
            }
        });
        ((View) finder.findRequiredView(source, R.id.privacy_layout, "method 'showPrivacyScreen'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.showPrivacyScreen();
            }
        });
        ((View) finder.findRequiredView(source, R.id.school_questions_panel, "method 'showSchoolQuestionActivity'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.showSchoolQuestionActivity();
            }
        });
        ((View) finder.findRequiredView(source, R.id.time_zone_layout, "method 'showTimeZoneActivity'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.showTimeZoneActivity();
            }
        });
        ((View) finder.findRequiredView(source, R.id.settings_notifications_panel, "method 'showNotificationsPermissionsActivity'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.showNotificationsPermissionsActivity();
            }
        });
        ((View) finder.findRequiredView(source, R.id.background_refresh_layout, "method 'openBackgroundRefreshActivity'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.openBackgroundRefreshActivity();
            }
        });
        ((View) finder.findRequiredView(source, R.id.contact_me_layout, "method 'onContactMeClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onContactMeClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.campus_layout, "method 'onUserCampusClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onUserCampusClicked();
            }
        });
    }

    @Override // butterknife.ButterKnife.ViewBinder
    public void unbind(T target) {
        target.contactMeTv = null;
        target.changePswdPanel = null;
        target.rootContainer = null;
        target.studentRole = null;
        target.userCampus = null;
    }
}
