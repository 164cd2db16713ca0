/*
 * A progress bar whose indeterminate drawable is recoloured with the skin's primary colour in
 * every constructor, with no XML attribute needed.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.valvilor.src.utils.SkinUtil;

public class SkinableProgressBar extends ProgressBar {

    public SkinableProgressBar(Context context) {
        super(context);
        init();
    }

    public SkinableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkinableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int color = SkinUtil.getColor(SkinUtil.PRIMARY);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour, so a grey arc, for
        // example, becomes a primary-coloured arc.
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
