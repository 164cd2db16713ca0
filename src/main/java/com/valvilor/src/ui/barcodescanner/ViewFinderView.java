package com.valvilor.src.ui.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The scanner's frame: the mask around the scan area and its border, drawn by the barcode
 * scanner library's view finder. clearCanvas blanks it (while the user's own QR code is shown
 * instead of the camera); setupViewFinder brings it back with a freshly computed frame.
 */
public class ViewFinderView extends me.dm7.barcodescanner.core.ViewFinderView {

    private boolean cleared;

    public ViewFinderView(Context context) {
        super(context);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops drawing the mask and the border until the next setupViewFinder.
     */
    public void clearCanvas() {
        cleared = true;
        invalidate();
    }

    @Override
    public void setupViewFinder() {
        cleared = false;
        super.setupViewFinder();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cleared) {
            return;
        }
        super.onDraw(canvas);
    }
}
