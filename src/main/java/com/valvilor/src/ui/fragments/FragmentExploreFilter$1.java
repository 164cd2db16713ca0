package com.valvilor.src.ui.fragments;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class FragmentExploreFilter$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final FragmentExploreFilter this$0;
    final View val$view;

    /**
     * this is an anonymous class implementation of the interface ViewTreeObserver.OnGlobalLayoutListener
     */
    FragmentExploreFilter$1(FragmentExploreFilter fragmentExploreFilter, View view) {
        this.this$0 = fragmentExploreFilter;
        this.val$view = view;
    }

    /**
     * Removes itself on the first layout pass so it runs once. It then copies the view's width,
     * which is zero before layout, to the tag group.
     */
    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16, so older devices use
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.this$0.mTagsGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.this$0.mTagsGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

this.this$0.mTagsGroup.setLayoutWidth(this.val$view.getWidth());
}
}
