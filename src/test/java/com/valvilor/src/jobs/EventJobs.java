package com.valvilor.src.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.EventInfoFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Shared steps of the event jobs: an event's screen as the app opens it, and the stand-in's copy. */
final class EventJobs {
	static final String JAZZ_NIGHT = "5c9000000000000000000001";
	static final String BIO_210 = "5c9000000000000000000002";
	static final String STUDY_GROUP = "5c9000000000000000000003";
	static final String ROBOTICS_DEMO = "5c9000000000000000000004";
	static final String SPRING_GALA = "5c9000000000000000000005";
	static final String MOVIE_NIGHT = "5c9000000000000000000006";

	private EventJobs() {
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
}
