/*
 * Launches SplashActivity with the launcher intent, picks region row 1 through the shared job
 * step, then checks the global server URL and that the explainer was the next activity started.
 */
package com.valvilor.src.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.valvilor.src.jobs.SchoolJobs;
import com.valvilor.src.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The launcher asks a new user for the server region, then moves on to the explainer. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void choosingCanadaSwitchesTheServerAndOpensTheExplainer() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		SchoolJobs.pickRegion(splash, 1);

		assertEquals("https://ca.server.example/v18", Constants.getInstance().serverUrl);
		// getNextStartedActivity removes the intent from Robolectric's queue of started
		// activities, so calling it again would give a later one or null.
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ExplainerActivity.class.getName(), next.getComponent().getClassName());
	}
}
