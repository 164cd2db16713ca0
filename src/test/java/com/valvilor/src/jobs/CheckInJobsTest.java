package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvilor.src.R;
import com.valvilor.src.activities.CheckInsActivity;
import com.valvilor.src.activities.EventCheckinDialogActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.activities.QRZxingScannerActivity;
import com.valvilor.src.models.core.CheckIn;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.barcodescanner.ZXingScannerView;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** QR check-in from the scanner the home screen opens, the user's own code, the check-in history and check-out. */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobsTest {
	private static final String CODES = "https://us.server.example/v18/qr_codes/";
	private static final String CAREER_FAIR = "5cf0d0000000000000000001";

	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/**
	 * Shaking home opens the scanner; an event's code seen by the camera, with the device's
	 * fix, checks Dana in on the stand-in and the check-in screen shows it; the history lists it
	 * first, and checking out from it is stored.
	 */
	@Test
	public void scanningAnEventsCodeChecksInAndTheHistoryChecksOut() throws Exception {
		HomeActivity home = HomeJobs.home();
		QRZxingScannerActivity scanner = scanner(home, true);
		scan(scanner, CODES + "events/" + CAREER_FAIR);
		EventCheckinDialogActivity shown = SignInJobs.next(returnTo(home, scanner), EventCheckinDialogActivity.class);
		// the label, the event, the user with the photo and the done button, each where the user sees it
		View screen = shown.getWindow().getDecorView();
		assertEquals(shown.getString(R.string.event_checked_in_successful_message), SchoolJobs.seenText(screen, R.id.checked_in_label));
		assertEquals("Career fair", SchoolJobs.seenText(screen, R.id.event_name));
		assertEquals("Dana Reyes", SchoolJobs.seenText(screen, R.id.user_name));
		SchoolJobs.seen(shown.findViewById(R.id.user_photo));
		assertEquals(shown.getString(R.string.done), SchoolJobs.seenText(screen, R.id.positive_btn));
		CheckIn stored = checkIns().get(0);
		assertEquals("Career fair", stored.getEvent().getName());
		assertTrue(stored.isCanCheckOut());

		CheckInsActivity history = SignInJobs.open(new Intent(home, CheckInsActivity.class), CheckInsActivity.class);
		RecyclerView rows = history.findViewById(R.id.recyclerView);
		SchoolJobs.until("the history", () -> ExploreJobs.items(rows, R.id.eventTv).size() == 3);
		assertEquals("[Career fair, Robotics demo day, Poetry evening at Ashford]", ExploreJobs.items(rows, R.id.eventTv).toString());
		SchoolJobs.tap(ExploreJobs.row(rows, R.id.eventTv, "Career fair"));
		AlertDialog checkOut = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		SchoolJobs.tap(checkOut.getButton(DialogInterface.BUTTON_POSITIVE));
		SchoolJobs.until("the check-out stored", () -> checkIns().get(0).getCheckedOutAt() != null);
		assertFalse(checkIns().get(0).isCanCheckOut());
	}

	/** My QR: the scanner's other side shows the user's own code. */
	@Test
	public void myQrShowsTheUsersOwnCode() throws Exception {
		QRZxingScannerActivity scanner = scanner(HomeJobs.home(), true);
		// the control shows its word; the user's own code is hidden while scanning
		assertEquals(scanner.getString(R.string.my_qr), SchoolJobs.seenText(scanner.getWindow().getDecorView(), R.id.qr_text));
		assertFalse(scanner.findViewById(R.id.bar_code).isShown());
		SchoolJobs.tap(scanner.findViewById(R.id.my_qr));
		SchoolJobs.seen(scanner.findViewById(R.id.bar_code));
		assertEquals(scanner.getString(R.string.scan_qr), ((TextView) scanner.findViewById(R.id.qr_text)).getText().toString());
		Bitmap code = ((BitmapDrawable) ((ImageView) scanner.findViewById(R.id.bar_code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals(CODES + "users/" + HomeJobs.DANA, text);
	}

	/** Rules: without a fix the scan is refused and nothing is stored; a user's code opens that user's profile. */
	@Test
	public void noFixIsRefusedAndAUsersCodeOpensTheProfile() throws Exception {
		HomeActivity home = HomeJobs.home();
		int before = checkIns().size();
		QRZxingScannerActivity refused = scanner(home, false);
		scan(refused, CODES + "events/" + CAREER_FAIR);
		assertEquals("Location services must be turned on to check in.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(refused).getResultCode());
		assertEquals(before, checkIns().size());
		assertNull(SignInJobs.lastScreen(returnTo(home, refused)));

		String morgan = "5c7020000000000000000002";
		QRZxingScannerActivity scanner = scanner(home, true);
		scan(scanner, CODES + "users/" + morgan);
		assertTrue(HomeJobs.carries(HomeJobs.started(returnTo(home, scanner), OtherUserProfileActivity.class), morgan));
		assertEquals(before, checkIns().size());
	}

	/** Rules: a code the stand-in does not know brings its message back to the home screen. */
	@Test
	public void anUnknownCodeShowsTheCodesMessage() throws Exception {
		HomeActivity home = HomeJobs.home();
		QRZxingScannerActivity scanner = scanner(home, true);
		scan(scanner, "https://campus.example/posters/spring-fair");
		returnTo(home, scanner);
		DialogFragment error = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog");
		assertNotNull(error);
		assertNotNull(HomeJobs.withText(error.getDialog().getWindow().getDecorView(),
				"This QR code is not a check-in code of your school."));
		assertNull(SignInJobs.lastScreen(home));
	}

	/**
	 * The home screen is shaken: the scanner it starts comes up with the device's back camera and
	 * the permissions granted; with a fix, the location provider hands it the device's position.
	 */
	private static QRZxingScannerActivity scanner(HomeActivity home, boolean fix) {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Shadows.shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);

		SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
		Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 22f, 9.81f}).build());
		Intent started = SignInJobs.nextIntent(home, QRZxingScannerActivity.class);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
		QRZxingScannerActivity scanner = SignInJobs.open(started, QRZxingScannerActivity.class);
		if (fix) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(44.4781);
			here.setLongitude(-73.2150);
			scanner.onLocationChanged(here);
		}
		return scanner;
	}

	/** The camera's next preview frame holds the code's QR (made by ZXing) inside the view finder. */
	private static void scan(QRZxingScannerActivity scanner, String code) throws Exception {
		ViewGroup panel = scanner.findViewById(R.id.qr_scanner_panel);
		ZXingScannerView view = (ZXingScannerView) panel.getChildAt(panel.getChildCount() - 1);
		Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
		wrapper.setAccessible(true);
		SchoolJobs.until("the camera", () -> {
			try {
				return wrapper.get(view) != null && finderShown(view);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		Camera camera = ((CameraWrapper) wrapper.get(view)).mCamera;
		view.onPreviewFrame(frame(view, camera, code), camera);
		SchoolJobs.until("the scanner done", scanner::isFinishing);
		SignInJobs.settle();
	}

	/** Whether the view finder is laid out over the camera's preview. */
	private static boolean finderShown(ViewGroup view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof IViewFinder && view.getChildAt(i).getWidth() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An NV21 frame as the back camera gives it in portrait: the sensor's picture lies a quarter
	 * turn from the screen, so the upright view finder's pixel (x, y) is the sensor's (y, h - 1 - x).
	 */
	private static byte[] frame(ZXingScannerView view, Camera camera, String code) throws WriterException {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		Rect finder = view.getFramingRectInPreview(h, w);
		int side = Math.min(finder.width(), finder.height());
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, 0, w * h, (byte) 0xFF);
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					nv21[(h - 1 - (finder.left + x)) * w + finder.top + y] = 0;
				}
			}
		}
		return nv21;
	}

	/** The home screen comes back with the scanner's result, as request 123. */
	private static HomeActivity returnTo(HomeActivity home, QRZxingScannerActivity scanner) {
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
		Shadows.shadowOf(home).receiveResult(new Intent(home, QRZxingScannerActivity.class),
				Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Dana's check-ins as the stand-in holds them, newest first. */
	private static List<CheckIn> checkIns() {
		try {
			return ApiBuilder.getInstance().obtainCheckInsService().getCheckIns(1).execute().body().getCheckIns();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

}
