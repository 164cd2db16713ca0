/*
 * Shows an event's start and end as text in an inflated panel, using one of three layouts:
 * repeating weekdays with a time range for class events, a one-line summary for all-day or
 * same-day events, and separate date and time rows for the rest. The constructors inflate the
 * layout and bind the view fields. setUIValues then stores the event, records its kind in a flag
 * and calls setDateAndTimePanel, which turns the stored times into calendars through DateUtils and
 * sets text and visibility on the bound views.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventTimePanel extends LinearLayout {

    private Context context;

    @Bind(R.id.event_start_date_text_view)
    TextView eventStartDateTextView;

    @Bind(R.id.event_start_time_text_view)
    TextView eventStartTimeTextView;

    @Bind(R.id.date_vertical_divider)
    View dateVerticalDivider;

    @Bind(R.id.event_end_at_panel)
    View eventEndAtPanel;

    @Bind(R.id.event_end_date_text_view)
    TextView eventEndDateTextView;

    @Bind(R.id.event_end_time_text_view)
    TextView eventEndTimeTextView;

    @Bind(R.id.event_time_view_all_day)
    TextView eventTimeAllDayView;

    @Bind(R.id.event_time_layout)
    View eventTimeLayout;

    /**
     * The event last passed to setUIValues; setDateAndTimePanel reads its times from here.
     */
    private Event event;

    private boolean mIsPersonalEvent;

    private boolean mIsGoogleEvent;

    private boolean mIsClassEvent;

    private boolean mIsPublicEvent;

    private boolean mIsTicketedEvent;

    public EventTimePanel(Context context) {
        super(context);
        init(context);
    }

    public EventTimePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventTimePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. Binding must follow inflation because it looks the ids up
     * among the inflated children.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_event_time_panel, this);
        ButterKnife.bind(this);
    }

    /**
     * A null event is stored, but nothing is drawn, so the views keep their previous contents.
     */
    public void setUIValues(Event event) {
        this.event = event;
        if (event != null) {
            // The checks run in this order, so an event that matches several kinds gets only the
            // first flag. The public flag is the fallback when no check matches.
            if (event.isValvilorPersonalEvent()) {
                mIsPersonalEvent = true;
            } else if (event.isValvilorGoogleEvent()) {
                mIsGoogleEvent = true;
            } else if (event.isClassEvent()) {
                mIsClassEvent = true;
            } else if (event.isTicketEvent()) {
                mIsTicketedEvent = true;
            } else {
                mIsPublicEvent = true;
            }

            setDateAndTimePanel();
        }
    }

    /**
     * Expects this.event to be non-null, which setUIValues ensures before calling it. Class events
     * take their start and end from getClassData() instead of from the event itself.
     */
    public void setDateAndTimePanel() {
        Calendar startCalendar, endCalendar;
        boolean isClassEvent = event.isClassEvent();
        if (!isClassEvent) {
            startCalendar = DateUtils.getFormatedCalenderTime(event.getStartTime());
            endCalendar = DateUtils.getFormatedCalenderTime(event.getEndTime());
        } else {
            startCalendar = DateUtils.getFormatedCalenderTime(event.getClassData().getStartTime());
            endCalendar = DateUtils.getFormatedCalenderTime(event.getClassData().getEndTime());
        }

        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, MMM d");
        SimpleDateFormat yearFormatter = new SimpleDateFormat("MMM d, yyyy");
        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");

        Date startTime = startCalendar.getTime();
        Date endTime = endCalendar.getTime();

        // The end row and its divider show only when the end is strictly later than the start. An
        // equal or earlier end hides both, and the branches below may hide them again.
        if (endTime.after(startTime)) {
            eventEndAtPanel.setVisibility(View.VISIBLE);
            dateVerticalDivider.setVisibility(View.VISIBLE);
        } else {
            eventEndAtPanel.setVisibility(View.GONE);
            dateVerticalDivider.setVisibility(View.GONE);
        }

        // Class events put the repeating weekdays in the start-date view and always hide the end
        // row and divider, whatever the check above chose.
        if (isClassEvent) {
            String repeatingDaysString = "";
            List<String> repeatingDays = event.getClassData().getRepeatingDays();
            for (int i = 0; i < repeatingDays.size(); i++) {
                repeatingDaysString += repeatingDays.get(i) + " | ";
            }
            // Drops the last two characters of the final " | ", leaving a trailing space: ["Mon",
            // "Wed"] becomes "Mon | Wed ". An empty list leaves the string empty.
            if (!repeatingDaysString.isEmpty()) {
                repeatingDaysString = repeatingDaysString.substring(0, repeatingDaysString.length() - 2);
            }
            eventStartDateTextView.setText(repeatingDaysString);
            eventEndAtPanel.setVisibility(View.GONE);
            dateVerticalDivider.setVisibility(View.GONE);
            if (event.isAllDay()) {
                eventStartTimeTextView.setText("ALL DAY");
            } else {
                String eventStartTimeDate = timeFormatter.format(startTime);
                String eventEndTimeDate = timeFormatter.format(endTime);
                // Gives a lower-cased range such as 02:30 pm - 04:00 pm.
                eventStartTimeTextView.setText(eventStartTimeDate.toLowerCase() + " - " + eventEndTimeDate.toLowerCase());
            }
        } else {
            // isCurrentYear compares the start's year with the device clock's year. It and the
            // flags below feed DateUtils.getEndFormat, which picks how much of the end to print.
            boolean isCurrentYear = startCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
            boolean isItSameYear = startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR);
            boolean isItSameMonth = startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH);
            // Calendar.DATE is the day of the month, so a same-day match also needs the month and
            // year checks. The 5th of two different months would match on this check alone.
            boolean isItSameDay = startCalendar.get(Calendar.DATE) == endCalendar.get(Calendar.DATE);
            boolean isItSameTime = startCalendar.getTime().getTime() == endCalendar.getTime().getTime();

            // All-day or single-day events get a one-line summary; multi-day events show both dates
            if (event.isAllDay() || (isItSameDay && isItSameMonth && isItSameYear)) {
                eventTimeLayout.setVisibility(View.GONE);
                eventTimeAllDayView.setVisibility(View.VISIBLE);

                String startFormat = DateUtils.getStartFormat(event.isAllDay());
                String endFormat = DateUtils.getEndFormat(isItSameYear, isCurrentYear, event.isAllDay(),
                        isItSameMonth, isItSameDay);

                // The start is always printed with the pattern from getStartFormat. The end is
                // appended after a dash only when getEndFormat returns a non-empty pattern and the
                // event type is not Reminder, so reminders show the start alone.
                String eventTimeRepresentation = new SimpleDateFormat(startFormat).format(startCalendar.getTime());
                if (!TextUtils.isEmpty(endFormat) && !event.getType().equals("Reminder")) {
                    eventTimeRepresentation += " - " + new SimpleDateFormat(endFormat).format(endCalendar.getTime());
                }

                if (event.isAllDay()) {
                    eventTimeRepresentation = "ALL DAY " + eventTimeRepresentation;
                }

                eventTimeAllDayView.setText(eventTimeRepresentation);

            } else {
                // For multi-day events the one-line view is hidden. Each date is formatted as MMM
                // d, yyyy and upper-cased, and each time is formatted as hh:mm a and left as
                // formatted.
                eventTimeLayout.setVisibility(View.VISIBLE);
                eventTimeAllDayView.setVisibility(View.GONE);
                String eventStartTimeDate = yearFormatter.format(startTime);
                String eventEndTimeDate = yearFormatter.format(endTime);
                eventStartDateTextView.setText(eventStartTimeDate.toUpperCase());
                eventEndDateTextView.setText(eventEndTimeDate.toUpperCase());

                String eventStartTimeRepresentation = timeFormatter.format(startTime);
                String eventEndTimeRepresentation = timeFormatter.format(endTime);
                eventStartTimeTextView.setText(eventStartTimeRepresentation);
                eventEndTimeTextView.setText(eventEndTimeRepresentation);
            }
        }
    }
}
