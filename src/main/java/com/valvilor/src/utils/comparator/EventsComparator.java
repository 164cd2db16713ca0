package com.valvilor.src.utils.comparator;

import android.text.TextUtils;

import com.valvilor.src.models.core.Event;

import java.util.Comparator;

/**
 * Orders events chronologically by start timestamp, so events of one day are consecutive. Ties
 * are broken by putting all-day events first, then the earlier end, then the name (ignoring case,
 * nameless events last), and finally the id, so the order is stable for equal events.
 */
public class EventsComparator implements Comparator<Event> {

    @Override
    public int compare(Event event1, Event event2) {
        if (event1 == event2) {
            return 0;
        }
        // Null entries sort after every event.
        if (event1 == null) {
            return 1;
        }
        if (event2 == null) {
            return -1;
        }

        int result = Long.compare(event1.getStartTimestamp(), event2.getStartTimestamp());
        if (result != 0) {
            return result;
        }

        if (event1.isAllDay() != event2.isAllDay()) {
            return event1.isAllDay() ? -1 : 1;
        }

        // The end time is optional; it is only parsed when both events have one.
        if (!TextUtils.isEmpty(event1.getEndTime()) && !TextUtils.isEmpty(event2.getEndTime())) {
            result = Long.compare(event1.getEndTimestamp(), event2.getEndTimestamp());
            if (result != 0) {
                return result;
            }
        } else if (!TextUtils.isEmpty(event1.getEndTime()) || !TextUtils.isEmpty(event2.getEndTime())) {
            // Events without an end time sort after those that have one.
            return TextUtils.isEmpty(event1.getEndTime()) ? 1 : -1;
        }

        String name1 = event1.getName();
        String name2 = event2.getName();
        if (name1 != null && name2 != null) {
            result = name1.compareToIgnoreCase(name2);
        } else if (name1 != null) {
            result = -1;
        } else if (name2 != null) {
            result = 1;
        }
        if (result != 0) {
            return result;
        }

        return Integer.compare(event1.getId(), event2.getId());
    }
}
