/*
 * Plain view whose background and background tint come from the Skinable attributes
 * skin_background and skin_backgroundTint. Each is an integer indicator resolved by SkinUtil when
 * the view is constructed outside edit mode.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

public class SkinableView extends View {

    public SkinableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The background is replaced first and tinted second when both attributes are present; either
     * may appear alone. Because init is protected, an override in a subclass replaces this logic
     * for both constructors.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);
            try {
                if (typedArray.hasValue(R.styleable.Skinable_skin_background)) {
                    int backgroundIndicator = typedArray.getInt(R.styleable.Skinable_skin_background, 0);
                    SkinUtil.applyBackgroundTheme(this, backgroundIndicator);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                    final int backgroundTintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                    SkinUtil.applyBackgroundTintTheme(this, backgroundTintColorIndicator);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }
}
