package com.valvilor.src;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.valvilor.src.ui.fragments.dialogs.PickCountryDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUiAutomation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a device would (see README, "Start"): the manifest's launcher activity with its
 * Application, the main looper running in step with the clock, each started activity brought up in
 * turn, and a PNG of each screen reached in target/screens/. Not a test: Surefire's default
 * includes skip it; run it with {@code mvn -B test -Dtest=AppLauncher}.
 * -Dlaunch.seconds (default 20) bounds the run; -Dlaunch.region=us|ca|au taps that row of the
 * region dialog (default: the dialog stays up, as it waits for a user).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	private static final long SETTLE_MS = 1000;
	private static final long QUIET_MS = 5000;
	private static final File SCREENS = new File("target/screens");

	private final Deque<ActivityController<? extends Activity>> tasks = new ArrayDeque<>();
	private int screens;
	private String screenName;
	private int screenWindows;
	private boolean screenGone;

	@Test
	public void launch() throws Exception {
		int seconds = Integer.getInteger("launch.seconds", 20);
		long end = System.currentTimeMillis() + 1000L * seconds;
		String region = System.getProperty("launch.region", "");
		SCREENS.mkdirs();
		for (File old : SCREENS.listFiles()) {
			old.delete();
		}
		Context app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("[launcher] " + next.getComponent().getClassName() + " in " + app.getClass().getName()
				+ " for up to " + seconds + " s, region: " + (region.isEmpty() ? "none" : region));
		long now = System.currentTimeMillis(), last = now, changed = now;
		boolean shot = false;
		try {
			while (now < end) {
				if (next != null) {
					bringUp(next);
					shot = false;
					changed = now;
				} else if (tasks.isEmpty()) {
					break;
				} else if (tasks.peek().get().isFinishing()) {
					back();
					shot = false;
					changed = now;
				} else if (windows() < screenWindows) {
					screenWindows = windows();
					screenGone = true;
				} else if (windows() > screenWindows) {
					newScreen();
					shot = false;
					changed = now;
				} else if (!shot && now - changed >= SETTLE_MS) {
					shoot();
					shot = true;
					if (!region.isEmpty() && pickRegion(region)) {
						region = "";
						changed = now;
					}
				} else if (shot && now - changed >= QUIET_MS) {
					break;
				}
				Thread.sleep(20);
				now = System.currentTimeMillis();
				ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
				last = now;
				next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		} finally {
			if (!tasks.isEmpty()) {
				reshoot();
			}
		}
		System.out.println("[launcher] stopped on " + screenName + " after " + screens + " screens");
	}

	/** As a device does: the top activity pauses, the new one comes up, the old one stops. */
	private void bringUp(Intent intent) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ComponentName target = intent.resolveActivity(app.getPackageManager());
		if (target == null || !target.getPackageName().equals(app.getPackageName())) {
			System.out.println("[launcher] not followed, another app's: " + intent);
			return;
		}
		ActivityController<? extends Activity> previous = tasks.peek();
		if (previous != null) {
			reshoot();
			previous.pause();
		}
		Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent.setComponent(target)).setup();
		for (ActivityController<? extends Activity> below : tasks) {
			if (below == previous) {
				below.stop();
			}
			if (below.get().isFinishing() || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
				below.destroy();
			} else if (below == previous) {
				below.saveInstanceState(new Bundle());
			}
		}
		tasks.removeIf(below -> below.get().isDestroyed());
		tasks.push(started);
		newScreen();
	}

	/** The top activity finished without starting another: the one below it comes back, as on Back. */
	private void back() {
		reshoot();
		tasks.pop().pause().stop().destroy();
		if (!tasks.isEmpty()) {
			tasks.peek().restart().resume();
			newScreen();
		}
	}

	private void newScreen() {
		screens++;
		screenWindows = windows();
		String name = topActivity().getClass().getSimpleName() + (screenWindows > 1 ? "+" + dialogName() : "");
		screenName = String.format("%02d-%s", screens, name);
		screenGone = false;
		System.out.println("[launcher] " + screenName);
	}

	/** The screen as it is last seen, unless a window of it (a dialog) has gone meanwhile. */
	private void reshoot() {
		if (!screenGone && windows() == screenWindows) {
			shoot();
		}
	}

	/** Every window on the display, as the device's window manager places them: centred or by gravity, dimmed behind. */
	private void shoot() {
		Point size = new Point();
		topActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
		Bitmap screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		for (View root : shownRoots()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
			if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
			}
			Rect frame = new Rect();
			Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, size.x, size.y),
					params.x, params.y, frame);
			canvas.save();
			canvas.translate(frame.left, frame.top);
			root.draw(canvas);
			canvas.restore();
		}
		try (OutputStream out = new FileOutputStream(new File(SCREENS, screenName + ".png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the region's row in the region dialog, when it is up: true once tapped. */
	private boolean pickRegion(String region) {
		Fragment dialog = ((FragmentActivity) topActivity()).getSupportFragmentManager()
				.findFragmentByTag(PickCountryDialog.class.getName());
		if (!(dialog instanceof PickCountryDialog) || dialog.getView() == null) {
			return false;
		}
		int position = Arrays.asList("us", "ca", "au").indexOf(region);
		ListView rows = dialog.getView().findViewById(R.id.countries_list);
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
		System.out.println("[launcher] tapped " + region + " in " + dialog.getClass().getSimpleName());
		return true;
	}

	private Activity topActivity() {
		return tasks.peek().get();
	}

	private String dialogName() {
		if (topActivity() instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) topActivity()).getSupportFragmentManager().getFragments()) {
				if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
					return f.getClass().getSimpleName();
				}
			}
		}
		return "dialog";
	}

	private int windows() {
		return shownRoots().size();
	}

	/** The windows the device shows, bottom to top: the top activity's and those above it (its dialogs). */
	private List<View> shownRoots() {
		List<View> roots = new ArrayList<>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(name);
			boolean covered = tasks.stream().skip(1).anyMatch(below -> below.get().getWindow().peekDecorView() == root);
			if (!covered && root.getVisibility() == View.VISIBLE) {
				roots.add(root);
			}
		}
		roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
		return roots;
	}
}
