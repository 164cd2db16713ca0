/*
 * A LinearLayout that, outside the layout editor preview, reads the skin background and background
 * tint attributes from XML once. It passes each one that is present, as an integer skin id, to
 * SkinUtil. With neither attribute it lays out children like a plain LinearLayout.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

public class SkinableLinearLayout extends LinearLayout {

    public SkinableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    protected void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {

            if (array.hasValue(R.styleable.Skinable_skin_background)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_background, 0);
                SkinUtil.applyBackgroundTheme(this, skinId);
            }

            // Runs after the background step, so any background that step set is in place when the
            // tint goes on.
            if (array.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                SkinUtil.applyBackgroundTintTheme(this, skinId);
            }
        } finally {
            // Returned in finally even if a SkinUtil call throws.
            array.recycle();
        }

    }

}
