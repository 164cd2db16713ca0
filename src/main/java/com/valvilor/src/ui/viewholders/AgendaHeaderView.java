/*
 * Row holder that shows one agenda date as a header label: the upper-case month, the day number
 * with a suffix, and a relative tag. Both bind overloads build a base label and pass it to
 * replaceTodayEventsHeaderLabel. That method appends TODAY, TOMORROW or the upper-case weekday by
 * comparing the date with the current day.
 */
package com.valvilor.src.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgendaHeaderView extends RecyclerView.ViewHolder {

    @Bind(R.id.agenda_header_title)
    TextView headerTextView;

    /**
     * Per-instance formatters in the default locale: MMMM gives the full month name, EEEE the full
     * weekday name, and d the day number without padding.
     */
    public SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMMM");
    public SimpleDateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("EEEE");
    public SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("d");

    public AgendaHeaderView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Date date) {

        String dayInMonth = DAY_FORMAT.format(date);
        // Example: day 5 of March gives "MARCH 5" plus the suffix DateUtils returns for 5, then
        // the relative tag.
        String dateLabel = MONTH_FORMAT.format(date).toUpperCase() + " " + dayInMonth +
                DateUtils.getDayOfMonthSuffix(Integer.parseInt(dayInMonth));
        dateLabel = replaceTodayEventsHeaderLabel(date, dateLabel);
        headerTextView.setText(dateLabel);
    }

    /**
     * Bind setter
     *
     * @param dateString date string parsed with {@link DateUtils#FULL_YEAR_FORMAT}
     */
    public void bind(String dateString) {

        // Drops the first five characters for display, and a shorter input throws here. If parsing
        // fails, this trimmed text is shown with no relative tag, while the tag keeps the
        // untrimmed input.
        String formattedDateString = dateString.substring(5);
        try {
            Date date = DateUtils.FULL_YEAR_FORMAT.parse(dateString);
            formattedDateString = replaceTodayEventsHeaderLabel(date, formattedDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        headerTextView.setText(formattedDateString);
        headerTextView.setTag(dateString);
    }


    private String replaceTodayEventsHeaderLabel(Date headerDate, String dateLabel) {

        Date currentDate = Calendar.getInstance().getTime();
        currentDate = DateUtils.normalizedDate(currentDate);
        int dateOffset = DateUtils.getDateDifference(currentDate, headerDate, "DAYS");

        // The same-day check runs first, so TOMORROW needs a day difference of exactly 1; every
        // other date, earlier or later, gets its weekday.
        if (DateUtils.sameDay(currentDate, headerDate)) {
            dateLabel += " - TODAY";
        } else if (dateOffset == 1) {
            dateLabel += " - TOMORROW";
        } else {
            String dayOfWeek = DAY_OF_WEEK_FORMAT.format(headerDate);
            dateLabel += " - " + dayOfWeek.toUpperCase();
        }
        return dateLabel;
    }

}
