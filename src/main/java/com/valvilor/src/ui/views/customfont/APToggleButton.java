/*
 * Toggle button in Roboto; each constructor finishes the platform setup, then calls
 * APTextView.applyFont so the weight follows textStyle or fontFamily.
 */
package com.valvilor.src.ui.views.customfont;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Toggle button drawn with the app's Roboto font.
 */
@SuppressLint("AppCompatCustomView")
public class APToggleButton extends ToggleButton {

    public APToggleButton(Context context) {
        super(context);
        APTextView.applyFont(this, null, 0);
    }

    public APToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        APTextView.applyFont(this, attrs, 0);
    }

    public APToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The defStyleAttr is passed on so a fontFamily set in that default style also picks the
        // weight.
        APTextView.applyFont(this, attrs, defStyleAttr);
    }
}
