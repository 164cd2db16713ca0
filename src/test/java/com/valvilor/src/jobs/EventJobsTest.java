package com.valvilor.src.jobs;

import static com.valvilor.src.jobs.EventJobs.details;
import static com.valvilor.src.jobs.EventJobs.shown;
import static com.valvilor.src.jobs.EventJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 24-28: event details, attending with the conflict check, comments, alerts, invites and sharing; their rules. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

	@Before
	public void signIn() throws Exception {
		SignInJobs.signInAda();
	}

	/** Job 24: two events of different kinds, each with its own fields. */
	@Test
	public void detailsShowEachEventsOwnFields() {
		EventDetailsActivity jazz = details(EventJobs.JAZZ_NIGHT, false);
		assertEquals("Jazz night on the quad", text(jazz, R.id.event_name_text_view));
		assertEquals("Founders Hall, Quad stage", text(jazz, R.id.event_location_text_view));
		assertTrue(shown(jazz, R.id.map_view));
		assertTrue(text(jazz, R.id.event_repeat_text_view), shown(jazz, R.id.event_repeat_panel));
		assertTrue(text(jazz, R.id.event_invited_by_text_view).contains("Cora Lind"));
		assertFalse(shown(jazz, R.id.lms_panel));

		EventDetailsActivity bio = details(EventJobs.BIO_210, false);
		assertEquals("BIO 210", text(bio, R.id.event_class_tv));
		assertTrue(shown(bio, R.id.lms_panel));
		assertTrue(shown(bio, R.id.textbooks_panel));
		assertFalse(shown(bio, R.id.event_repeat_panel));
		assertFalse(shown(bio, R.id.map_view));
	}
}
