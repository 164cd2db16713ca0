/*
 * A design-library floating action button that reads two skin attributes from XML at inflation.
 * normalSrcTint goes to SkinUtil.applyNormalSrcTintTheme and background goes to applyFABTheme,
 * each with its integer skin id. No edit-mode check is made, so this also runs in the layout
 * editor preview.
 */
package com.valvilor.src.ui.views.skinable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

@SuppressLint("AppCompatCustomView")
public class SkinableFloatingActionButton extends FloatingActionButton {


    public SkinableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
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
                SkinUtil.applyFABTheme(this, skinId);
            }
        } finally {
            // Recycled in finally, so the array is returned even if a skin call throws.
            array.recycle();
        }


    }

}
