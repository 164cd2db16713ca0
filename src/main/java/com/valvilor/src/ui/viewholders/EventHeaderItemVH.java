/*
 * Row holder that labels a group of events with its date. It is built like the agenda header but
 * uses the shared DateUtils formatters and no upper-casing. Both bind overloads produce a base
 * label and pass it to replaceTodayEventsHeaderLabel, which appends Today, Tomorrow or the weekday
 * after comparing with the current day.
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
import java.util.Calendar;
import java.util.Date;

public class EventHeaderItemVH extends RecyclerView.ViewHolder {

    @Bind(R.id.header_title)
    TextView headerTextView;

    public EventHeaderItemVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Date date) {

        String dayInMonth = DateUtils.DAY_FORMAT.format(date);
        // The day text is parsed back to an int only to choose its suffix.
        String dateLabel = DateUtils.MONTH_FORMAT.format(date) + " " + dayInMonth +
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

        // Shows the input minus its first five characters. When parsing fails, that trimmed text
        // is shown without a relative tag, and the full input is still kept as the view tag.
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

        // The Today check wins over the offset check; only an offset of exactly 1 gives Tomorrow,
        // and every other date gets its weekday name.
        if (DateUtils.sameDay(currentDate, headerDate)) {
            dateLabel += " - Today";
        } else if (dateOffset == 1) {
            dateLabel += " - Tomorrow";
        } else {
            String dayOfWeek = DateUtils.DAY_OF_WEEK_FORMAT.format(headerDate);
            dateLabel += " - " + dayOfWeek;
        }
        return dateLabel;
    }

}
