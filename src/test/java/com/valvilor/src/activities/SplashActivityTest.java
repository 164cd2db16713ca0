package com.valvilor.src.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.dialogs.PickCountryDialog;
import com.valvilor.src.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 2: the launcher asks a new user for the server region, then moves on to the explainer. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void choosingCanadaSwitchesTheServerAndOpensTheExplainer() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ShadowLooper.idleMainLooper();

		DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager()
				.findFragmentByTag(PickCountryDialog.class.getName());
		assertNotNull("the region dialog is shown", dialog);
		ListView countries = dialog.getView().findViewById(R.id.countries_list);
		countries.performItemClick(countries.getChildAt(1), 1, countries.getItemIdAtPosition(1));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		assertEquals("https://ca.server.example/v18", Constants.getInstance().serverUrl);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ExplainerActivity.class.getName(), next.getComponent().getClassName());
	}
}
