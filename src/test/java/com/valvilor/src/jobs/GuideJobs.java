package com.valvilor.src.jobs;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.ui.fragments.TrackAgendaMonthFragment;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import com.valvilor.src.models.api.response.GuidesResponse;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Shared steps of the guide jobs: guide lists and what the stand-in keeps. */
final class GuideJobs {
	static final String WREN_EMAIL = "wren.castillo@westbrook.edu";
	static final String WREN_PASSWORD = "Compass-2027";
	static final String THEO_EMAIL = "theo.lindqvist@westbrook.edu";
	static final String THEO_PASSWORD = "Lantern-2028";
	static final String UMA_EMAIL = "uma.bose@westbrook.edu";
	static final String UMA_PASSWORD = "Harbor-Light-9";
	static final String WELCOME_WEEK = "5ce0a0000000000000000001";
	static final String VIK_EMAIL = "vik.ansel@westbrook.edu";
	static final String VIK_PASSWORD = "North-Star-12";
	static final String XIA_EMAIL = "xia.moreau@westbrook.edu";
	static final String XIA_PASSWORD = "Tidewater-31";
	static final String RA_TRACK = "5ce0b10000000000000003";
	static final String RA_PASSWORD = "Lighthouse-42";

	private GuideJobs() {
	}

	static PaginatedAdapter<?, ?> adapter(Fragment list) {
		RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
		return (PaginatedAdapter<?, ?>) rows.getAdapter();
	}

	/** The names of the guides a list holds, in order, once it has loaded. */
	static List<String> names(Fragment list) {
		Wait.until("the guides", 10, () -> list.getView() != null && adapter(list).getPaginationData() != null);
		List<String> names = new ArrayList<>();
		for (Object item : adapter(list).getAllItems()) {
			if (item instanceof Orientation && ((Orientation) item).getName() != null) {
				names.add(((Orientation) item).getName());
			}
		}
		return names;
	}

	/** The guide's own home: the home screen started with the guide's id, as a chosen guide opens it from the app. */
	static HomeActivity guideHome(Activity from) {
		HomeActivity.start(from, WELCOME_WEEK, true);
		HomeActivity home = SignInJobs.open(HomeJobs.started(from, HomeActivity.class), HomeActivity.class);
		TabLayout tabs = home.findViewById(R.id.sliding_tabs);
		Wait.until("the panes", 10, () -> tabs.getTabCount() > 0);
		return home;
	}

	/** Whether the stand-in lets the signed-in user read the track's events. */
	static boolean trackEventsOpen(String trackId) throws IOException {
		return ApiBuilder.getInstance().obtainTracksService().getTrackEvents(trackId, "upcoming", "30").execute().isSuccessful();
	}

	/** Whether the stand-in keeps the track as the signed-in user's. */
	static boolean trackChosen(String trackId) throws IOException {
		for (Track track : ApiBuilder.getInstance().obtainGuidesService().getGuideDetails(WELCOME_WEEK).execute().body().getTracks()) {
			if (trackId.equals(track.getId())) {
				return track.isSelected();
			}
		}
		throw new AssertionError("no track " + trackId);
	}

	/** The events of that name the device's agenda holds (the search lists one across midnight on each of its days). */
	static int agendaEvents(String name) {
		EventsController events = new EventsController(RuntimeEnvironment.getApplication());
		try {
			Set<String> ids = new HashSet<>();
			for (Event event : events.search(name)) {
				ids.add(event.getEventId());
			}
			return ids.size();
		} finally {
			events.close();
		}
	}

	/** The days the track agenda's day strip marks as having events. */
	static int markedDays(TrackAgendaMonthFragment agenda) throws ReflectiveOperationException {
		Object adapter = ((RecyclerView) agenda.getView().findViewById(R.id.calendars_panel)).getAdapter();
		Field dates = adapter.getClass().getDeclaredField("eventDateList");
		dates.setAccessible(true);
		return ((List<?>) dates.get(adapter)).size();
	}

	/** Taps the row of the guide of that name in the list and opens the screen it starts. */
	static <T extends Activity> T openRow(Activity host, Fragment list, String name, Class<T> type) {
		RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
		int position = -1;
		for (int i = 0; i < adapter(list).getAllItems().size(); i++) {
			Object item = adapter(list).getAllItems().get(i);
			position = item instanceof Orientation && name.equals(((Orientation) item).getName()) ? i : position;
		}
		int row = position;
		rows.scrollToPosition(row);
		Wait.until(name + "'s row", 5, () -> rows.findViewHolderForAdapterPosition(row) != null);
		SchoolJobs.tap(rows.findViewHolderForAdapterPosition(row).itemView);
		return GroupJobs.next(host, type);
	}

	/** The texts of every row of the list, each row scrolled to in turn (a list lays out only the rows it shows). */
	static String allRows(RecyclerView list) {
		StringBuilder all = new StringBuilder();
		int count = list.getAdapter().getItemCount();
		for (int i = 0; i < count; i++) {
			int position = i;
			list.scrollToPosition(position);
			Wait.until("row " + position, 5, () -> list.findViewHolderForAdapterPosition(position) != null);
			all.append(AgendaJobs.texts(list.findViewHolderForAdapterPosition(position).itemView));
		}
		list.scrollToPosition(0);
		return all.toString();
	}

	/** The row of a list (the child of a RecyclerView) that holds the view. */
	static View rowOf(View inside) {
		View view = inside;
		while (!(view.getParent() instanceof RecyclerView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The names of the signed-in user's guides as the stand-in keeps them (the my-guides module). */
	static List<String> storedGuides() throws IOException {
		GuidesResponse mine = ApiBuilder.getInstance().obtainValvilorModuleService().getMyGuideModule(null, 1).execute().body();
		List<String> names = new ArrayList<>();
		for (Orientation guide : mine.getGuidesList()) {
			names.add(guide.getName());
		}
		return names;
	}
}
