package com.valvilor.src.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

/**
 * DatePicker that always uses the spinner layout, without the side calendar, whatever the theme
 * asks for: DateTimePickerDialog hides its day spinner by the platform's internal view id, which
 * only the spinner layout has. It also keeps its drags from being taken by a scrolling parent.
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context) {
        this(context, null);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No default style is applied (the theme's picker style would select the calendar mode); only
     * the attributes given in the layout are read.
     */
    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        setSpinnersShown(true);
        setCalendarViewShown(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
