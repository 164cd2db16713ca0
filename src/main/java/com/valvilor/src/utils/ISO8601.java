package com.valvilor.src.utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses ISO 8601 date-times such as "2026-03-02T10:00:00.000Z", "2026-03-02T12:00:00+02:00" or
 * "2026-03-02T12:00:00+0200". The time part is required; a date alone ("2026-03-02") is rejected.
 * Seconds and fractions are optional, a space may stand in for the 'T', and text without a zone
 * designator is read in the device's time zone.
 */
public final class ISO8601 {

    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})[Tt ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?"
                    + "\\s*(?:([Zz])|(?:GMT|UTC)?([+-])(\\d{2})(?::?(\\d{2}))?|(GMT|UTC))?");

    private ISO8601() {
    }

    /**
     * Returns a calendar for the instant in the text, set to the zone written in the text (UTC for
     * "Z", a fixed offset for "+02:00"), so its fields show the wall-clock time as written. Text
     * without a zone designator is read in the device's zone.
     *
     * @throws ParseException if the text is null or not an ISO 8601 date-time
     */
    public static Calendar toCalendar(String iso8601) throws ParseException {
        return parse(iso8601, TimeZone.getDefault());
    }

    /**
     * Same instant as {@link #toCalendar(String)}, but the calendar is in the device's time zone,
     * so its fields show the local wall-clock time.
     *
     * @throws ParseException if the text is null or not an ISO 8601 date-time
     */
    public static Calendar toCalendarWithRespectToTimeZone(String iso8601) throws ParseException {
        Calendar parsed = parse(iso8601, TimeZone.getDefault());
        Calendar local = Calendar.getInstance(TimeZone.getDefault());
        local.setTimeInMillis(parsed.getTimeInMillis());
        return local;
    }

    /**
     * Parses the text into a calendar set to the zone written in it, or to defaultZone when the
     * text carries no zone designator.
     */
    static Calendar parse(String iso8601, TimeZone defaultZone) throws ParseException {
        if (iso8601 == null) {
            throw new ParseException("ISO 8601 text is null", 0);
        }
        String text = iso8601.trim();
        Matcher m = DATE_TIME.matcher(text);
        if (!m.matches()) {
            throw new ParseException("Not an ISO 8601 date-time: \"" + iso8601 + "\"", 0);
        }

        TimeZone zone;
        if (m.group(8) != null || m.group(12) != null) {
            zone = TimeZone.getTimeZone("UTC");
        } else if (m.group(9) != null) {
            int hours = Integer.parseInt(m.group(10));
            int minutes = m.group(11) == null ? 0 : Integer.parseInt(m.group(11));
            if (hours > 23 || minutes > 59) {
                throw new ParseException("Bad zone offset in \"" + iso8601 + "\"", m.start(9));
            }
            if (hours == 0 && minutes == 0) {
                zone = TimeZone.getTimeZone("UTC");
            } else {
                zone = TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d", m.group(9), hours, minutes));
            }
        } else {
            zone = defaultZone;
        }

        int millis = 0;
        String fraction = m.group(7);
        if (fraction != null) {
            // Keeps millisecond precision: ".5" is 500 ms, ".123456" is 123 ms.
            String ms = (fraction + "00").substring(0, 3);
            millis = Integer.parseInt(ms);
        }

        Calendar calendar = new GregorianCalendar(zone, Locale.US);
        calendar.clear();
        calendar.setLenient(false);
        calendar.set(
                Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(2)) - 1,
                Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)),
                Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        calendar.set(Calendar.MILLISECOND, millis);
        try {
            // Forces field validation, e.g. month 13 or hour 25 are rejected here.
            calendar.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            ParseException pe = new ParseException("Invalid date-time \"" + iso8601 + "\"", 0);
            pe.initCause(e);
            throw pe;
        }
        calendar.setLenient(true);
        return calendar;
    }
}
