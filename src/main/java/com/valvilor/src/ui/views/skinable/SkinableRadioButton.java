/*
 * Radio button that, outside layout-editor preview, reads the Skinable attributes and, when
 * skin_srcTint is present, gives SkinUtil a fixed unselected color from resources and a selected
 * color resolved from the attribute's integer indicator. Both constructors run init after the
 * superclass has built the view.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

public class SkinableRadioButton extends AppCompatRadioButton {
    public SkinableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Skipped in edit mode, so previews never reach SkinUtil. The TypedArray is recycled in
     * finally, so it is released even if a SkinUtil call throws.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);
            try {
                if (typedArray.hasValue(R.styleable.Skinable_skin_srcTint)) {
                    final int tintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_srcTint, 0);
                    final int normalColor = ContextCompat.getColor(getContext(), R.color.radio_button_unselected_color);
                    final int selectedColor = SkinUtil.getColor(tintColorIndicator);
                    SkinUtil.applyCompoundButtonTheme(this, normalColor, selectedColor);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }
}
