/*
 * Binds MaterialDatePickerDialog's month and day wheels, time picker, all-day row, done button and
 * triangle icon, and routes done-button clicks to onDoneClick. Each lookup is required and cast to
 * the field's type, except allDayLayout, which is stored as a plain View. unbind nulls all seven
 * fields but leaves the listener attached to the done button.
 */
package com.valvilor.src.ui.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class MaterialDatePickerDialog$$ViewBinder<T extends MaterialDatePickerDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.month_wheel, "field 'monthWheel'");
        target.monthWheel = finder.castView(view, R.id.month_wheel, "field 'monthWheel'");
        view = finder.findRequiredView(source, R.id.day_wheel, "field 'dayWheel'");
        target.dayWheel = finder.castView(view, R.id.day_wheel, "field 'dayWheel'");
        view = finder.findRequiredView(source, R.id.time_picker, "field 'timePicker'");
        target.timePicker = finder.castView(view, R.id.time_picker, "field 'timePicker'");
        view = finder.findRequiredView(source, R.id.all_day_layout, "field 'allDayLayout'");
        // Assigned without a cast because the field is a plain View.
        target.allDayLayout = view;
        view = finder.findRequiredView(source, R.id.all_day_textView, "field 'allDayTextView'");
        target.allDayTextView = finder.castView(view, R.id.all_day_textView, "field 'allDayTextView'");
        // One lookup serves both the doneBtn field and the onDoneClick listener, so its
        // description names both.
        view = finder.findRequiredView(source, R.id.positive_btn, "field 'doneBtn' and method 'onDoneClick'");
        target.doneBtn = finder.castView(view, R.id.positive_btn, "field 'doneBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClick();
            }
        });
        view = finder.findRequiredView(source, R.id.triangle_icon, "field 'triangleIv'");
        target.triangleIv = finder.castView(view, R.id.triangle_icon, "field 'triangleIv'");
    }

    @Override
    public void unbind(T target) {
        target.monthWheel = null;
        target.dayWheel = null;
        target.timePicker = null;
        target.allDayLayout = null;
        target.allDayTextView = null;
        target.doneBtn = null;
        target.triangleIv = null;
    }
}
