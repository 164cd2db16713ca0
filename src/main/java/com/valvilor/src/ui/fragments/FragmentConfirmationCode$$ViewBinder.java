/*
 * Connects a FragmentConfirmationCode to its inflated layout through ButterKnife. bind() finds
 * each required view in source, casts it where the field is typed narrower than View, stores it on
 * the fragment, and attaches debounced click handlers for the back, next, resend and edit
 * controls. unbind() then clears the five stored fields. bind() has to run on a fully inflated
 * layout before the fragment reads these fields, and after unbind() they are null until bind()
 * runs again.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class FragmentConfirmationCode$$ViewBinder<T extends FragmentConfirmationCode> implements ButterKnife.ViewBinder<T> {
    /**
     * target is final because the anonymous listeners below capture it; if a required id is
     * missing, lookup stops there and fields assigned earlier stay set.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumberTV'");
        target.phoneNumberTV = (EditText) finder.castView(view, R.id.phone_number, "field 'phoneNumberTV'");
        view = (View) finder.findRequiredView(source, R.id.verification_code_view, "field 'verficiationCodeView'");
        target.verficiationCodeView = (EditText) finder.castView(view, R.id.verification_code_view, "field 'verficiationCodeView'");
        view = (View) finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
        target.progressBarLayout = view;
        view = (View) finder.findRequiredView(source, R.id.skinable_progress_bar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.skinable_progress_bar, "field 'progressBar'");
        view = (View) finder.findRequiredView(source, R.id.container, "field 'containerLayout'");
        target.containerLayout = view;
        ((View) finder.findRequiredView(source, R.id.actionbar_back_icon, "method 'onBackButtonCLicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The four tap targets have no fields and are looked up only to attach handlers,
                // so unbind() has nothing to clear for them.
                target.onBackButtonCLicked();
            }
        });
        ((View) finder.findRequiredView(source, R.id.next, "method 'onNextButtonCLicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextButtonCLicked();
            }
        });
        ((View) finder.findRequiredView(source, R.id.resend, "method 'onResendButtonCLicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResendButtonCLicked();
            }
        });
        ((View) finder.findRequiredView(source, R.id.edit_number, "method 'onEditButtonCLicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditButtonCLicked();
            }
        });
    }

    /**
     * Only the fields are nulled; the listeners set in bind() stay on their views.
     */
    @Override
    public void unbind(T target) {
        target.phoneNumberTV = null;
        target.verficiationCodeView = null;
        target.progressBarLayout = null;
        target.progressBar = null;
        target.containerLayout = null;
    }
}
