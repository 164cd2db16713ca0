// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary.timepicker), which is not served here: a time-holding view (hour, minute, 24-hour flag) that notifies its listener on change. Not the library's code.
package com.appeaser.sublimepickerlibrary.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Unlike the library's TimePicker, which draws a clock dial and header for picking the time, this
 * stub is an empty FrameLayout that only stores hour, minute and the 24-hour flag and reports
 * changes to its listener.
 */
public class TimePicker extends FrameLayout implements TimePickerFunctions {
    private int hour;
    private int minute;
    private boolean is24Hour;
    private OnTimeChangedListener onTimeChangedListener;
    private ValidationCallback validationCallback;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        is24Hour = DateFormat.is24HourFormat(context);
    }

    @Override
    public void setIs24HourView(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    @Override
    public boolean is24HourView() {
        return is24Hour;
    }

    @Override
    public void setOnTimeChangedListener(OnTimeChangedListener callback) {
        onTimeChangedListener = callback;
    }

    @Override
    public void setValidationCallback(ValidationCallback callback) {
        validationCallback = callback;
        if (callback != null) callback.onTimePickerValidationChanged(true);
    }

    /** A null hour is ignored; others are taken modulo 24. */
    @Override
    public void setCurrentHour(Integer currentHour) {
        if (currentHour == null) return;
        int h = ((currentHour % 24) + 24) % 24;
        if (h == hour) return;
        hour = h;
        notifyChanged();
    }

    @Override
    public Integer getCurrentHour() {
        return hour;
    }

    /** A null minute is ignored; others are taken modulo 60. */
    @Override
    public void setCurrentMinute(Integer currentMinute) {
        if (currentMinute == null) return;
        int m = ((currentMinute % 60) + 60) % 60;
        if (m == minute) return;
        minute = m;
        notifyChanged();
    }

    @Override
    public Integer getCurrentMinute() {
        return minute;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void notifyChanged() {
        if (onTimeChangedListener != null) onTimeChangedListener.onTimeChanged(this, hour, minute);
    }
}
