package com.valvilor.src.utils;

import com.valvilor.src.models.core.Event;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. Unless stated otherwise, days, weeks and months are taken in the device's time
 * zone, and weeks run Monday to Sunday.
 */
public final class DateUtils {

    /** Parses agenda and event list header keys such as "2026 March 2". */
    public static final SimpleDateFormat FULL_YEAR_FORMAT = new SimpleDateFormat("yyyy MMMM d", Locale.US);
    /** Full month name, e.g. "March". */
    public static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMMM");
    /** Full weekday name, e.g. "Monday". */
    public static final SimpleDateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("EEEE");
    /** Day of the month without padding, e.g. "2"; callers parse it back as an int. */
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("d", Locale.US);

    private static final String DATE_ONLY_PATTERN = "yyyy-MM-dd";
    private static final String ANNOUNCEMENT_DATE_PATTERN = "MMM d, yyyy";
    private static final String ANNOUNCEMENT_DATE_TIME_PATTERN = "MMM d, yyyy h:mm a";
    private static final String WEEKDAY_DATE_PATTERN = "EEE, MMM d";
    private static final String WEEKDAY_DATE_YEAR_PATTERN = "EEE, MMM d, yyyy";
    private static final String TIME_PATTERN = "h:mm a";

    private DateUtils() {
    }

    // ---------------------------------------------------------------------------------------
    // Parsing and time zone conversion
    // ---------------------------------------------------------------------------------------

    /**
     * Parses an ISO 8601 date-time (any offset, or none for device time) or a plain "yyyy-MM-dd"
     * date (device midnight) into a calendar in the device's time zone.
     *
     * @return the calendar, or null if the text is null or cannot be parsed
     */
    public static Calendar getFormatedCalenderTime(String dateTime) {
        Date date = parseFlexible(dateTime, TimeZone.getDefault());
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Parses an ISO 8601 date-time into a Joda DateTime in the device's time zone.
     *
     * @return the DateTime, or null if the text is null or cannot be parsed
     */
    public static DateTime ISO8601toDateTime(String iso8601) {
        try {
            return new DateTime(ISO8601.parse(iso8601, TimeZone.getDefault()).getTimeInMillis());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Re-formats a server date-time in the device's time zone. The input is read as ISO 8601 (its
     * own offset is honoured; text without one is taken as UTC) or, failing that, with the given
     * pattern in UTC. The output uses the given pattern, so it carries the device offset and can
     * safely be converted again.
     *
     * @return the converted text; null for null, and the input itself if it cannot be parsed
     */
    public static String ConvertFromUTCToDeviceZone(String dateTime, String format) {
        return convertZone(dateTime, format, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    /**
     * Re-formats a device date-time in UTC. The input is read as ISO 8601 (its own offset is
     * honoured; text without one is taken as device time) or, failing that, with the given pattern
     * in the device zone. The output uses the given pattern in UTC.
     *
     * @return the converted text; null for null, and the input itself if it cannot be parsed
     */
    public static String ConvertFromDeviceZoneToUTC(String dateTime, String format) {
        return convertZone(dateTime, format, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /**
     * Parses text with the given pattern (Locale.US, device time zone); the whole text must match.
     * If it does not, an ISO 8601 date-time is accepted as well.
     *
     * @return the date, or null if the text is null, empty or cannot be parsed
     */
    public static Date convertTextToDate(String text, String format) {
        if (isEmpty(text)) {
            return null;
        }
        Date date = parseWithPattern(text, format, TimeZone.getDefault());
        if (date == null) {
            try {
                date = ISO8601.parse(text, TimeZone.getDefault()).getTime();
            } catch (ParseException e) {
                date = null;
            }
        }
        return date;
    }

    /**
     * Formats the date with the given pattern (Locale.US, device time zone).
     *
     * @return the text, or null for a null date
     */
    public static String convertDateToText(Date date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    // ---------------------------------------------------------------------------------------
    // Day arithmetic
    // ---------------------------------------------------------------------------------------

    /**
     * Returns the start of the date's day (00:00:00.000), used as a day key and as the lower
     * bound of day ranges.
     *
     * @return the start of the day, or null for a null date
     */
    public static Date normalizedDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * Returns the last millisecond of the date's day (23:59:59.999), the inclusive upper bound of
     * a day range.
     *
     * @return the end of the day, or null for a null date
     */
    public static Date toEndOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setEndOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * Adds calendar days (negative to go back), keeping the time of day across DST changes.
     */
    public static Date addDaysToDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static boolean sameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        return dayNumber(date1) == dayNumber(date2);
    }

    public static boolean sameMonth(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /**
     * Number of calendar days from startDate to endDate, ignoring the time of day: Mon 22:00 to
     * Wed 02:00 is 2, and an earlier endDate gives a negative count.
     */
    public static int getDaysDifference(Date startDate, Date endDate) {
        return (int) (dayNumber(endDate) - dayNumber(startDate));
    }

    /**
     * Difference from date1 to date2 (positive when date2 is later) in the given
     * {@link TimeUnit} name, e.g. "DAYS", "HOURS" or "MINUTES". "DAYS" counts calendar days, like
     * {@link #getDaysDifference(Date, Date)}, so a 23- or 25-hour DST day still counts as one;
     * other units count whole elapsed units.
     *
     * @throws IllegalArgumentException for an unknown unit name
     */
    public static int getDateDifference(Date date1, Date date2, String unit) {
        TimeUnit timeUnit = TimeUnit.valueOf(unit.trim().toUpperCase(Locale.US));
        if (timeUnit == TimeUnit.DAYS) {
            return getDaysDifference(date1, date2);
        }
        long difference = date2.getTime() - date1.getTime();
        return (int) timeUnit.convert(difference, TimeUnit.MILLISECONDS);
    }

    /**
     * Compares the two dates by calendar day only.
     *
     * @return -1 if date1 is on an earlier day than date2, 0 on the same day, 1 on a later day
     */
    public static int compareWIthoutTime(Date date1, Date date2) {
        return Long.signum(dayNumber(date1) - dayNumber(date2));
    }

    /**
     * Returns the first moment (day 1, 00:00:00.000) and the last moment (last day,
     * 23:59:59.999) of the calendar's month, in the calendar's time zone. The argument is not
     * changed.
     */
    public static Calendar[] getMonthRange(Calendar calendar) {
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        setStartOfDay(first);

        Calendar last = (Calendar) calendar.clone();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(last);

        return new Calendar[]{first, last};
    }

    /**
     * Today at 00:00.
     */
    public static Date getStandardToday() {
        return normalizedDate(new Date());
    }

    /**
     * Tomorrow at 00:00.
     */
    public static Date getTomorrowDate() {
        return normalizedDate(addDaysToDate(new Date(), 1));
    }

    // ---------------------------------------------------------------------------------------
    // Week and weekend ranges (Monday to Sunday; start days at 00:00, end days at 23:59:59.999)
    // ---------------------------------------------------------------------------------------

    /** Monday of the current week. */
    public static DateTime getThisWeekStartDay() {
        return startOf(weekDay(0, DateTimeConstants.MONDAY));
    }

    /** Sunday of the current week. */
    public static DateTime getThisWeekEndDay() {
        return endOf(weekDay(0, DateTimeConstants.SUNDAY));
    }

    /** Saturday of the current week; on a Sunday this is yesterday. */
    public static DateTime getThisWeekendSatDay() {
        return startOf(weekDay(0, DateTimeConstants.SATURDAY));
    }

    /** Sunday of the current week. */
    public static DateTime getThisWeekendSunDay() {
        return endOf(weekDay(0, DateTimeConstants.SUNDAY));
    }

    /** Monday of next week. */
    public static DateTime getNextWeekStartDay() {
        return startOf(weekDay(1, DateTimeConstants.MONDAY));
    }

    /** Sunday of next week. */
    public static DateTime getNextWeekEndDay() {
        return endOf(weekDay(1, DateTimeConstants.SUNDAY));
    }

    /** Saturday of next week. */
    public static DateTime getNextWeekendSatDay() {
        return startOf(weekDay(1, DateTimeConstants.SATURDAY));
    }

    /** Sunday of next week. */
    public static DateTime getNextWeekendSunDay() {
        return endOf(weekDay(1, DateTimeConstants.SUNDAY));
    }

    // ---------------------------------------------------------------------------------------
    // Display formats
    // ---------------------------------------------------------------------------------------

    /**
     * English ordinal suffix for a day of the month: "st" for 1, 21 and 31, "nd" for 2 and 22,
     * "rd" for 3 and 23, and "th" otherwise (including 11 to 13).
     */
    public static String getDayOfMonthSuffix(int dayOfMonth) {
        if (dayOfMonth % 100 >= 11 && dayOfMonth % 100 <= 13) {
            return "th";
        }
        switch (dayOfMonth % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * SimpleDateFormat pattern for the start of an event period: "Mon, Mar 2" for all-day events,
     * "Mon, Mar 2, 10:00 AM" otherwise.
     */
    public static String getStartFormat(boolean allDay) {
        return allDay ? WEEKDAY_DATE_PATTERN : WEEKDAY_DATE_PATTERN + ", " + TIME_PATTERN;
    }

    /**
     * SimpleDateFormat pattern for the end of an event period that starts with
     * {@link #getStartFormat(boolean)}. The flags compare start and end fields one by one
     * (sameDay is the day of the month only) and are combined here. On the same calendar day the
     * end shows only its time ("11:00 AM"), or nothing ("") for all-day events, meaning the end is
     * left out. Otherwise the end shows its date, with the year when the years differ or the start
     * is not in the current year, plus the time unless the event is all-day.
     */
    public static String getEndFormat(boolean sameYear, boolean currentYear, boolean allDay,
                                      boolean sameMonth, boolean sameDay) {
        if (sameYear && sameMonth && sameDay) {
            return allDay ? "" : TIME_PATTERN;
        }
        String datePattern = sameYear && currentYear ? WEEKDAY_DATE_PATTERN : WEEKDAY_DATE_YEAR_PATTERN;
        return allDay ? datePattern : datePattern + ", " + TIME_PATTERN;
    }

    /**
     * Period text for an event card, e.g. "Mon, Mar 2, 10:00 AM - 11:00 AM" or "ALL DAY Mon, Mar
     * 2 - Wed, Mar 4". The original start and end times are preferred when set. Reminders show
     * only their start.
     *
     * @return the text, or "" if the times cannot be parsed
     */
    public static String formatEventDatePeriod(Event event) {
        if (event == null) {
            return "";
        }
        String start = event.getOriginalStartTime();
        if (isEmpty(start)) {
            start = event.getStartTime();
        }
        String end = event.getOriginalEndTime();
        if (isEmpty(end)) {
            end = event.getEndTime();
        }
        Calendar startCalendar = getFormatedCalenderTime(start);
        if (startCalendar == null) {
            return "";
        }
        Calendar endCalendar = getFormatedCalenderTime(end);
        if ("Reminder".equals(event.getType())) {
            endCalendar = null;
        }
        String period = formatPeriod(startCalendar, endCalendar, event.isAllDay());
        return event.isAllDay() ? "ALL DAY " + period : period;
    }

    /**
     * Formats one announcement date-time (ISO 8601, any offset) in the device zone: "Mar 2, 2026"
     * or, with showTime, "Mar 2, 2026 10:00 AM".
     *
     * @return the text, or "" if it cannot be parsed
     */
    public static String formatAnnouncementDate(String dateTime, boolean showTime) {
        Calendar calendar = getFormatedCalenderTime(dateTime);
        if (calendar == null) {
            return "";
        }
        String pattern = showTime ? ANNOUNCEMENT_DATE_TIME_PATTERN : ANNOUNCEMENT_DATE_PATTERN;
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * Formats an event period from two ISO 8601 date-times with the patterns of
     * {@link #getStartFormat(boolean)} and {@link #getEndFormat}, e.g. "Mon, Mar 2, 10:00 AM -
     * 11:00 AM"; without includeTime only the dates are shown. An unparseable end is left out.
     *
     * @return the text, or "" if the start cannot be parsed
     */
    public static String formatAnnouncementFullDate(String startTime, String endTime, boolean includeTime) {
        Calendar startCalendar = getFormatedCalenderTime(startTime);
        if (startCalendar == null) {
            return "";
        }
        return formatPeriod(startCalendar, getFormatedCalenderTime(endTime), !includeTime);
    }

    /**
     * How long ago the given date-time was. It accepts ISO 8601 text (any offset) or
     * "yyyy-MM-dd HH:mm:ss" in device time. With shortForm the result is compact: "now", "5m",
     * "3h", "2d", "1w", then the date ("Mar 2", or "Mar 2, 2025" in another year). Otherwise it
     * reads "Just now", "5 minutes ago", "3 hours ago", "Yesterday", "2 days ago", then the date.
     * Times in the future count as now.
     *
     * @return the text, or "" if the date-time is empty or cannot be parsed
     */
    public static String getDifferenceTermFromToday(String dateTime, boolean shortForm) {
        Date date = parseFlexible(dateTime, TimeZone.getDefault());
        if (date == null) {
            return "";
        }
        Date now = new Date();
        long elapsed = Math.max(0, now.getTime() - date.getTime());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
        int days = getDaysDifference(date, now);

        if (shortForm) {
            if (minutes < 1) {
                return "now";
            } else if (minutes < 60) {
                return minutes + "m";
            } else if (hours < 24) {
                return hours + "h";
            } else if (days < 7) {
                return Math.max(days, 1) + "d";
            } else if (days < 28) {
                return (days / 7) + "w";
            }
        } else {
            if (minutes < 1) {
                return "Just now";
            } else if (minutes < 60) {
                return minutes == 1 ? "1 minute ago" : minutes + " minutes ago";
            } else if (hours < 24 && days == 0) {
                return hours == 1 ? "1 hour ago" : hours + " hours ago";
            } else if (days <= 1) {
                return "Yesterday";
            } else if (days < 7) {
                return days + " days ago";
            }
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MMM d" : ANNOUNCEMENT_DATE_PATTERN).format(date);
    }

    // ---------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------

    private static String formatPeriod(Calendar start, Calendar end, boolean allDay) {
        String text = new SimpleDateFormat(getStartFormat(allDay)).format(start.getTime());
        if (end == null) {
            return text;
        }
        boolean sameYear = start.get(Calendar.YEAR) == end.get(Calendar.YEAR);
        boolean currentYear = start.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        boolean sameMonth = start.get(Calendar.MONTH) == end.get(Calendar.MONTH);
        boolean sameDay = start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH);
        String endFormat = getEndFormat(sameYear, currentYear, allDay, sameMonth, sameDay);
        if (!endFormat.isEmpty()) {
            text += " - " + new SimpleDateFormat(endFormat).format(end.getTime());
        }
        return text;
    }

    private static String convertZone(String dateTime, String format, TimeZone from, TimeZone to) {
        if (dateTime == null) {
            return null;
        }
        Date date;
        try {
            date = ISO8601.parse(dateTime, from).getTime();
        } catch (ParseException e) {
            date = parseWithPattern(dateTime, format, from);
        }
        if (date == null) {
            return dateTime;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(to);
        return formatter.format(date);
    }

    /**
     * ISO 8601 date-time first (zoneless text read in defaultZone), then "yyyy-MM-dd HH:mm:ss"
     * and "yyyy-MM-dd" in defaultZone. Returns null if nothing matches.
     */
    private static Date parseFlexible(String text, TimeZone defaultZone) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            return ISO8601.parse(text, defaultZone).getTime();
        } catch (ParseException e) {
            Date date = parseWithPattern(text, "yyyy-MM-dd HH:mm:ss", defaultZone);
            return date != null ? date : parseWithPattern(text, DATE_ONLY_PATTERN, defaultZone);
        }
    }

    /**
     * Strict parse with the pattern in Locale.US and the given zone; null unless the whole
     * (trimmed) text matches.
     */
    private static Date parseWithPattern(String text, String format, TimeZone zone) {
        if (text == null || format == null) {
            return null;
        }
        String trimmed = text.trim();
        SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
        parser.setTimeZone(zone);
        parser.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = parser.parse(trimmed, position);
        return date != null && position.getIndex() == trimmed.length() ? date : null;
    }

    /** Days since the epoch of the local calendar day holding the date. */
    private static long dayNumber(Date date) {
        long millis = date.getTime();
        long local = millis + TimeZone.getDefault().getOffset(millis);
        return Math.floorDiv(local, TimeUnit.DAYS.toMillis(1));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static LocalDate weekDay(int weeksAhead, int dayOfWeek) {
        return LocalDate.now().plusWeeks(weeksAhead).withDayOfWeek(dayOfWeek);
    }

    private static DateTime startOf(LocalDate day) {
        return day.toDateTimeAtStartOfDay();
    }

    private static DateTime endOf(LocalDate day) {
        return day.plusDays(1).toDateTimeAtStartOfDay().minusMillis(1);
    }

    private static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }
}
