package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.activities.BackgroundRefreshActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.receivers.BackgroundRefreshReminderReceiver;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the agenda jobs: the agenda sync the app starts, the agenda screen, texts shown. */
final class AgendaJobs {
	/**
	 * The seeded user's agenda: the events of the data files (stubs/backend/data) that user attends
	 * or is invited to, more than a page of 100.
	 */
	static final int SEEDED_AGENDA = seededAgenda();

	private AgendaJobs() {
	}

	private static int seededAgenda() {
		int count = 0;
		JsonPrimitive ada = new JsonPrimitive(SignInJobs.ADA);
		for (File file : new File("stubs/backend/data").listFiles((dir, name) -> name.endsWith(".json"))) {
			try {
				JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
				for (JsonElement e : data.has("events") ? data.getAsJsonArray("events") : new JsonArray()) {
					JsonObject event = e.getAsJsonObject();
					if (!event.has("deleted_at") && (has(event, "attendee_ids", ada) || has(event, "invited_ids", ada))) {
						count++;
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return count;
	}

	private static boolean has(JsonObject event, String field, JsonPrimitive id) {
		return event.has(field) && event.getAsJsonArray(field).contains(id);
	}

	/** The agenda screen as the app opens it; its fragment starts a sync when none runs. */
	static ActivityController<AgendaActivity> agendaScreen() {
		Intent intent = AgendaActivity.getIntent(RuntimeEnvironment.getApplication(), null, null, null);
		return Robolectric.buildActivity(AgendaActivity.class, intent).setup();
	}

	/** The screen that the activity started next, brought up while the activity goes to the back. */
	static <T extends Activity> T open(ActivityController<? extends Activity> below, Class<T> type) {
		Intent next = SchoolJobs.nextStarted(below.get());
		assertEquals(type.getName(), next.getComponent().getClassName());
		below.pause();
		T screen = Robolectric.buildActivity(type, next).setup().get();
		below.stop();
		return screen;
	}

	/**
	 * The screen finished (waiting for it while its call runs): its result goes to the screen below
	 * (when it was started for one), which comes back.
	 */
	static void back(ActivityController<? extends Activity> below, Activity finished) {
		Wait.until(finished.getClass().getSimpleName() + " to finish", 10, finished::isFinishing);
		Intent started = finished.getIntent();
		try {
			Shadows.shadowOf(below.get()).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
					Shadows.shadowOf(finished).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started without asking for a result
		}
		below.restart().resume();
		SchoolJobs.until("the screen to come back", () -> true);
	}

	/** Taps the "+" of the agenda's action bar and, in the menu it opens, the item of that title. */
	static void addFromAgenda(Activity agenda, int title) {
		SchoolJobs.tap(actionBar(agenda).findViewById(R.id.agenda_add_button));
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) find(popup.getContentView(), ListView.class);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (agenda.getString(title).contentEquals(((MenuItem) items.getAdapter().getItem(i)).getTitle())) {
				SchoolJobs.seen(items.getChildAt(i).findViewById(R.id.title));
				items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no menu item " + agenda.getString(title));
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the month grid from the agenda's title, pages on to that month and taps that day. */
	static void goToDay(Activity agenda, String month, String day) {
		SchoolJobs.tap(actionBar(agenda).findViewById(R.id.agenda_title));
		View grid = agenda.findViewById(R.id.month_calendar_container);
		while (textView(grid, month) == null) {
			SchoolJobs.tap(textView(grid, "\u203A"));
		}
		SchoolJobs.tap(textView(grid, day));
	}

	/** The background refresh alarm (as the refresh setting sets it) goes off. */
	static void refreshAlarm(Activity activity) {
		BackgroundRefreshActivity.setupAlarm(activity, 1, 4242);
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm refresh = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (BackgroundRefreshReminderReceiver.class.getName().equals(
					Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				refresh = alarm;
			}
		}
		alarms.fireAlarm(refresh);
	}

	/** The row of the list that shows that text, or null. */
	static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textView(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Runs the agenda sync service the app has asked to start (as the system would start it) until it
	 * stops itself.
	 */
	static SyncAgendaService runStartedSync() {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		Wait.until("the agenda sync to be started", 10, () -> {
			Intent next;
			while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
				if (SyncAgendaService.class.getName().equals(next.getComponent().getClassName())) {
					started[0] = next;
				}
			}
			return started[0] != null;
		});
		ServiceController<SyncAgendaService> service = Robolectric.buildService(SyncAgendaService.class, started[0])
				.create().startCommand(0, 1);
		Wait.until("the agenda sync to end", 30, () -> Shadows.shadowOf(service.get()).isStoppedBySelf());
		Wait.until("the sync flag", 5, () -> !ValvilorApplication.getInstance().isLoadingAgendaEvents());
		return service.get();
	}

	/** The broadcasts of that action the app has sent. */
	static List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	/** The texts of the shown views under the view, in order, joined by "|". */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The shown TextView under the view whose text is exactly that, or null. */
	static TextView textView(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = textView(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The action bar's custom view of the screen. */
	static View actionBar(Activity activity) {
		return ((AppCompatActivity) activity).getSupportActionBar().getCustomView();
	}

	/** A finger's tap at the middle of the child, given to the parent (a list that tracks its touches). */
	static void touch(ViewGroup parent, View child) {
		int[] at = new int[2];
		child.getLocationOnScreen(at);
		float x = at[0] + child.getWidth() / 2f;
		float y = at[1] + child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		parent.dispatchTouchEvent(down);
		parent.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/**
	 * A call of the signed-in user's other device to the backend stand-in (form fields as name,
	 * value pairs); returns the answer's status and body, as "200 {...}".
	 */
	static String otherDevice(String method, String path, String... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
					.append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		String token = URLEncoder.encode(UserWrapper.getLoggedUser().getSessionToken(), "UTF-8");
		URL url = new URL(Constants.getInstance().serverUrl + "/" + path + "?involv_token=" + token);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		if (form.length() > 0) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static void assertOk(String answer) {
		assertTrue(answer, answer.startsWith("200 "));
	}
}
