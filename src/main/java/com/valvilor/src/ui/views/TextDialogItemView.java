/*
 * A dialog list row whose selected state shows a checkmark tinted with the primary colour on its
 * right and applies the primary text colour. Deselecting it reverts to its original colours.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.customfont.APTextView;
import com.valvilor.src.utils.SkinUtil;

public class TextDialogItemView extends APTextView {
    private ColorStateList baseColor;

    public TextDialogItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured at construction, before any selection changes it, so deselecting can restore
        // the exact text colours from the XML or style.
        baseColor = getTextColors();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            Drawable checkMark =
                    getResources().getDrawable(R.drawable.ic_checkmark_blue);
            checkMark = SkinUtil.applyDrawableTint(checkMark, SkinUtil.PRIMARY);
            setCompoundDrawablesWithIntrinsicBounds(null, null, checkMark, null);
            SkinUtil.applyTextColorTheme(this, SkinUtil.PRIMARY);
        } else {
            // Zero resource ids remove all four compound drawables, including the checkmark.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setTextColor(baseColor);
        }
    }
}
