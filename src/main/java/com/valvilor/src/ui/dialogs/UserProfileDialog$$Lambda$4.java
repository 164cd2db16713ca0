/*
 * Ties a view click to one social account for the Snapchat entry of UserProfileDialog.
 * lambdaFactory$ captures the dialog and the account, and onClick later passes that account and
 * the tapped view to the dialog.
 */
package com.valvilor.src.ui.dialogs;

import android.view.View;

import com.valvilor.src.models.core.SocialAccount;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that holds a dialog and one SocialAccount. A click passes that account and the
 * clicked view to onSnapchatClick.
 */
final /* synthetic */ class UserProfileDialog$$Lambda$4 implements android.view.View.OnClickListener {
    /**
     * Final and set once in the constructor, so the account handed on by each click never changes
     * for this listener.
     */
    private final UserProfileDialog arg$1;
    private final SocialAccount arg$2;

    private UserProfileDialog$$Lambda$4(UserProfileDialog userProfileDialog, SocialAccount socialAccount) {
        this.arg$1 = userProfileDialog;
        this.arg$2 = socialAccount;
    }

    private static View.OnClickListener get$Lambda(UserProfileDialog userProfileDialog, SocialAccount socialAccount) {
        return new UserProfileDialog$$Lambda$4(userProfileDialog, socialAccount);
    }

    /**
     * Each call yields a new listener instance. The private get$Lambda constructs one identically.
     */
    public static View.OnClickListener lambdaFactory$(UserProfileDialog userProfileDialog, SocialAccount socialAccount) {
        return new UserProfileDialog$$Lambda$4(userProfileDialog, socialAccount);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1.onSnapchatClick(this.arg$2, view);
    }
}
