/*
 * Stand-in for the chat UI kit (com.calroto.atlas.messagetypes), which is not served here: text
 * colours and sizes (in pixels) that cell factories apply to sent ("my") and received ("other")
 * message cells. Not the library's code.
 */
package com.calroto.atlas.messagetypes;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

public class MessageStyle {
    private final int mMyTextColor;
    private final float mMyTextSize;
    private final int mOtherTextColor;
    private final float mOtherTextSize;

    public MessageStyle(int myTextColor, float myTextSize, int otherTextColor, float otherTextSize) {
        mMyTextColor = myTextColor;
        mMyTextSize = myTextSize;
        mOtherTextColor = otherTextColor;
        mOtherTextSize = otherTextSize;
    }

    /** White 14sp text on sent cells, dark grey 14sp text on received ones. */
    public static MessageStyle defaultStyle() {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                Resources.getSystem().getDisplayMetrics());
        return new MessageStyle(Color.WHITE, size, Color.rgb(0x42, 0x42, 0x42), size);
    }

    public int getMyTextColor() {
        return mMyTextColor;
    }

    public float getMyTextSize() {
        return mMyTextSize;
    }

    public int getOtherTextColor() {
        return mOtherTextColor;
    }

    public float getOtherTextSize() {
        return mOtherTextSize;
    }
}
