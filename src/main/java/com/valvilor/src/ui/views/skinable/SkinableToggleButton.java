/*
 * Toggle button that, outside edit mode, reads the Skinable attributes at construction and applies
 * a background tint and a normal/selected color pair through SkinUtil. For skin_srcTint the pair
 * combines a fixed unselected color from resources with the color SkinUtil.getColor resolves from
 * the attribute's indicator. This follows the radio button's scheme, but uses the checkbox
 * unselected color.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.customfont.APToggleButton;
import com.valvilor.src.utils.SkinUtil;

public class SkinableToggleButton extends APToggleButton {
    public SkinableToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * When both attributes are present, the background tint is applied before the compound-button
     * colors. The TypedArray is recycled in finally even if a SkinUtil call throws.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);
            try {
                if (typedArray.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                    final int backgroundTintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                    SkinUtil.applyBackgroundTintTheme(this, backgroundTintColorIndicator);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_srcTint)) {
                    final int tintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_srcTint, 0);
                    final int normalColor = ContextCompat.getColor(getContext(), R.color.checkbox_unselected_color);
                    final int selectedColor = SkinUtil.getColor(tintColorIndicator);
                    SkinUtil.applyCompoundButtonTheme(this, normalColor, selectedColor);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }
}
