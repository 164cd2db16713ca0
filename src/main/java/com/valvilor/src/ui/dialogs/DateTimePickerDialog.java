/*
 * Shows a dialog where the user picks a date and optionally a time, then reports the result
 * through DialogCallBack. initDialog must be called after construction: it stores the options,
 * sets the layout and shows the dialog, and only then fills and wires the pickers, which are
 * looked up from the content view. setCallBack must be called before the user can press OK, Cancel
 * or Back, because every close path calls the callback. OK passes the picked date and Cancel or
 * Back pass null, each with the mFrom flag echoed back so one callback can tell which field opened
 * the dialog.
 */
package com.valvilor.src.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvilor.src.R;
import com.valvilor.src.utils.Logger;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimePickerDialog extends Dialog {

    private Context mContext;
    private Date mSelected;
    private boolean mDisplayTimePicker;
    private boolean mHideDay;
    /**
     * Returned unchanged to the callback so the caller can tell one opener from another, such as a
     * start picker and an end picker.
     */
    private boolean mFrom;

    private DialogCallBack callBack;

    public DateTimePickerDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void initDialog(Date defaultDate, boolean from, boolean displayTimePicker, boolean hideDay) {
        mFrom = from;
        mSelected = defaultDate;
        mDisplayTimePicker = displayTimePicker;
        mHideDay = hideDay;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time_picker);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        // The context must be an Activity, because its window manager supplies the screen width
        // below.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Stretches the window to the full screen width; the attributes object is edited in place.
        wmlp.width = metrics.widthPixels;

        // Shown before setUIValues so the views from the content layout exist for the lookups that
        // follow.
        show();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setUIValues();
        setUIActions();
    }

    // Updates the date TextView when the date changes
    private DatePicker.OnDateChangedListener onDateChanged = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int theYear, int monthOfYear,
                                  int dayOfMonth) {
            // Keeps the header text in step with the picker. Only year, month and day are
            // overwritten on a calendar set to now, and monthOfYear is zero-based, so 0 formats as
            // January.
            TextView date = (TextView) findViewById(R.id.dateText);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d, yyyy");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, theYear);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            date.setText(simpleDateFormat.format(calendar.getTime()));
        }
    };

    private void setUIValues() {
        CustomDatePicker datePicker = (CustomDatePicker) findViewById(R.id.date_picker);
        final CustomTimePicker timePicker = (CustomTimePicker) findViewById(R.id.time_picker);
        // Hiding the day column looks up the platform's internal id named "day" by reflection.
        // Each failing step only prints its stack trace and the null checks skip the steps that
        // follow, so the day column stays visible where that id does not exist.
        if (mHideDay) {
            Class<?> internalRID = null;
            try {
                internalRID = Class.forName("com.android.internal.R$id");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            Field dayView = null;
            try {
                dayView = internalRID != null ? internalRID.getField("day") : null;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            try {
                NumberPicker npDay = dayView != null ? (NumberPicker) findViewById(dayView.getInt(null)) : null;
                if (npDay != null) {
                    npDay.setVisibility(View.GONE);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (!mDisplayTimePicker) {
            timePicker.setVisibility(View.GONE);
        }

        Calendar calendar = Calendar.getInstance();
        if (mSelected != null) {
            calendar.setTime(mSelected);
        } else {
            // With no default date, the current time is used and stored as the selection.
            mSelected = calendar.getTime();
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The time picker is filled even when hidden, so in that case OK still reports the default
        // hour and minute.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        // init also registers onDateChanged, which keeps the header below updated after later
        // changes.
        datePicker.init(year, month, day, onDateChanged);

        TextView date = (TextView) findViewById(R.id.dateText);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d, yyyy");
        date.setText(simpleDateFormat.format(calendar.getTime()));
    }

    private void setUIActions() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
                TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);

                int hours = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();

                // Starts from now in the default zone and then overwrites each field with the
                // picker values, so only the zone is kept from the current time.
                Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, min);
                // Seconds are fixed at 59 and milliseconds at 0
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 0);

                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

                Date selectedDate = calendar.getTime();
                // The callback receives the date before the dialog is dismissed.
                callBack.onDatePickerClose(selectedDate, mFrom);

                dismiss();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reuses the back path so that both report null to the callback.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Reports null before the default back handling cancels the dialog.
        callBack.onDatePickerClose(null, mFrom);
        super.onBackPressed();
    }

    public DialogCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Logger.d("content changed", "on content changed");
    }

    /**
     * selectedDate is null when the user cancelled; from is the flag given to initDialog.
     */
    public interface DialogCallBack {
        void onDatePickerClose(Date selectedDate, boolean from);
    }
}
