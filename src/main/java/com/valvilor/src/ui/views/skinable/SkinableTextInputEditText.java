/*
 * Text input field that takes its text, hint, background, background tint and cursor colors from
 * optional Skinable XML attributes, each an integer indicator that SkinUtil turns into a color.
 * init runs once from either constructor and sets two flags. getBackground reads those flags so
 * that, after init has applied a background tint, callers asking for the background receive null
 * instead of the real drawable. The flags are set only outside edit mode, so previews keep the
 * normal getBackground behavior.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.customfont.APTextInputEditText;
import com.valvilor.src.utils.SkinUtil;

public class SkinableTextInputEditText extends APTextInputEditText {

    /**
     * Set only when skin_backgroundTint is present; together with initialized it makes
     * getBackground return null.
     */
    private boolean hasBackgroundTint = false;
    /**
     * Still false while the superclass constructor runs and in edit mode, so getBackground returns
     * the real drawable during those calls.
     */
    private boolean initialized = false;

    public SkinableTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableTextInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);
            try {
                if (typedArray.hasValue(R.styleable.Skinable_skin_textColor)) {
                    int textColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_textColor, 0);
                    SkinUtil.applyTextColorTheme(this, textColorIndicator);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_textColorHint)) {
                    int textHintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_textColorHint, 0);
                    SkinUtil.applyHintColorTheme(this, textHintColorIndicator);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_background)) {
                    int backgroundIndicator = typedArray.getInt(R.styleable.Skinable_skin_background, 0);
                    SkinUtil.applyBackgroundTheme(this, backgroundIndicator);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_backgroundTint)) {
                    hasBackgroundTint = true;
                    // A fixed control grey from resources is passed to SkinUtil together with the
                    // tint indicator.
                    final int colorControlNormal = ContextCompat.getColor(context, R.color.control_grey__color);
                    int bgTintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_backgroundTint, 0);
                    SkinUtil.applyEditTextBackgroundTintTheme(this, bgTintColorIndicator, colorControlNormal);
                }
                if (typedArray.hasValue(R.styleable.Skinable_skin_cursorTint)) {
                    int tintColorIndicator = typedArray.getInt(R.styleable.Skinable_skin_cursorTint, 0);
                    // One indicator drives both the cursor tint and the anchor tint calls.
                    SkinUtil.applyCursorTintTheme(this, tintColorIndicator);
                    SkinUtil.applyAnchorTintTheme(this, tintColorIndicator);
                }
            } finally {
                typedArray.recycle();
            }
            // Set only after every attribute has been applied and the array recycled, so the
            // getBackground override takes effect only from this point on.
            initialized = true;

        }
    }

    /**
     * Returns null only when both flags are true, meaning init ran outside edit mode and found
     * skin_backgroundTint. In every other case it returns the superclass drawable.
     */
    @Override
    public Drawable getBackground() {
        if (hasBackgroundTint && initialized) {
            return null;
        } else {
            return super.getBackground();
        }
    }
}
