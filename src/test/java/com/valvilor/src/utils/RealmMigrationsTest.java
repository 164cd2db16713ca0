/*
 * Writes one event into a fresh Realm file at schema version 4, closes it, then configures and
 * migrates that file the way the app does. It then reads the event back through EventsController
 * for its day. The start timestamp must equal the millis of its stored ISO start time, which shows
 * the migration filled it in.
 */
package com.valvilor.src.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.realm.EventRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** An agenda stored at schema version 4 is migrated to the current version when the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class RealmMigrationsTest {

	@Test
	public void version4EventsGetTheirTimestampsFromTheirIsoTimes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RealmConfiguration version4 = new RealmConfiguration.Builder()
				.name(RealmMigrationsWrapper.DATABASE_NAME).schemaVersion(4).build();
		// Deleting first leaves the stored event as the only data in the file.
		Realm.deleteRealm(version4);
		Realm old = Realm.getInstance(version4);
		final EventRealm stored = new EventRealm();
		stored.setEventId("e1");
		stored.setName("Orientation week kick-off");
		stored.setStartTime("2026-03-02T14:00:00.000Z");
		stored.setEndTime("2026-03-02T15:00:00.000Z");
		old.executeTransaction(realm -> realm.copyToRealmOrUpdate(stored));
		// Closing before migrating releases the version-4 instance, so the wrapper reopens the
		// file at the current schema.
		old.close();

		RealmMigrationsWrapper wrapper = new RealmMigrationsWrapper(app);
		wrapper.configureDb();
		wrapper.migrateDatabase();

		EventsController controller = new EventsController(app);
		long start = ISO8601.toCalendar("2026-03-02T00:00:00.000Z").getTimeInMillis();
		// The window runs from UTC midnight plus 86,399,000 ms, i.e. to 23:59:59, so the 14:00
		// event must fall inside it.
		List<Event> events = controller.getEvents(new Date(start), new Date(start + 86_399_000L));
		controller.close();
		assertEquals(1, events.size());
		assertEquals(ISO8601.toCalendar("2026-03-02T14:00:00.000Z").getTimeInMillis(), events.get(0).getStartTimestamp());
	}
}
