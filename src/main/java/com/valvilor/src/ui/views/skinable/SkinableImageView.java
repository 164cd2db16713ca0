/*
 * An image view that tints its image and background from skin attributes read once from XML. It
 * keeps the srcTint skin id so it can retint after setImageResource. Image tints are applied at
 * inflation only when a drawable is already set, while background and background tint are applied
 * either way.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

public class SkinableImageView extends AppCompatImageView {

    public SkinableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * -1 means there was no srcTint attribute; this initializer runs after the parent constructor
     * returns and before init. A srcTint attribute whose value is itself -1 is treated as absent.
     */
    private int srcTint = -1;

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {

            if (array.hasValue(R.styleable.Skinable_skin_normalSrcTint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_normalSrcTint, 0);
                if (getDrawable() != null) {
                    SkinUtil.applyNormalSrcTintTheme(this, skinId);
                }
            }

            if (array.hasValue(R.styleable.Skinable_skin_srcTint)) {
                srcTint = array.getInt(R.styleable.Skinable_skin_srcTint, 0);
                if (getDrawable() != null) {
                    SkinUtil.applySrcTintTheme(this, srcTint);
                }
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
            array.recycle();
        }

    }

    /**
     * Retints every image set by resource id; images set in other ways, such as setImageDrawable,
     * are not retinted here.
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        if (srcTint != -1) {
            SkinUtil.applySrcTintTheme(this, srcTint);
        }
    }
}
