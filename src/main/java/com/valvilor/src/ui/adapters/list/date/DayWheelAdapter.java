/*
 * Supplies the rows of a spinner wheel that lists every day of one month, each row showing the
 * short weekday name and the day number. The caller picks the month with setCurrentMonth, which
 * stores the calendar and tells the wheel that its data changed. The row count and each row's date
 * are both derived from that stored calendar, so it must be set before the wheel asks for items.
 * Rows reuse a cached holder kept in the view's tag.
 */
package com.valvilor.src.ui.adapters.list.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DayWheelAdapter extends AbstractWheelAdapter {

    private static final long DAY = 24 * 3600 * 1000;

    private final Context context;

    private LayoutInflater inflater;

    /**
     * Uses the default locale, so weekday names follow the device language.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE"); // day of week

    /**
     * Remains null until setCurrentMonth is called; getItemsCount and getDateFromPosition both
     * read it.
     */
    private Calendar monthCalendar;


    public DayWheelAdapter(Context context, Date minDate, Date maxDate) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * The calendar is stored by reference, not copied, so later changes made by the caller to it
     * also move this wheel.
     */
    public void setCurrentMonth(Calendar calendar) {
        this.monthCalendar = calendar;

        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        // One row per day of the stored month; for example, February of a leap year gives 29 and
        // April gives 30.
        return monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public View getItem(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied;
            // the holder is kept in the tag for reuse.
            convertView = inflater.inflate(R.layout.item_day, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Calendar calendar = getDateFromPosition(position);
        holder.dayOfWeek.setText(sdf.format(calendar.getTime()));
        holder.dayOfMonth.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        return convertView;
    }

    /**
     * Copies the stored month's instant into a fresh calendar and replaces only the day, so
     * position 0 gives the 1st, and the hour and minute come from the stored calendar.
     */
    public Calendar getDateFromPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthCalendar.getTimeInMillis());
        calendar.set(Calendar.DAY_OF_MONTH, position + 1);
        return calendar;
    }

    static class ViewHolder {

        @Bind(R.id.day_of_week)
        TextView dayOfWeek;

        @Bind(R.id.day_of_month)
        TextView dayOfMonth;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
