package com.valvilor.src.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.SplashActivity;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.fragments.home.PaneFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Shared steps of the home jobs: Dana (stubs/backend/data/home.json) signs in and reaches home. */
final class HomeJobs {
	static final String DANA = "5c7020000000000000000001";
	static final String DANA_EMAIL = "dana.reyes@northfield.edu";
	static final String DANA_PASSWORD = "Dashboard#2027";

	private HomeJobs() {
	}

	/** Dana signs in; the router opens home, which loads the school's panes as tabs. */
	static HomeActivity home() throws IOException {
		return panes(OnboardingJobs.signInAndRoute(DANA_EMAIL, DANA_PASSWORD, HomeActivity.class));
	}

	/**
	 * Ada, signed in earlier (SchoolJobs.signedInEarlier), starts the app: see start().
	 */
	static HomeActivity startSignedIn() throws IOException {
		SchoolJobs.signedInEarlier();
		return start();
	}

	/**
	 * The signed-in user starts the app: the launcher refreshes their profile and loads the agenda
	 * (the sync service run as the system runs it), then opens home.
	 */
	static HomeActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent[] sync = new Intent[1];
		Wait.until("the agenda sync", 10, () -> (sync[0] = Shadows.shadowOf(splash.getApplication()).getNextStartedService()) != null);
		Robolectric.buildService(SyncAgendaService.class, sync[0]).create().startCommand(0, 1);
		return panes(SignInJobs.open(SchoolJobs.nextStarted(splash), HomeActivity.class));
	}

	/** Home, once it has loaded the school's panes as tabs. */
	private static HomeActivity panes(HomeActivity home) {
		TabLayout tabs = home.findViewById(R.id.sliding_tabs);
		Wait.until("the panes", 10, () -> tabs.getTabCount() > 0);
		return home;
	}

	/** The tab titles, in order. */
	static String tabTitles(HomeActivity home) {
		TabLayout tabs = home.findViewById(R.id.sliding_tabs);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text_view);
			titles.append(i == 0 ? "" : ",").append(title.getText());
		}
		return titles.toString();
	}

	/**
	 * Selects the tab and returns its pane once the pane's module cards are placed. The pager moves
	 * at once: a smooth scroll moves on only as frames are drawn, which they aren't here.
	 */
	static PaneFragment pane(HomeActivity home, int position) {
		((ViewPager) panes(home).findViewById(R.id.pager_home)).setCurrentItem(position, false);
		Wait.until("pane " + position, 10, () -> home.getFragmentById(position) != null
				&& !((PaneFragment) home.getFragmentById(position)).getChildFragmentManager().getFragments().isEmpty());
		return (PaneFragment) home.getFragmentById(position);
	}

	/** The module the pane shows for that module type. */
	static <T extends Fragment> T module(PaneFragment pane, String type, Class<T> kind) {
		Wait.until(type + " in its card", 10, () -> kind.isInstance(pane.getChildFragmentManager().findFragmentByTag(type))
				&& pane.getChildFragmentManager().findFragmentByTag(type).getView() != null);
		return kind.cast(pane.getChildFragmentManager().findFragmentByTag(type));
	}

	/** The view under root showing exactly that text (depth first), or null. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the shown More entry of that title (its cell), swiping the grid's pages to the one that
	 * holds it; entries take one tap per 600 ms.
	 */
	static void tapEntry(View root, String title) {
		View name = AgendaJobs.textView(root, title);
		if (name == null) {
			throw new AssertionError("no entry " + title);
		}
		View cell = (View) name.getParent();
		View page = cell;
		while (page.getParent() instanceof View && !(page.getParent() instanceof ViewPager)) {
			page = (View) page.getParent();
		}
		if (page.getParent() instanceof ViewPager) {
			ViewPager pager = (ViewPager) page.getParent();
			for (int i = 0; i < pager.getAdapter().getCount() && !cell.getGlobalVisibleRect(new Rect()); i++) {
				pager.setCurrentItem(i, false);
				ShadowLooper.idleMainLooper();
			}
		}
		SchoolJobs.tap(cell);
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
	}

	/** The screen the activity started next, which must be of the type. */
	static Intent started(Activity from, Class<? extends Activity> type) {
		return SignInJobs.nextIntent(from, type);
	}

	/** Whether one of the intent's extras holds that value. */
	static boolean carries(Intent intent, Object value) {
		Bundle extras = intent.getExtras();
		for (String key : extras.keySet()) {
			if (value.equals(extras.get(key))) {
				return true;
			}
		}
		return false;
	}

	/** The row of the list that holds the view. */
	static View rowOf(ViewGroup rows, View inside) {
		View view = inside;
		while (view.getParent() != rows) {
			view = (View) view.getParent();
		}
		return view;
	}
}
