package com.valvilor.src;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table agrees with the ids and indices that the code hard-codes. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void libraryRClassesInTheTreeNameTheAppsResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("camview_view_scanner", res.getResourceEntryName(eu.branebex.labs.android.camview.R.layout.camview_view_scanner));
		assertEquals("camViewPanel", res.getResourceEntryName(eu.branebex.labs.android.camview.R.id.camViewPanel));
		assertEquals("camview_beep", res.getResourceEntryName(eu.branebex.labs.android.camview.R.raw.camview_beep));
		assertEquals("qr_scan_area_rect", res.getResourceEntryName(eu.branebex.labs.android.camview.R.drawable.qr_scan_area_rect));
		assertEquals("camview_string_camerainfragment_error",
				res.getResourceEntryName(eu.branebex.labs.android.camview.R.string.camview_string_camerainfragment_error));
		assertEquals("viewfinder_laser", res.getResourceEntryName(me.dm7.barcodescanner.zxing.R.color.viewfinder_laser));
		assertEquals("viewfinder_border_width", res.getResourceEntryName(me.dm7.barcodescanner.zxing.R.integer.viewfinder_border_width));
	}

	@Test
	public void styleableIndicesThatTheViewsReadByNumber() {
		// SkinableTextView, SkinableTextInputEditText, SkinableRoundedImageView read these by literal index
		assertEquals(0, R.styleable.Skinable_skin_background);
		assertEquals(1, R.styleable.Skinable_skin_backgroundTint);
		assertEquals(4, R.styleable.Skinable_skin_cursorTint);
		assertEquals(8, R.styleable.Skinable_skin_textColorHint);
		assertEquals(10, R.styleable.Skinable_skin_normalSrcTint);
		assertEquals(11, R.styleable.Skinable_skin_srcTint);
		assertEquals(13, R.styleable.Skinable_skin_textColor);
		assertEquals(14, R.styleable.Skinable.length);
		// FieldView: 1 title, 2 value; SocialEditView: 0 icon, 1 title, 2 nickname; ExpandableRobotoTextView: 0, 1, 2
		assertEquals(1, R.styleable.FieldView_fieldTitle);
		assertEquals(2, R.styleable.FieldView_fieldValue);
		assertEquals(0, R.styleable.SocialEditView_socialIcon);
		assertEquals(2, R.styleable.SocialEditView_socialNickname);
		assertEquals(0, R.styleable.ExpandableRobotoTextView_ellipsizeText);
		assertEquals(1, R.styleable.ExpandableRobotoTextView_ellipsizeTextColor);
		assertEquals(2, R.styleable.ExpandableRobotoTextView_trimLength);
	}
}
