package com.valvilor.src.ui.views.customfont;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button drawn with the app's Roboto font (Bold for a bold textStyle, otherwise by fontFamily or
 * Regular). Being an AppCompatButton it supports the support background tint used by SkinUtil.
 */
public class APButton extends AppCompatButton {

    public APButton(Context context) {
        super(context);
        APTextView.applyFont(this, null, 0);
    }

    public APButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        APTextView.applyFont(this, attrs, 0);
    }

    public APButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        APTextView.applyFont(this, attrs, defStyleAttr);
    }
}
