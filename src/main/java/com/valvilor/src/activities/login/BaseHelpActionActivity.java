/*
 * Shared base for login screens that works out the current school and answers the help dialog's
 * choices. On creation it takes the application's selected school, falling back to the logged
 * user's school. The support callbacks use that school's name to open a support conversation. The
 * forgot-password callback does nothing here and is meant to be overridden by subclasses.
 */
package com.valvilor.src.activities.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.AppCompatHockeyActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;

public class BaseHelpActionActivity extends AppCompatHockeyActivity implements
        LoginHelpDialog.DialogListener {

    protected School mSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();

    }

    /**
     * Runs from onCreate after the superclass setup. The fallback applies only when the user's
     * school has a non-empty id, so a school with a blank id leaves mSchool null.
     */
    private void initialize() {

        mSchool = ValvilorApplication.getInstance().getSelectedSchool();
        User loggedUser = UserWrapper.getLoggedUser();

        //In case mSchool is null ,we need to get it from loggedUser if that not null
        if (mSchool == null && loggedUser != null && loggedUser.getSchool() != null
                && !TextUtils.isEmpty(loggedUser.getSchool().getId())) {
            mSchool = loggedUser.getSchool();
        }
    }

    @Override
    public void onForgotPaswdlick() {
        //Nothing to implement but Child activity overrides it
    }

    /**
     * Both support options do nothing when no school was resolved, because the conversation is
     * opened with the school's name.
     */
    @Override
    public void onGetDigitClick() {
        if (mSchool != null) {
            ValvilorApplication.getInstance().openIntercomDialogForUnregisterUser(
                    mSchool.getName());
        }
    }

    @Override
    public void onAnotherAPpProblemClick() {
        if (mSchool != null) {
            ValvilorApplication.getInstance().openIntercomDialogForUnregisterUser(
                    mSchool.getName());
        }
    }

    @Override
    public void onOutsideAppQueryClick() {
        Toast.makeText(this, R.string.help_text_outside_app, Toast.LENGTH_LONG)
                .show();
    }
}
