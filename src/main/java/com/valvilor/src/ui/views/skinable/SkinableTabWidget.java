/*
 * Tab widget that, in each of its three constructors, applies a skin background from the Skinable
 * attribute skin_background when that attribute is present.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TabWidget;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

public class SkinableTabWidget extends TabWidget {

    public SkinableTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SkinableTabWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Unlike most sibling views, this does not check isInEditMode, so
     * SkinUtil.applyBackgroundTheme also runs in layout previews. The TypedArray is recycled in
     * finally, so it is released even when SkinUtil throws.
     */
    protected void init(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);
        try {
            if (typedArray.hasValue(R.styleable.Skinable_skin_background)) {
                final int backgroundIndicator = typedArray.getInt(R.styleable.Skinable_skin_background, 0);
                SkinUtil.applyBackgroundTheme(this, backgroundIndicator);
            }
        } finally {
            typedArray.recycle();
        }
    }
}
