package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared steps of the campus event and calendar jobs. */
final class CampusEventJobs {
	static final String ARTS_CALENDAR = "5ca0c0000000000000000001";
	static final String PROTECTED_CALENDAR = "5ca0c0000000000000000004";

	private CampusEventJobs() {
	}

	/** A frame, then waits for the condition while the background calls run. */
	static void until(String what, java.util.function.BooleanSupplier condition) {
		Wait.until(what, 15, () -> {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	/** The dialog fragment shown under the tag, once it has its view. */
	static DialogFragment dialog(FragmentActivity host, String tag) {
		until("the dialog " + tag, () -> host.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
				&& ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
		return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The row of the list whose text view (id) shows that text, waiting for it. */
	static View row(RecyclerView rows, int id, String text) {
		View[] found = new View[1];
		until(text + " in the list (" + rows.getWidth() + "x" + rows.getHeight() + ")", () -> {
			for (int i = 0; i < rows.getChildCount(); i++) {
				TextView view = rows.getChildAt(i).findViewById(id);
				if (view != null && text.contentEquals(view.getText())) {
					found[0] = rows.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps the list row at that position. */
	static void tapItem(ListView list, int position) {
		ShadowLooper.idleMainLooper();
		View row = SchoolJobs.seen(list.getChildAt(position - list.getFirstVisiblePosition()));
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the "Done" of the screen's action bar. */
	static void done(Activity screen) {
		until("the done button", () -> screen.getWindow().getDecorView().findViewById(R.id.done_tv) != null);
		SchoolJobs.tap(screen.getWindow().getDecorView().findViewById(R.id.done_tv));
	}

	/** Hands the result the started screen set back to the screen that started it. */
	static void returnResult(Activity from, Intent started, Activity to) {
		assertEquals("the screen closes", true, to.isFinishing());
		Shadows.shadowOf(from).receiveResult(started, Shadows.shadowOf(to).getResultCode(), Shadows.shadowOf(to).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The calendar's upcoming events as the stand-in now has them. */
	static List<Event> calendarEvents(String calendarId) throws IOException {
		return ApiBuilder.getInstance().obtainCalendarService().getEvents(calendarId, 1, false).execute().body().getEvents();
	}

	static Event named(List<Event> events, String name) {
		for (Event event : events) {
			if (name.equals(event.getName())) {
				return event;
			}
		}
		return null;
	}
}
