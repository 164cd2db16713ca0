/*
 * Dialog click listener that holds one EditSettingsActivity and one Email from when it was built.
 * On any button press, it hands both of them, plus the dialog and the pressed button index, to
 * onMakePrimaryConfirmed. Both static factories return a new instance built from the same two
 * values.
 */
package com.valvilor.src.activities;

import android.content.DialogInterface;

import com.valvilor.src.models.core.Email;

import java.lang.invoke.LambdaForm$Hidden;

final class EditSettingsActivity$$Lambda$1 implements DialogInterface.OnClickListener {
    private final EditSettingsActivity arg$1;
    private final Email arg$2;

    private EditSettingsActivity$$Lambda$1(EditSettingsActivity editSettingsActivity, Email email) {
        this.arg$1 = editSettingsActivity;
        this.arg$2 = email;
    }

    private static DialogInterface.OnClickListener get$Lambda(EditSettingsActivity editSettingsActivity, Email email) {
        return new EditSettingsActivity$$Lambda$1(editSettingsActivity, email);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(EditSettingsActivity editSettingsActivity, Email email) {
        return new EditSettingsActivity$$Lambda$1(editSettingsActivity, email);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1.onMakePrimaryConfirmed(this.arg$2, dialogInterface, i);
    }
}
