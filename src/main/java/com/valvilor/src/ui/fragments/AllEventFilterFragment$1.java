package com.valvilor.src.ui.fragments;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * One-shot layout listener that unregisters itself first, so later layout passes do not call
 * setLayoutWidth again.
 */
class AllEventFilterFragment$1 implements ViewTreeObserver.OnGlobalLayoutListener
{
    final AllEventFilterFragment fragment;
    final View view;

    AllEventFilterFragment$1(AllEventFilterFragment allEventFilterFragment, View view1)
    {
        fragment = allEventFilterFragment;
        view = view1;
    }

    public void onGlobalLayout()
    {
        // removeOnGlobalLayoutListener is only available from API 16
        if (Build.VERSION.SDK_INT >= 16)
        {
            fragment.mTagsGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else
        {
            fragment.mTagsGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The width is taken from the view passed in, not from mTagsGroup itself.
        fragment.mTagsGroup.setLayoutWidth(view.getWidth());
    }
}
