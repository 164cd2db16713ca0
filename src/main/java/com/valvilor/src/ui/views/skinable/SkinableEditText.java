/*
 * An edit text that reads skin attributes from XML once, at inflation, and hands each one that is
 * present, as an integer skin id, to SkinUtil. The order is text colour, hint colour, background,
 * background tint, cursor tint and anchor tint. Nothing is read in the layout editor preview, and
 * the TypedArray is recycled whatever happens.
 */
package com.valvilor.src.ui.views.skinable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.customfont.APEditText;
import com.valvilor.src.utils.SkinUtil;

@SuppressLint("AppCompatCustomView")
public class SkinableEditText extends APEditText {


    public SkinableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {
            if (array.hasValue(R.styleable.Skinable_skin_textColor)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_textColor, 0);
                SkinUtil.applyTextColorTheme(this, skinId);
            }

            if (array.hasValue(R.styleable.Skinable_skin_textColorHint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_textColorHint, 0);
                SkinUtil.applyHintColorTheme(this, skinId);
            }

            if (array.hasValue(R.styleable.Skinable_skin_background)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_background, 0);
                SkinUtil.applyBackgroundTheme(this, skinId);
            }

            if (array.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                // Background tint also takes the control_grey__color resource, passed as the
                // normal colour alongside the skin id to applyEditTextBackgroundTintTheme.
                int colorControlNormal = ContextCompat.getColor(context, R.color.control_grey__color);
                int skinId = array.getInt(R.styleable.Skinable_skin_backgroundTint, 0);

                SkinUtil.applyEditTextBackgroundTintTheme(this, skinId, colorControlNormal);

            }

            // The cursor tint id is applied to the anchors as well. Because the anchorTint block
            // runs afterwards, setting cursorTint to id A and anchorTint to id B gives the anchors
            // A first and then B, so anchorTint wins.
            if (array.hasValue(R.styleable.Skinable_skin_cursorTint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_cursorTint, 0);
                SkinUtil.applyCursorTintTheme(this, skinId);
                SkinUtil.applyAnchorTintTheme(this, skinId);
            }

            if (array.hasValue(R.styleable.Skinable_skin_anchorTint)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_anchorTint, 0);
                SkinUtil.applyAnchorTintTheme(this, skinId);
            }

        } finally {
            array.recycle();
        }

    }

}
