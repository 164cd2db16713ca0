/*
 * Waits for the first layout pass of the filter dialog's tag group, then gives the group the width
 * of the supplied view and refreshes the dialog's values.
 */
package com.valvilor.src.ui.dialogs;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class ExploreFilterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ExploreFilterDialog dialog;
    final View view;

    ExploreFilterLayoutListener(ExploreFilterDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The listener is removed first so it runs only once. JELLY_BEAN added the correctly named
        // removal method; older versions use the deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dialog.mTagsGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            dialog.mTagsGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The width is known only after layout, which is why this step runs from a layout
        // listener.
        dialog.mTagsGroup.setLayoutWidth(view.getWidth());
        dialog.setUIValues();
    }
}
