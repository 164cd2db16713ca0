/*
 * Lets UserProfileDialog attach a listener tied to one account to a view. lambdaFactory$ captures
 * the dialog and the account, and a later click forwards both of them to the dialog's Facebook
 * handler.
 */
package com.valvilor.src.ui.dialogs;

import android.view.View;

import com.valvilor.src.models.core.SocialAccount;

/**
 * Click listener that holds a dialog and one SocialAccount. A click passes that account and the
 * clicked view to onFacebookClick.
 */
final /* synthetic */ class UserProfileDialog$$Lambda$1 implements android.view.View.OnClickListener {
    /**
     * Both are final and set only in the constructor. While a view holds this listener, the dialog
     * and the account stay reachable.
     */
    private final UserProfileDialog arg$1;
    private final SocialAccount arg$2;

    private UserProfileDialog$$Lambda$1(UserProfileDialog userProfileDialog, SocialAccount socialAccount) {
        this.arg$1 = userProfileDialog;
        this.arg$2 = socialAccount;
    }

    private static View.OnClickListener get$Lambda(UserProfileDialog userProfileDialog, SocialAccount socialAccount) {
        return new UserProfileDialog$$Lambda$1(userProfileDialog, socialAccount);
    }

    /**
     * Each call builds a new listener, so every view gets its own instance even for the same
     * account. get$Lambda does the same thing but is private.
     */
    public static View.OnClickListener lambdaFactory$(UserProfileDialog userProfileDialog, SocialAccount socialAccount) {
        return new UserProfileDialog$$Lambda$1(userProfileDialog, socialAccount);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onFacebookClick(this.arg$2, view);
    }
}
