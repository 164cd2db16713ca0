package com.valvilor.src.ui.fragments;

import com.valvilor.src.utils.AttachmentUtils;

/**
 * Holds a fragment and an attachment's title until its file finishes loading, then hands both to
 * handleLoadedFile, the title first and the loaded file's path second.
 */
final class ProfilePageFragmentLoadCallback implements AttachmentUtils.FileLoadedCallback {
    private final ProfilePageFragment fragment;
    private final String title;

    private ProfilePageFragmentLoadCallback(ProfilePageFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    private static AttachmentUtils.FileLoadedCallback get$Lambda(ProfilePageFragment fragment, String title) {
        return new ProfilePageFragmentLoadCallback(fragment, title);
    }

    public static AttachmentUtils.FileLoadedCallback create(ProfilePageFragment fragment, String title) {
        return new ProfilePageFragmentLoadCallback(fragment, title);
    }

    @Override
    public void onFileLoaded(String filePath) {
        this.fragment.handleLoadedFile(this.title, filePath);
    }
}
