/*
 * Keeps agenda events in an EventsDao store and keeps the device reminder alarms for them in step.
 * Inserting agenda events of type "Reminder" creates a reminder and its alarm, or deletes them
 * when the event is done, while removal cancels the alarm before deleting the row. Range and
 * search queries load events from the DAO and split each multi-day event into one copy per day,
 * clipped to the requested range. createReminder turns server event alerts into scheduled
 * reminders, and close releases the DAO when the owner is finished with it.
 */
package com.valvilor.src.controllers;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventAlert;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.orm.daos.EventsDao;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.DeleteEventReminderCallBack;
import com.valvilor.src.ui.listeners.DeleteEventAlertCallBackListener;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ISO8601;
import com.valvilor.src.utils.ReminderUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class EventsController implements DeleteEventAlertCallBackListener{

    /**
     * Day-key pattern of a four-digit year followed by a two-digit month and a two-digit day.
     */
    public static final String EVENTS_MAP_DAY_KEY_DATE_FORMAT = "yyyy-MM-dd";
    private final EventsDao eventsDao;
    private Context context;

    public EventsController(Context context) {
        this.context = context;
        eventsDao = new EventsDao(context);
    }

    public void close() {
        eventsDao.close();
    }

    /**
     * Acts only on soft-deleted events: each event with a non-empty deletedAt is removed along
     * with its reminder, and all others are ignored. A null or empty list does nothing.
     */
    public void addEventsToController(List<Event> eventList) {
        if (null != eventList && 0 != eventList.size()) {
            for (Event event : eventList) {
                String deletedAt = event.getDeletedAt();
                if (!TextUtils.isEmpty(deletedAt)) {
                    removeEvent(event);
                }
            }
        }
    }

    public Event getEventById(String eventId) {
        return eventsDao.findById(eventId);
    }

    /**
     * The reminder and its alarm are cleared before the event row is deleted.
     */
    public void removeEvent(Event event) {
        deleteReminderEvent(event);
        eventsDao.delete(event.getEventId());
    }

    /**
     * Only the first reminder for the event is considered. Types -1 and -2 are cancelled and
     * deleted outright. Any other type is either removed locally and on the server when
     * isRemoveDevice is set, or rescheduled to the event's new name and start time. The event row
     * is deleted in every case.
     */
    public void removeEventOnUpdate(Event event, boolean isRemoveDevice) {
        List<Reminder> reminderList = Reminder.getByEventId(context, event.getEventId());
        if(reminderList.size() > 0){
            Reminder reminder = reminderList.get(0);
            if(reminder.getType() == -1 || reminder.getType() == -2){
                ReminderUtils.cancelAlarm(context, reminder);
                reminder.delete(context);
            }
            else{
                if (isRemoveDevice) {
                    ReminderUtils.cancelAlarm(context, reminder);
                    Reminder.deleteWithIdAndType(context, event.getEventId(), reminder.getType());

                    DeleteEventReminderCallBack deleteEventAlertCallBack = new DeleteEventReminderCallBack(this);
                    // The server delete runs asynchronously, and its callbacks in this class are
                    // empty, so the outcome is not acted on.
                    ApiBuilder.getInstance().obtainRemindersService().deleteEventReminder(event.getEventId()).enqueue(deleteEventAlertCallBack);

                } else {
                    // The old alarm is cancelled before the new one is set, so the earlier time
                    // cannot still fire.
                    ReminderUtils.cancelAlarm(context, reminder);

                    // updating alarm time
                    reminder.setEventName(event.getName());
                    reminder.setWhen(event.getStartTime());
                    reminder.save(context);
                    ReminderUtils.setupAlarm(context, reminder);
                }
            }
        }

        eventsDao.delete(event.getEventId());
    }

    /**
     * Clears only the first reminder found for the event.
     */
    public void deleteReminderEvent(Event event) {
        List<Reminder> reminderList = Reminder.getByEventId(context, event.getEventId());
        if (reminderList.size() > 0) {
            Reminder reminder = reminderList.get(0);
            ReminderUtils.cancelAlarm(context, reminder);
            reminder.delete(context);
        }
    }

    /**
     * Schedules a reminder only when the event has not started yet. Any existing reminder for the
     * event is cancelled and deleted first, so the event keeps a single reminder.
     */
    public void createReminderEvent(Event event){
        if (checkDate(event.getStartTime())) {
            Cursor cursor = Reminder.queryWithEventId(context, event.getEventId());

            if (cursor.moveToNext()) {
                Reminder reminder = new Reminder(cursor);

                if (reminder != null) {
                    ReminderUtils.cancelAlarm(context, reminder);
                    Reminder.deleteWithId(context, event.getEventId());
                }
            }

            cursor.close();

            // The cast keeps only the low 32 bits of the current millisecond time, so two calls in
            // the same millisecond get the same id.
            int id = (int) System.currentTimeMillis();
            Reminder reminder = new Reminder(-1, -2, event.getEventId(), event.getStartTime(), event.getName(), "" + id);
            reminder.save(context);
            ReminderUtils.setupAlarm(context, reminder);
        }
    }

    /**
     * Returns true when the start time is now or later. An unparseable time is logged and returns
     * false, and a start one hour ago also returns false because it is before now.
     */
    private boolean checkDate(String startTime) {

        boolean isValid = false;
        try {
            Calendar calendar = ISO8601.toCalendar(startTime);
            isValid = (calendar.before(Calendar.getInstance())) ? false : true;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }

    public List<Event> getMonthEvents(java.util.Calendar calendar) {
        java.util.Calendar[] range = DateUtils.getMonthRange(calendar);
        java.util.Calendar firstDay = range[0];
        java.util.Calendar lastDay = range[1];

        return getEvents(firstDay.getTime(), lastDay.getTime());
    }

    /**
     * A null day has no events. Otherwise the DAO is asked about the span from the normalized
     * start of the day to its end.
     */
    public boolean hasEvents(Date day) {
        if (null == day) {
            return false;
        }

        Date startDate = DateUtils.normalizedDate(day);
        Date endDate = DateUtils.toEndOfDay(day);

        return eventsDao.hasAgendaEventsInRange(startDate.getTime(), endDate.getTime());
    }

    public List<Event> getEvents(Date day) {
        Date startDay = DateUtils.normalizedDate(day);
        Date endDay = DateUtils.toEndOfDay(day);

        return getEvents(startDay, endDay);
    }

    /**
     * Splits each event over its own full span, with no clipping, which suits search results and
     * reminders.
     */
    private List<Event> splitResults(List<Event> eventsList) {
        List<Event> results = new ArrayList<Event>();
        for (Event event : eventsList) {
            results.addAll(splitEventByDays(event));
        }
        return results;
    }

    private List<Event> splitResultsInRange(List<Event> eventsList, Date startDate, Date endDate) {
        List<Event> results = new ArrayList<Event>();
        for (Event event : eventsList) {
            results.addAll(splitEventByDaysInRange(event, startDate, endDate));
        }
        return results;
    }

    public List<Event> search(String text) {
        return splitResults(eventsDao.findAgendaEventsByName(text));
    }

    /**
     * All events are stored first, and then each "Reminder" event has its alarm created, or
     * deleted if the event is done.
     */
    public void addAllAgendaEventsToRealm(List<Event> events) {
        eventsDao.insertAll(events);
        for (Event event : events) {
            if("Reminder".equals(event.getType())){
                if(event.isDone()){
                    deleteReminderEvent(event);
                }
                else{
                    createReminderEvent(event);
                }
            }
        }
    }

    /**
     * Non-agenda events are stored without any reminder handling.
     */
    public void addAllNonAgendaEventsToRealm(List<Event> events) {
        eventsDao.insertAllNonAgendaEvents(events);
    }

    /**
     * Unlike addAgendaEventToRealm, this stores the event without touching reminders.
     */
    public void addEventToRealm(Event event) {
        eventsDao.insert(event);
    }

    public void addAgendaEventToRealm(Event event) {
        eventsDao.insert(event);
        if("Reminder".equals(event.getType())){
            if(event.isDone()){
                deleteReminderEvent(event);
            }
            else{
                createReminderEvent(event);
            }
        }
    }

    public ArrayList<Event> loadAllAgendaRealmEntries() {
        return eventsDao.findAllAgendaEvents();
    }

    public List<Event> getReminders() {
        return splitResults(eventsDao.findAllAgendaReminderEvents());
    }

    /**
     * @return - List of all events for range of days, including start and end day
     */
    public List<Event> getEvents(Date startDate, Date endDate) {
        // The DAO is queried with the range in epoch milliseconds, and the results are then split
        // per day and clipped to the same range.
        List<Event> eventsList = eventsDao.findAgendaEventsInRange(startDate.getTime(), endDate.getTime());
        return splitResultsInRange(eventsList, startDate, endDate);
    }

    /**
     * Will split single event into multiple events for each day with split times for
     * start and end of day.
     */
    private List<Event> splitEventByDaysInRange(Event event, Date startDate, Date endDate) {
        return splitEventByDays(event, startDate, endDate);
    }

    private List<Event> splitEventByDays(Event event) {
        return splitEventByDays(event, new Date(event.getStartTimestamp()), new Date(event.getEndTimestamp()));
    }

    /**
     * Clips the event to the range, then emits dayDifference + 1 copies. The first copy starts at
     * the clipped start, later copies start at midnight, the last ends at the clipped end, and the
     * others end at end of day. If getDaysDifference gives 2 for an event from 22:00 on day one to
     * 02:00 on day three, the copies cover 22:00 to end of day one, all of day two, and 00:00 to
     * 02:00 on day three.
     */
    private List<Event> splitEventByDays(Event event, Date startDate, Date endDate) {
        String originalEventStartTime = event.getStartTime();
        String originalEventEndTime = event.getEndTime();

        Date eventStartAt = new Date(event.getStartTimestamp());
        Date eventEndAt = new Date(event.getEndTimestamp());


        if (eventStartAt.before(startDate)) {
            eventStartAt = startDate;
        }

        if (eventEndAt.after(endDate)) {
            eventEndAt = endDate;
        }

        int dayDifference = DateUtils.getDaysDifference(eventStartAt, eventEndAt);
        List<Event> eventList = new ArrayList<Event>();

        for (int i = 0; i <= dayDifference; i++) {
            Date eventCurrentStartAt;
            Date eventCurrentEndAt;

            if (0 == i) {
                eventCurrentStartAt = eventStartAt;
            } else {
                eventCurrentStartAt = DateUtils.normalizedDate(DateUtils.addDaysToDate(eventStartAt, i));
            }

            if (dayDifference == i) {
                eventCurrentEndAt = eventEndAt;
            } else {
                eventCurrentEndAt = DateUtils.toEndOfDay(eventCurrentStartAt);
            }

            String eventCurrentStartTime = DateUtils.convertDateToText(eventCurrentStartAt, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            String eventCurrentEndTime = DateUtils.convertDateToText(eventCurrentEndAt, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");

            // Each day's piece is a fresh clone, and the original start and end are kept on it so
            // the event's full span stays readable.
            event = event.clone();
            event.setOriginalStartTime(originalEventStartTime);
            event.setOriginalEndTime(originalEventEndTime);
            event.setStartTimeWithoutTimezoneConversion(eventCurrentStartTime);
            event.setEndTimeWithoutTimezoneConversion(eventCurrentEndTime);
            eventList.add(event);
        }

        return eventList;
    }

    /**
     * The result of the server reminder delete is not acted on.
     */
    @Override
    public void onDeleteEventAlertSuccess(Response response) {

    }

    @Override
    public void onDeleteEventAlertFailure(Throwable t) {

    }

    /**
     * For each alert, any existing reminder for the event is cancelled and replaced. The alarm
     * time is the alert time plus period seconds, so 10:00:00 with a period of 300 gives 10:05:00,
     * and the reminder type is derived from the period.
     */
    public void createReminder(List<EventAlert> eventAlerts) {
        for (EventAlert eventAlert : eventAlerts) {
            Cursor cursor = Reminder.queryWithEventId(context, eventAlert.getEventId());

            if (cursor.moveToNext()) {
                Reminder reminder = new Reminder(cursor);

                if (reminder != null) {
                    ReminderUtils.cancelAlarm(context, reminder);
                    Reminder.deleteWithId(context, eventAlert.getEventId());
                }
            }
            cursor.close();

            // As in createReminderEvent, the id comes from the truncated millisecond clock.
            int id = (int) System.currentTimeMillis();
            eventAlert.setAlertTime(eventAlert.getAlertTime());

            Date alertDate = DateUtils.convertTextToDate(eventAlert.getAlertTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");

            Calendar cal = Calendar.getInstance();
            cal.setTime(alertDate);
            cal.add(Calendar.SECOND, eventAlert.getPeriod());

            String eventCurrentStartTime = DateUtils.convertDateToText(cal.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            Reminder reminder = new Reminder(-1, -1, eventAlert.getEventId(), eventCurrentStartTime, eventAlert.getEventName(), "" + id);
            reminder.setType(ReminderUtils.getReminderType(eventAlert.getPeriod()));
            ReminderUtils.setupAlarm(context, reminder);
            reminder.save(context);
        }
    }
}
