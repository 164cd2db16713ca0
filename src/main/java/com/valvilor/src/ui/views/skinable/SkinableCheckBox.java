/*
 * A checkbox tinted from a skin: when the srcTint attribute is set, it passes the fixed
 * checkbox_unselected_color resource as the normal colour and the skin colour from SkinUtil as the
 * selected colour to applyCompoundButtonTheme.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

public class SkinableCheckBox extends AppCompatCheckBox {


    public SkinableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    protected void init(Context context, AttributeSet attrs) {
        // In the layout editor preview no skin is read, so the checkbox keeps whatever its XML
        // sets.
        if (isInEditMode()) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {

            if (array.hasValue(R.styleable.Skinable_skin_srcTint)) {

                int normalColor;
                int skinId = array.getInt(R.styleable.Skinable_skin_srcTint, 0);

                normalColor = ContextCompat.getColor(getContext(), R.color.checkbox_unselected_color);
                int selectedColor = SkinUtil.getColor(skinId);

                SkinUtil.applyCompoundButtonTheme(this, normalColor, selectedColor);
            }

        } finally {
            // Recycled in finally, so the array is returned even if a colour lookup throws.
            array.recycle();
        }

    }

}
