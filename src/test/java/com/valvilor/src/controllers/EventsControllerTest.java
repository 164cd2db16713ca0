/*
 * Opens an EventsController on the test application before each test and closes it after, writes
 * events made by the event helper, then reads them back through day-range, single-day and id
 * lookups; a second write of id e1 must replace it, and non-agenda writes must stay out of day
 * queries.
 */
package com.valvilor.src.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvilor.src.models.core.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The agenda's local store: events written through EventsController are read back by day. */
@RunWith(RobolectricTestRunner.class)
public class EventsControllerTest {
	private EventsController controller;

	@Before
	public void open() {
		controller = new EventsController(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		controller.close();
	}

	private static Event event(String id, String name, String start, String end) {
		Event event = new Event();
		event.setEventId(id);
		event.setName(name);
		event.setStartTime(start);
		event.setEndTime(end);
		return event;
	}

	/**
	 * Turns an ISO 8601 timestamp into epoch milliseconds, so 2026-03-02T00:00:00.000Z becomes the
	 * start of that UTC day, for building Date bounds.
	 */
	private static long at(String iso) throws Exception {
		return com.valvilor.src.utils.ISO8601.toCalendar(iso).getTimeInMillis();
	}

	@Test
	public void eventsAreReadBackByTheirDayAndReplacedByIdOnASecondWrite() throws Exception {
		controller.addAllAgendaEventsToRealm(Arrays.asList(
				event("e1", "Chemistry lab", "2026-03-02T14:00:00.000Z", "2026-03-02T15:00:00.000Z"),
				event("e2", "Career fair", "2026-03-05T14:00:00.000Z", "2026-03-05T16:00:00.000Z")));

		// The window spans only 2 March in UTC, so e1 at 14:00 falls inside and e2, three days
		// later, stays out, giving one event.
		List<Event> monday = controller.getEvents(new Date(at("2026-03-02T00:00:00.000Z")), new Date(at("2026-03-02T23:59:59.000Z")));
		assertEquals(1, monday.size());
		assertEquals("Chemistry lab", monday.get(0).getName());
		assertTrue(controller.hasEvents(new Date(at("2026-03-05T12:00:00.000Z"))));

		controller.addAgendaEventToRealm(event("e1", "Chemistry lab (room 4)", "2026-03-02T14:00:00.000Z", "2026-03-02T15:00:00.000Z"));
		// Still two entries after the second write, because e1 was replaced rather than stored a
		// second time.
		assertEquals(2, controller.loadAllAgendaRealmEntries().size());
		assertEquals("Chemistry lab (room 4)", controller.getEventById("e1").getName());
	}

	@Test
	public void schoolEventsStayOutOfTheAgenda() throws Exception {
		controller.addAllNonAgendaEventsToRealm(Arrays.asList(
				event("s1", "Homecoming", "2026-03-02T18:00:00.000Z", "2026-03-02T20:00:00.000Z")));
		// The range from 1 to 3 March contains the Homecoming start, so a count of zero shows that
		// non-agenda events are left out of getEvents.
		assertEquals(0, controller.getEvents(new Date(at("2026-03-01T00:00:00.000Z")), new Date(at("2026-03-03T00:00:00.000Z"))).size());
		assertEquals("Homecoming", controller.getEventById("s1").getName());
	}
}
