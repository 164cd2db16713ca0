package com.valvilor.src.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.fragments.EventInfoFragment;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;

/** Shared steps of the event jobs: an event's screen as the app opens it, and the stand-in's copy. */
final class EventJobs {
	static final String JAZZ_NIGHT = "5c9000000000000000000001";
	static final String BIO_210 = "5c9000000000000000000002";
	static final String STUDY_GROUP = "5c9000000000000000000003";
	static final String ROBOTICS_DEMO = "5c9000000000000000000004";
	static final String SPRING_GALA = "5c9000000000000000000005";
	static final String MOVIE_NIGHT = "5c9000000000000000000006";

	static final String KAI = "5c9200000000000000000001";

	private EventJobs() {
	}

	/** Signs Kai (stubs/backend/data/events.json) in through the app's own login call. */
	static void signInKai() throws IOException {
		UserWrapper.saveLoggedUser(ApiBuilder.getInstance().obtainUserService().loginWithEmail("", "",
				"", "android", "UTC", "kai.sato@northfield.edu", "Quad-Jazz-2027", null, null).execute().body());
	}

	/** The event's screen as a card or list opens it (from the agenda when fromAgenda), shown. */
	static EventDetailsActivity details(String eventId, boolean fromAgenda) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class)
				.putExtra(EventDetailsActivity.EVENT_ID_BUNDLE_KEY, eventId);
		if (fromAgenda) {
			intent.putExtra(EventDetailsActivity.FROM_BUNDLE_KEY, EventDetailsActivity.FROM_AGENDA);
		}
		EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
		Wait.until("the event's info", 10, () -> screen.isFinishing() || (info(screen) != null && info(screen).getView() != null
				&& ((TextView) info(screen).getView().findViewById(R.id.event_name_text_view)).length() > 0));
		return screen;
	}

	static EventInfoFragment info(EventDetailsActivity screen) {
		return (EventInfoFragment) screen.getSupportFragmentManager().findFragmentByTag(EventInfoFragment.class.getName());
	}

	static View view(EventDetailsActivity screen, int id) {
		return info(screen).getView().findViewById(id);
	}

	static String text(EventDetailsActivity screen, int id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	static boolean shown(EventDetailsActivity screen, int id) {
		return view(screen, id).getVisibility() == View.VISIBLE;
	}

	/** The event as the stand-in now gives it to the signed-in user. */
	static Event onStandIn(String eventId) throws IOException {
		return ApiBuilder.getInstance().obtainEventsService().getEventDetails(eventId).execute().body();
	}

	/** Taps "add to agenda" on an event that overlaps another: the conflicts dialog, shown. */
	static EventConflictsDialog attendTapped(EventDetailsActivity screen) {
		SchoolJobs.tap(view(screen, R.id.event_action_button_panel));
		FragmentManager fragments = info(screen).getChildFragmentManager();
		Wait.until("the conflicts dialog", 10, () -> fragments.findFragmentByTag(EventConflictsDialog.TAG) != null
				&& fragments.findFragmentByTag(EventConflictsDialog.TAG).getView() != null);
		return (EventConflictsDialog) fragments.findFragmentByTag(EventConflictsDialog.TAG);
	}

	/** The names of the events the dialog lists, in order. */
	static String conflictNames(EventConflictsDialog dialog) {
		RecyclerView rows = dialog.getView().findViewById(R.id.conflicting_events_list);
		Wait.until("the conflicting events", 5, () -> rows.getChildCount() > 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((TextView) rows.getChildAt(i).findViewById(R.id.name_tv)).getText());
		}
		return names.toString();
	}

	/** Waits until the screen's event carries the answer and the app's calls after it are done. */
	static void untilAnswered(EventDetailsActivity screen, String status) throws ReflectiveOperationException {
		Wait.until("the answer " + status, 10, () -> {
			Intent result = Shadows.shadowOf(screen).getResultIntent();
			return result != null && result.getBooleanExtra(EventDetailsActivity.EXTRA_EVENT_RESPOND_PARAM, false)
					&& info(screen).getView().findViewById(R.id.attending_progress_bar).getVisibility() != View.VISIBLE;
		});
		SignInJobs.settle();
	}

	/** Runs the agenda sync the answer started, as the system runs a started service. */
	static void runAgendaSync(Activity screen) {
		Intent sync = null;
		for (Intent started; (started = Shadows.shadowOf(screen.getApplication()).getNextStartedService()) != null; ) {
			sync = started;
		}
		if (sync == null || !SyncAgendaService.class.getName().equals(sync.getComponent().getClassName())) {
			throw new AssertionError("no agenda sync was started");
		}
		Robolectric.buildService(SyncAgendaService.class, sync).create().startCommand(0, 1);
	}

	static boolean inAgenda(String eventId) {
		EventsController stored = new EventsController(RuntimeEnvironment.getApplication());
		try {
			return stored.getEventById(eventId) != null;
		} finally {
			stored.close();
		}
	}
}
