package com.appeaser.sublimepickerlibrary.timepicker;

import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Common contract for the time picker's behaviour: value access, 24-hour mode, listeners, enabled
 * state, accessibility and configuration changes.
 */
interface TimePickerFunctions {

    void setEnabled(boolean enabled);

    void setIs24HourView(boolean is24Hour);

    void setOnTimeChangedListener(OnTimeChangedListener callback);

    /**
     * Minute and hour use boxed Integer, so the type lets callers pass null and getters return
     * null. Each implementation decides how null is handled.
     */
    void setCurrentMinute(Integer currentMinute);

    Integer getCurrentMinute();

    int getBaseline();

    boolean is24HourView();

    void onPopulateAccessibilityEvent(AccessibilityEvent event);

    void onInitializeAccessibilityEvent(AccessibilityEvent event);

    boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event);

    boolean isEnabled();

    /**
     * Sets the currently selected hour.
     *
     * @param currentHour the hour to set
     */
    void setCurrentHour(Integer currentHour);

    public Integer getCurrentHour();

    void setValidationCallback(ValidationCallback callback);

    void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Callback interface for time changes.
     */
    interface OnTimeChangedListener {
        /**
         * Called upon a time change.
         *
         * @param view Reference to parent {@link TimePicker}
         * @param hourOfDay The hour that was set
         * @param minute The minute that was set
         */
        void onTimeChanged(TimePicker view, int hourOfDay, int minute);
    }

    interface ValidationCallback {
        /**
         * Called when the value of a TimePicker changes between
         * something valid and something not.
         *
         * @param isValid whether the value entered is OK
         */
        void onTimePickerValidationChanged(boolean isValid);
    }
}
