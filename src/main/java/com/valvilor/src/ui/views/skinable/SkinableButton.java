/*
 * A button that reads skin attributes from its XML once, at inflation, and hands each one that is
 * present, as an integer skin id, to the matching SkinUtil method. It applies text colour, then
 * background, then background tint. Nothing is applied in the layout editor preview.
 */
package com.valvilor.src.ui.views.skinable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.customfont.APButton;
import com.valvilor.src.utils.SkinUtil;

@SuppressLint("AppCompatCustomView")
public class SkinableButton extends APButton {


    public SkinableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    protected void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        // The 0 default is never used for a present attribute, because hasValue is checked before
        // each getInt.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {
            if (array.hasValue(R.styleable.Skinable_skin_textColor)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_textColor, 0);
                SkinUtil.applyTextColorTheme(this, skinId);
            }

            if (array.hasValue(R.styleable.Skinable_skin_background)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_background, 0);
                SkinUtil.applyBackgroundTheme(this, skinId);
            }

            if (array.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                SkinUtil.applyBackgroundTintTheme(this, skinId);
            }

        } finally {
            // Recycled in finally, so the TypedArray is returned even if a SkinUtil call throws;
            // it must not be read after this.
            array.recycle();
        }

    }

}
