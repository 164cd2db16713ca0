package com.valvilor.src.ui.fragments;

import com.valvilor.src.utils.AttachmentUtils;

/**
 * Holds a fragment and a string until a file finishes loading, then hands both to
 * handleLoadedFile, the held string first and the loaded one second.
 */
final class ProfilePageFragmentLoadCallback implements AttachmentUtils.FileLoadedCallback {
    private final ProfilePageFragment arg$1;
    private final String arg$2;

    private ProfilePageFragmentLoadCallback(ProfilePageFragment profilePageFragment, String str) {
        this.arg$1 = profilePageFragment;
        this.arg$2 = str;
    }

    private static AttachmentUtils.FileLoadedCallback get$Lambda(ProfilePageFragment profilePageFragment, String str) {
        return new ProfilePageFragmentLoadCallback(profilePageFragment, str);
    }

    public static AttachmentUtils.FileLoadedCallback lambdaFactory$(ProfilePageFragment profilePageFragment, String str) {
        return new ProfilePageFragmentLoadCallback(profilePageFragment, str);
    }

    @Override
    public void onFileLoaded(String str) {
        this.arg$1.handleLoadedFile(this.arg$2, str);
    }
}
