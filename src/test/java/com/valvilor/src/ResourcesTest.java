/*
 * Checks that each resource id from two libraries' R classes resolves, in the running
 * application's resource table, to an entry of the same name, across layout, id, raw, drawable,
 * string, color and integer types.
 */
package com.valvilor.src;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table agrees with the ids that the code hard-codes. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void libraryRClassesInTheTreeNameTheAppsResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// getResourceEntryName throws Resources.NotFoundException for an id missing from the
		// table, so a missing id fails with that exception rather than with a name mismatch.
		assertEquals("camview_view_scanner", res.getResourceEntryName(eu.branebex.labs.android.camview.R.layout.camview_view_scanner));
		assertEquals("camViewPanel", res.getResourceEntryName(eu.branebex.labs.android.camview.R.id.camViewPanel));
		assertEquals("camview_beep", res.getResourceEntryName(eu.branebex.labs.android.camview.R.raw.camview_beep));
		assertEquals("qr_scan_area_rect", res.getResourceEntryName(eu.branebex.labs.android.camview.R.drawable.qr_scan_area_rect));
		assertEquals("camview_string_camerainfragment_error",
				res.getResourceEntryName(eu.branebex.labs.android.camview.R.string.camview_string_camerainfragment_error));
		assertEquals("viewfinder_laser", res.getResourceEntryName(me.dm7.barcodescanner.zxing.R.color.viewfinder_laser));
		assertEquals("viewfinder_border_width", res.getResourceEntryName(me.dm7.barcodescanner.zxing.R.integer.viewfinder_border_width));
	}
}
