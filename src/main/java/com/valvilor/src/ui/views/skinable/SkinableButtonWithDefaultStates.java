/*
 * A button built on APButtonWithDefaultStates that reads skin attributes from XML once, at
 * inflation. It passes each one that is present, as an integer skin id, to SkinUtil: text colour
 * first, then background, then background tint. Nothing is read in the layout editor preview.
 */
package com.valvilor.src.ui.views.skinable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.customfont.APButtonWithDefaultStates;
import com.valvilor.src.utils.SkinUtil;

@SuppressLint("AppCompatCustomView")
public class SkinableButtonWithDefaultStates extends APButtonWithDefaultStates {


    public SkinableButtonWithDefaultStates(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableButtonWithDefaultStates(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    protected void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {
            if (array.hasValue(R.styleable.Skinable_skin_textColor)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_textColor, 0);
                SkinUtil.applyTextColorTheme(this, skinId);
            }

            // The background step runs before the tint step, so any background it installs is
            // already in place when the tint is applied.
            if (array.hasValue(R.styleable.Skinable_skin_background)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_background, 0);
                SkinUtil.applyBackgroundTheme(this, skinId);
            }

            if (array.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                SkinUtil.applyBackgroundTintTheme(this, skinId);
            }

        } finally {
            // Recycling in finally returns the TypedArray even when a SkinUtil call throws.
            array.recycle();
        }

    }

}
