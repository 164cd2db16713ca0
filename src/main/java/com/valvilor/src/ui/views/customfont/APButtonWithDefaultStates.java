package com.valvilor.src.ui.views.customfont;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Roboto button that shows its pressed and disabled states itself, by dimming the whole view,
 * so it gives visual feedback whatever background or tint the skin puts on it.
 */
public class APButtonWithDefaultStates extends APButton {

    /** Alpha while the button is pressed. */
    public static final float PRESSED_ALPHA = 0.7f;
    /** Alpha while the button is disabled. */
    public static final float DISABLED_ALPHA = 0.4f;

    public APButtonWithDefaultStates(Context context) {
        super(context);
        updateStateAlpha();
    }

    public APButtonWithDefaultStates(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateStateAlpha();
    }

    public APButtonWithDefaultStates(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateStateAlpha();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateStateAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateStateAlpha();
    }

    private void updateStateAlpha() {
        if (!isEnabled()) {
            setAlpha(DISABLED_ALPHA);
        } else if (isPressed()) {
            setAlpha(PRESSED_ALPHA);
        } else {
            setAlpha(1f);
        }
    }
}
