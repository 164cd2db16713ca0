package com.valvilor.src.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.segment.analytics.Properties;
import com.valvilor.src.R;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker made of a month wheel and a day wheel, with a time picker below for timed dates. For
 * all-day dates the time picker gives way to an "All day" row; date-only pickers show neither. Done
 * reports the date to the parent fragment, the target fragment or the host activity, whichever
 * implements {@link DatePickerListener}; closing the dialog any other way reports nothing.
 */
public class MaterialDatePickerDialog extends DialogFragment {

    private static final String EXTRA_DATE = "extra_date";
    private static final String EXTRA_ALL_DAY = "extra_all_day";
    private static final String EXTRA_FROM_DATE = "extra_from_date";
    private static final String EXTRA_DATE_ONLY = "extra_date_only";
    private static final String EXTRA_TYPE = "extra_type";
    private static final String STATE_DATE = "state_date";

    /** The month wheel spans this many years on each side of the initial date. */
    private static final int YEARS_RANGE = 5;

    @Bind(R.id.month_wheel)
    NumberPicker monthWheel;
    @Bind(R.id.day_wheel)
    NumberPicker dayWheel;
    @Bind(R.id.time_picker)
    TimePicker timePicker;
    @Bind(R.id.all_day_layout)
    View allDayLayout;
    @Bind(R.id.all_day_textView)
    TextView allDayTextView;
    @Bind(R.id.positive_btn)
    Button doneBtn;
    @Bind(R.id.triangle_icon)
    ImageView triangleIv;

    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d");

    private DatePickerListener listener;
    /** First day of the month at position 0 of the month wheel, at 00:00. */
    private Calendar firstMonth;
    private boolean allDay;
    private boolean fromDate;
    private boolean dateOnly;

    /**
     * Timed or all-day date of an item of the given type (e.g. "event"); the type is reported with
     * the pick to analytics.
     *
     * @param fromDate passed back unchanged, so one listener can tell a start from an end
     */
    public static MaterialDatePickerDialog newInstance(Date date, boolean allDay, boolean fromDate, String type) {
        MaterialDatePickerDialog dialog = newInstance(date, allDay, fromDate, false);
        dialog.getArguments().putString(EXTRA_TYPE, type);
        return dialog;
    }

    /**
     * @param fromDate passed back unchanged, so one listener can tell a start from an end
     * @param dateOnly true to pick a day only: no time picker and no all-day row
     */
    public static MaterialDatePickerDialog newInstance(Date date, boolean allDay, boolean fromDate, boolean dateOnly) {
        MaterialDatePickerDialog dialog = new MaterialDatePickerDialog();
        Bundle args = new Bundle();
        if (date != null) {
            args.putLong(EXTRA_DATE, date.getTime());
        }
        args.putBoolean(EXTRA_ALL_DAY, allDay);
        args.putBoolean(EXTRA_FROM_DATE, fromDate);
        args.putBoolean(EXTRA_DATE_ONLY, dateOnly);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        Bundle args = getArguments();
        allDay = args.getBoolean(EXTRA_ALL_DAY, false);
        fromDate = args.getBoolean(EXTRA_FROM_DATE, false);
        dateOnly = args.getBoolean(EXTRA_DATE_ONLY, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        if (parent instanceof DatePickerListener) {
            listener = (DatePickerListener) parent;
        } else if (target instanceof DatePickerListener) {
            listener = (DatePickerListener) target;
        } else if (context instanceof DatePickerListener) {
            listener = (DatePickerListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_material_date_picker, container, false);
        ButterKnife.bind(this, view);

        Calendar initial = Calendar.getInstance();
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_DATE)) {
            initial.setTimeInMillis(savedInstanceState.getLong(STATE_DATE));
        } else if (getArguments().containsKey(EXTRA_DATE)) {
            initial.setTimeInMillis(getArguments().getLong(EXTRA_DATE));
        }
        initUi(initial);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (monthWheel != null) {
            outState.putLong(STATE_DATE, getSelectedDate().getTime());
        }
    }

    private void initUi(Calendar initial) {
        SkinUtil.applyImageViewTint(triangleIv, SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme(doneBtn, SkinUtil.PRIMARY);

        initMonthWheel(initial);
        dayWheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dayWheel.setWrapSelectorWheel(true);
        updateDayWheel(initial.get(Calendar.DAY_OF_MONTH));

        timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));

        allDayTextView.setText(R.string.all_day);
        if (dateOnly) {
            timePicker.setVisibility(View.GONE);
            allDayLayout.setVisibility(View.GONE);
        } else if (allDay) {
            timePicker.setVisibility(View.GONE);
            allDayLayout.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.VISIBLE);
            allDayLayout.setVisibility(View.GONE);
        }
    }

    private void initMonthWheel(Calendar initial) {
        firstMonth = Calendar.getInstance();
        firstMonth.setTimeInMillis(initial.getTimeInMillis());
        firstMonth.set(Calendar.DAY_OF_MONTH, 1);
        firstMonth.set(Calendar.HOUR_OF_DAY, 0);
        firstMonth.set(Calendar.MINUTE, 0);
        firstMonth.set(Calendar.SECOND, 0);
        firstMonth.set(Calendar.MILLISECOND, 0);
        firstMonth.add(Calendar.YEAR, -YEARS_RANGE);

        int monthCount = YEARS_RANGE * 2 * 12 + 1;
        String[] labels = new String[monthCount];
        for (int i = 0; i < monthCount; i++) {
            labels[i] = monthFormat.format(monthAt(i).getTime());
        }

        monthWheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        monthWheel.setDisplayedValues(null);
        monthWheel.setMinValue(0);
        monthWheel.setMaxValue(monthCount - 1);
        monthWheel.setDisplayedValues(labels);
        monthWheel.setWrapSelectorWheel(false);
        // The initial month is the middle one.
        monthWheel.setValue(YEARS_RANGE * 12);
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the day of month, clamped to the new month's length (31 -> 30 etc.).
                updateDayWheel(dayWheel.getValue() + 1);
            }
        });
    }

    /** First day of the month at the given month wheel position. */
    private Calendar monthAt(int position) {
        Calendar calendar = (Calendar) firstMonth.clone();
        calendar.add(Calendar.MONTH, position);
        return calendar;
    }

    /** Fills the day wheel with the days of the selected month and selects dayOfMonth. */
    private void updateDayWheel(int dayOfMonth) {
        Calendar month = monthAt(monthWheel.getValue());
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] labels = new String[days];
        Calendar day = (Calendar) month.clone();
        for (int i = 0; i < days; i++) {
            day.set(Calendar.DAY_OF_MONTH, i + 1);
            labels[i] = dayFormat.format(day.getTime());
        }

        // The displayed values must be cleared before the range changes, since their count has to
        // match the range.
        dayWheel.setDisplayedValues(null);
        dayWheel.setMinValue(0);
        dayWheel.setMaxValue(days - 1);
        dayWheel.setDisplayedValues(labels);
        dayWheel.setValue(Math.max(1, Math.min(dayOfMonth, days)) - 1);
    }

    /** The picked day, at the picked time for timed dates and at 00:00 otherwise. */
    private Date getSelectedDate() {
        Calendar calendar = monthAt(monthWheel.getValue());
        calendar.set(Calendar.DAY_OF_MONTH, dayWheel.getValue() + 1);
        if (!allDay && !dateOnly) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        return calendar.getTime();
    }

    @OnClick(R.id.positive_btn)
    void onDoneClick() {
        Date date = getSelectedDate();
        String type = getArguments().getString(EXTRA_TYPE);
        if (type != null) {
            AnalyticsHelper.getInstance().trackEvent("Select Date", new Properties()
                    .putValue("Type", type)
                    .putValue("All Day", allDay)
                    .putValue("Start Date", fromDate));
        }
        DatePickerListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onDatePickerClose(date, fromDate);
        }
    }

    public interface DatePickerListener {
        /**
         * @param date     the picked date, never null
         * @param fromDate the flag the dialog was created with
         */
        void onDatePickerClose(Date date, boolean fromDate);
    }
}
