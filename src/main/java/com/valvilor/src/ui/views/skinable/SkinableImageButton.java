/*
 * An image button that reads up to three skin attributes from XML at inflation: icon tint,
 * background and background tint. It passes each one that is present, as an integer skin id, to
 * the matching SkinUtil method. Attributes are read only once, so later image changes are not
 * retinted here, and the layout editor preview is not skipped.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

public class SkinableImageButton extends AppCompatImageButton {

    public SkinableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {
            if (array.hasValue(R.styleable.Skinable_skin_normalSrcTint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_normalSrcTint, 0);
                SkinUtil.applyNormalSrcTintTheme(this, skinId);
            }

            if (array.hasValue(R.styleable.Skinable_skin_background)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_background, 0);
                SkinUtil.applyBackgroundTheme(this, skinId);
            }

            // Comes after the background step, so the tint step sees the background just applied.
            if (array.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                SkinUtil.applyBackgroundTintTheme(this, skinId);
            }
        } finally {
            array.recycle();
        }
    }

}
