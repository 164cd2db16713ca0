/*
 * Stores events in Realm and queries them, splitting records by the schoolEvent flag: events saved
 * through insertAllNonAgendaEvents are marked as school events, while every find and has method
 * here reads only records whose flag is false, called agenda events. Each query builds a Realm
 * query on EventRealm and turns the results into Event objects through
 * GenericDao.convertRealmResults, which calls realmToObject below.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.realm.EventRealm;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class EventsDao extends GenericDao<Event, EventRealm> {

    public EventsDao(Context context) {
        super(context);
    }

    @Override
    public Event realmToObject(EventRealm realmItem) {
        return EventRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "eventId";
    }

    /**
     * Sets schoolEvent to true on each caller's Event before converting it, so these records never
     * appear in the agenda queries below; null events and events whose conversion throws
     * IllegalArgumentException are skipped, and an empty batch opens no transaction.
     */
    public void insertAllNonAgendaEvents(List<Event> events) {
        if (events != null) {
            final List<RealmObject> eventRealmList = new ArrayList<>();
            for (Event event : events) {
                if (event != null) {
                    try {
                        event.setSchoolEvent(true);
                        RealmObject eventRealm = event.objectToRealm();
                        if (eventRealm != null) {
                            eventRealmList.add(eventRealm);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (eventRealmList.size() > 0) {
                // One transaction for the whole batch; copyToRealmOrUpdate replaces stored records
                // that share a primary key with an incoming one.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(eventRealmList);
                    }
                });
            }
        }
    }

    /**
     * Matches agenda events overlapping the inclusive range: start at or before endTimestamp and
     * end at or after startTimestamp. For range 100 to 200, an event from 150 to 250 matches, one
     * ending exactly at 100 matches, and one starting at 201 does not.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public ArrayList<Event> findAgendaEventsInRange(long startTimestamp, long endTimestamp) {
        RealmQuery<EventRealm> query = realm.where(EventRealm.class)
                .equalTo("schoolEvent", false)
                .lessThanOrEqualTo("startTimestamp", endTimestamp)
                .greaterThanOrEqualTo("endTimestamp", startTimestamp);
        RealmResults<EventRealm> result = query.findAll();
        return convertRealmResults(result);
    }

    /**
     * Same overlap test as findAgendaEventsInRange, but only counts matches, so no Event objects
     * are built.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public boolean hasAgendaEventsInRange(long startTimestamp, long endTimestamp) {
        RealmQuery<EventRealm> query = realm.where(EventRealm.class)
                .equalTo("schoolEvent", false)
                .lessThanOrEqualTo("startTimestamp", endTimestamp)
                .greaterThanOrEqualTo("endTimestamp", startTimestamp);
        long count = query.count();

        return count != 0;
    }

    /**
     * Case-insensitive substring match on the name field, limited to agenda events.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Event> findAgendaEventsByName(String requestedEventName) {
        RealmQuery<EventRealm> query = realm.where(EventRealm.class)
                .equalTo("schoolEvent", false)
                .contains("name", requestedEventName, Case.INSENSITIVE);
        RealmResults<EventRealm> result = query.findAll();
        return convertRealmResults(result);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Event> findAllAgendaEvents() {
        RealmQuery<EventRealm> query = realm.where(EventRealm.class)
                .equalTo("schoolEvent", false);
        RealmResults<EventRealm> result = query.findAll();
        return convertRealmResults(result);
    }

    /**
     * The type must equal Reminder exactly, including case, because equalTo without a Case
     * argument compares case-sensitively.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Event> findAllAgendaReminderEvents() {
        RealmQuery<EventRealm> query = realm.where(EventRealm.class)
                .equalTo("schoolEvent", false)
                .equalTo("type", "Reminder");
        RealmResults<EventRealm> result = query.findAll();
        return convertRealmResults(result);
    }
}
