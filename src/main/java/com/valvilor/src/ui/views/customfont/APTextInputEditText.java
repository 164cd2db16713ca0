/*
 * Roboto-drawn input field for a TextInputLayout; each constructor lets the superclass apply the
 * inflated attributes, then hands the same attrs and default style to APTextView.applyFont.
 */
package com.valvilor.src.ui.views.customfont;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * TextInputEditText (for use inside a TextInputLayout) drawn with the app's Roboto font.
 */
public class APTextInputEditText extends TextInputEditText {

    public APTextInputEditText(Context context) {
        super(context);
        APTextView.applyFont(this, null, 0);
    }

    public APTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        APTextView.applyFont(this, attrs, 0);
    }

    public APTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // applyFont runs after super because it reads the typeface style that textStyle has
        // already set; before that it would only see the default style.
        APTextView.applyFont(this, attrs, defStyleAttr);
    }
}
