/*
 * Text view that recolors its text, link text, background, compound drawables and background tint
 * from optional Skinable XML attributes at construction. Each attribute that is present is read as
 * an integer indicator and passed to the matching SkinUtil call. Absent attributes leave the
 * superclass styling as it was, and nothing is applied in edit mode.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.customfont.APTextView;
import com.valvilor.src.utils.SkinUtil;

public class SkinableTextView extends APTextView {

    public SkinableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Attributes are applied in a fixed order: text color, link color, background, drawable tint,
     * then background tint. The TypedArray is recycled in finally, so it is released even if a
     * SkinUtil call throws.
     */
    private void init(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);
            try {
                if (typedArray.hasValue(R.styleable.Skinable_skin_textColor)) {
                    int textColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_textColor, 0);
                    SkinUtil.applyTextColorTheme(this, textColorIndicator);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_textColorLink)) {
                    int linkColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_textColorLink, 0);
                    SkinUtil.applyLinkColorTheme(this, linkColorIndicator);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_background)) {
                    int backgroundIndicator = typedArray.getInt(R.styleable.Skinable_skin_background, 0);
                    SkinUtil.applyBackgroundTheme(this, backgroundIndicator);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_drawableTint)) {
                    int tintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_drawableTint, 0);
                    SkinUtil.applyTextDrawablesTheme(this, tintColorIndicator);
                }
                // When both attributes are present, this call runs after the skin_background call
                // above.
                if (typedArray.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                    int tintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                    SkinUtil.applyBackgroundTintTheme(this, tintColorIndicator);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }
}
