/*
 * Rounded image view that recolors its image and background from optional Skinable XML attributes
 * at construction, and reapplies its image tint whenever a new image resource is set. init reads
 * up to four attributes, each an integer indicator handed to SkinUtil. The two image tints are
 * applied only if a drawable already exists when init runs. The srcTint field carries the image
 * tint from init to setImageResource.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class SkinableRoundedImageView extends RoundedImageView {

    /**
     * -1 means skin_srcTint was absent; otherwise it holds that attribute's indicator so
     * setImageResource can apply it again. An indicator whose value is -1 is treated the same as
     * absent.
     */
    private int srcTint = -1;

    public SkinableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Unlike most of the sibling views, this runs in edit mode too.
     */
    @SuppressWarnings("NewApi")
    private void init(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {

            // When both image tints are given, the normal tint is applied first and the srcTint
            // second.
            if (typedArray.hasValue(R.styleable.Skinable_skin_normalSrcTint)) {
                int normalColor = typedArray.getInt(R.styleable.Skinable_skin_normalSrcTint, 0);
                if (getDrawable() != null) {
                    SkinUtil.applyNormalSrcTintTheme(this, normalColor);
                }
            }

            if (typedArray.hasValue(R.styleable.Skinable_skin_srcTint)) {
                srcTint = typedArray.getInt(R.styleable.Skinable_skin_srcTint, 0);
                if (getDrawable() != null) {
                    SkinUtil.applySrcTintTheme(this, srcTint);
                }
            }


            if (typedArray.hasValue(R.styleable.Skinable_skin_background)) {
                int backgroundIndicator = typedArray.getInt(R.styleable.Skinable_skin_background, 0);
                SkinUtil.applyBackgroundTheme(this, backgroundIndicator);
            }

            if (typedArray.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                int tintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                SkinUtil.applyBackgroundTintTheme(this, tintColorIndicator);
            }

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Setting a resource installs a new drawable, so the stored tint is applied again after super
     * has replaced it. Nothing is reapplied if no srcTint was read.
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);

        if (srcTint != -1) {
            SkinUtil.applySrcTintTheme(this, srcTint);
        }

    }
}
