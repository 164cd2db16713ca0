/*
 * Stand-in for the Caldroid calendar library fork (com.roomorama.caldroid), which is not served here:
 * a fragment showing a month grid built in code, with month navigation and day taps reported to a
 * CaldroidListener. Not the library's code.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Arguments read from the Bundle: "month" (1-12) and "year" of the first shown month (default: now),
 * "enableSwipe" (horizontal fling changes month, default true), "sixWeeksInCalendar" (always six
 * rows, default true), "squareTextViewCell" (cells as tall as wide, default true), "themeResource"
 * (theme for the views), "baseColor" (header and selection colour), "textColor" (a ColorStateList
 * for the cells, keyed on the app's state_date_* attributes) and "selectedDates" (yyyy-MM-dd
 * strings). "disable_collapse" is accepted; the grid always shows the whole month. Weeks start on
 * Sunday. A tapped day becomes the single selected day.
 */
public class CaldroidFragment extends Fragment {

    private static final String KEY_MONTH = "month";
    private static final String KEY_YEAR = "year";
    private static final String KEY_SELECTED = "selectedDates";

    private CaldroidListener caldroidListener;
    private int month;
    private int year;
    private boolean enableSwipe = true;
    private boolean sixWeeks = true;
    private boolean squareCells = true;
    private int themeResource;
    private int baseColor = Color.DKGRAY;
    private ColorStateList textColor;
    private final Set<String> selectedKeys = new LinkedHashSet<>();

    private TextView titleView;
    private LinearLayout gridView;
    private final List<DateCell> cells = new ArrayList<>();

    public static CaldroidFragment newInstance() {
        return new CaldroidFragment();
    }

    public void setCaldroidListener(CaldroidListener listener) {
        this.caldroidListener = listener;
    }

    /** Makes date the only selected day and shows its month. */
    public void saveSelectedDate(Date date) {
        selectedKeys.clear();
        if (date == null) {
            updateCellStates();
            return;
        }
        selectedKeys.add(key(date));
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int newMonth = c.get(Calendar.MONTH) + 1;
        int newYear = c.get(Calendar.YEAR);
        if (newMonth != month || newYear != year) {
            month = newMonth;
            year = newYear;
            if (gridView != null) {
                buildMonth();
                notifyMonthChanged();
            }
        } else {
            updateCellStates();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        month = now.get(Calendar.MONTH) + 1;
        year = now.get(Calendar.YEAR);
        Bundle args = getArguments();
        if (args != null) {
            month = args.getInt(KEY_MONTH, month);
            year = args.getInt(KEY_YEAR, year);
            enableSwipe = args.getBoolean("enableSwipe", true);
            sixWeeks = args.getBoolean("sixWeeksInCalendar", true);
            squareCells = args.getBoolean("squareTextViewCell", true);
            themeResource = args.getInt("themeResource", 0);
            baseColor = args.getInt("baseColor", baseColor);
            textColor = args.getParcelable("textColor");
            readSelected(args);
        }
        if (savedInstanceState != null) {
            month = savedInstanceState.getInt(KEY_MONTH, month);
            year = savedInstanceState.getInt(KEY_YEAR, year);
            if (savedInstanceState.containsKey(KEY_SELECTED)) {
                selectedKeys.clear();
                readSelected(savedInstanceState);
            }
        }
    }

    private void readSelected(Bundle bundle) {
        ArrayList<String> dates = bundle.getStringArrayList(KEY_SELECTED);
        if (dates != null) {
            selectedKeys.addAll(dates);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_YEAR, year);
        outState.putStringArrayList(KEY_SELECTED, new ArrayList<>(selectedKeys));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = themeResource != 0
                ? new ContextThemeWrapper(inflater.getContext(), themeResource) : inflater.getContext();
        int pad = dp(8);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = arrow(context, "\u2039");
        prev.setOnClickListener(v -> changeMonth(-1));
        TextView next = arrow(context, "\u203A");
        next.setOnClickListener(v -> changeMonth(1));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(baseColor);
        titleView.setTextSize(16);
        titleView.setPadding(pad, pad, pad, pad);
        header.addView(prev, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        weekdays.setOrientation(LinearLayout.HORIZONTAL);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[Calendar.SUNDAY + i].toUpperCase(Locale.getDefault()));
            name.setTextSize(12);
            name.setPadding(0, pad / 2, 0, pad / 2);
            weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(weekdays, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Caldroid moves between months in a ViewPager that keeps the neighbouring months laid
        // out. In this stub there is only this one grid, which is rebuilt in place when an arrow
        // or a fling changes the month.
        gridView = new SwipeGrid(context);
        gridView.setOrientation(LinearLayout.VERTICAL);
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildMonth();
        notifyMonthChanged();
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleView = null;
        gridView = null;
        cells.clear();
    }

    private TextView arrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setTextSize(24);
        arrow.setTextColor(baseColor);
        arrow.setGravity(Gravity.CENTER);
        arrow.setPadding(dp(16), dp(4), dp(16), dp(4));
        arrow.setClickable(true);
        return arrow;
    }

    private void changeMonth(int delta) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, delta);
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
        buildMonth();
        notifyMonthChanged();
    }

    private void notifyMonthChanged() {
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    private void buildMonth() {
        if (gridView == null) {
            return;
        }
        Context context = gridView.getContext();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        titleView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(c.getTime()));
        int lead = (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 7) % 7;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int weeks = sixWeeks ? 6 : (lead + days + 6) / 7;
        c.add(Calendar.DAY_OF_MONTH, -lead);
        String todayKey = key(new Date());

        gridView.removeAllViews();
        cells.clear();
        for (int w = 0; w < weeks; w++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int d = 0; d < 7; d++) {
                Date date = c.getTime();
                DateCell cell = new DateCell(context, date);
                cell.otherMonth = c.get(Calendar.MONTH) != month - 1;
                cell.today = cell.key.equals(todayKey);
                cell.hasEvents = caldroidListener != null && caldroidListener.onCellEventsCheck(date);
                cell.dateSelected = selectedKeys.contains(cell.key);
                cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                cell.refreshDrawableState();
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                cells.add(cell);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            gridView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateCellStates() {
        for (DateCell cell : cells) {
            cell.dateSelected = selectedKeys.contains(cell.key);
            cell.refreshDrawableState();
        }
    }

    private void onCellClicked(DateCell cell) {
        selectedKeys.clear();
        selectedKeys.add(cell.key);
        updateCellStates();
        if (caldroidListener != null) {
            caldroidListener.onSelectDate(new Date(cell.date.getTime()), cell);
        }
    }

    private static String key(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** One day of the grid; carries the app's state_date_* drawable states. */
    private final class DateCell extends TextView {
        final Date date;
        final String key;
        boolean otherMonth;
        boolean dateSelected;
        boolean hasEvents;
        boolean today;

        DateCell(Context context, Date date) {
            super(context);
            this.date = date;
            this.key = key(date);
            setGravity(Gravity.CENTER);
            setPadding(0, dp(10), 0, dp(10));
            setTextColor(textColor != null ? textColor : new ColorStateList(
                    new int[][]{{com.valvilor.src.R.attr.state_date_prev_next_month}, {}},
                    new int[]{Color.LTGRAY, Color.BLACK}));
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(GradientDrawable.OVAL);
            mark.setColor(Color.argb(90, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)));
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{com.valvilor.src.R.attr.state_date_selected}, mark);
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x22000000));
            background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            setBackground(background);
            setOnClickListener(v -> onCellClicked(this));
            setOnLongClickListener(v -> {
                if (caldroidListener != null) {
                    caldroidListener.onLongClickDate(new Date(this.date.getTime()), this);
                }
                return true;
            });
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] own = new int[4];
            int n = 0;
            if (otherMonth) own[n++] = com.valvilor.src.R.attr.state_date_prev_next_month;
            if (dateSelected) own[n++] = com.valvilor.src.R.attr.state_date_selected;
            if (hasEvents) own[n++] = com.valvilor.src.R.attr.state_date_has_events;
            if (today) own[n++] = com.valvilor.src.R.attr.state_date_today;
            int[] state = super.onCreateDrawableState(extraSpace + n);
            if (n > 0) {
                int[] used = new int[n];
                System.arraycopy(own, 0, used, 0, n);
                mergeDrawableStates(state, used);
            }
            return state;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, squareCells ? widthMeasureSpec : heightMeasureSpec);
        }
    }

    /** The week rows; a horizontal fling changes month when swiping is enabled. */
    private final class SwipeGrid extends LinearLayout {
        private final GestureDetector detector;
        private boolean flung;
        private int flingDirection;

        SwipeGrid(Context context) {
            super(context);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 == null) {
                        return false;
                    }
                    float dx = e2.getX() - e1.getX();
                    float dy = e2.getY() - e1.getY();
                    if (Math.abs(dx) > dp(48) && Math.abs(dx) > Math.abs(dy) && Math.abs(velocityX) > Math.abs(velocityY)) {
                        flung = true;
                        flingDirection = dx < 0 ? 1 : -1;
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (enableSwipe) {
                detector.onTouchEvent(ev);
                if (flung) {
                    flung = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    changeMonth(flingDirection);
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
