package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.ExplainerActivity;
import com.valvilor.src.activities.SchoolActivity;
import com.valvilor.src.activities.SplashActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.fragments.SchoolsListFragment;
import com.valvilor.src.ui.fragments.dialogs.PickCountryDialog;
import com.valvilor.src.ui.fragments.dialogs.SelectRoleDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the school jobs: launcher to explainer, role dialog, school search. */
public final class SchoolJobs {
	static final String BRANDED_SCHOOL = "Northfield University";
	static final String BRANDED_SCHOOL_ID = "5c10a0000000000000000001";

	private SchoolJobs() {
	}

	/**
	 * The device of a user who signed in earlier: what the app keeps after a login (session token,
	 * user id, status "success"), for the first user of stubs/backend/data/users.json with a live
	 * session at the branded school. Returns that user's id.
	 */
	static String signedInEarlier() throws IOException {
		JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(
				Paths.get("stubs/backend/data/users.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.has("session_token") && "success".equals(user.get("status").getAsString())
					&& BRANDED_SCHOOL_ID.equals(user.get("school_id").getAsString())) {
				UserWrapper wrapper = new UserWrapper();
				wrapper.setToken(user.get("session_token").getAsString());
				wrapper.setExpiresIn(user.get("session_expires").getAsString());
				wrapper.getUser().setId(user.get("_id").getAsString());
				wrapper.getUser().setStatus("success");
				UserWrapper.saveLoggedUser(wrapper);
				return user.get("_id").getAsString();
			}
		}
		throw new AssertionError("users.json has no signed-in user of the branded school");
	}

	/** The launcher for a new user: the US region is chosen, then the explainer comes up. */
	static ExplainerActivity explainerFromLauncher() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		pickRegion(splash, 0);
		Intent next = nextStarted(splash);
		assertEquals(ExplainerActivity.class.getName(), next.getComponent().getClassName());
		ExplainerActivity explainer = Robolectric.buildActivity(ExplainerActivity.class, next).setup().get();
		Wait.until("the branded school", 10, () -> ValvilorApplication.getInstance().getSelectedSchool() != null);
		return explainer;
	}

	/** Taps the row of the region dialog at that position, seen on the screen as a finger finds it. */
	public static void pickRegion(SplashActivity splash, int position) {
		ShadowLooper.idleMainLooper();
		DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager()
				.findFragmentByTag(PickCountryDialog.class.getName());
		ListView countries = dialog.getView().findViewById(R.id.countries_list);
		seen(countries.getChildAt(position).findViewById(R.id.mission_type));
		countries.performItemClick(countries.getChildAt(position), position, countries.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Taps "Get Started" on the explainer and waits for the role dialog. */
	static SelectRoleDialog getStarted(ExplainerActivity explainer) {
		tap(explainer.findViewById(R.id.explainer_button));
		return roleDialog(explainer);
	}

	static SelectRoleDialog roleDialog(FragmentActivity host) {
		Wait.until("the role dialog", 10, () -> host.getSupportFragmentManager()
				.findFragmentByTag(SelectRoleDialog.class.getName()) instanceof SelectRoleDialog);
		SelectRoleDialog dialog = (SelectRoleDialog) host.getSupportFragmentManager()
				.findFragmentByTag(SelectRoleDialog.class.getName());
		Wait.until("the role rows", 5, () -> dialog.getView() != null
				&& ((RecyclerView) dialog.getView().findViewById(R.id.roles_recycler_view)).getChildCount() > 0);
		return dialog;
	}

	/** The names of the roles the dialog lists, in order. */
	static String roleNames(SelectRoleDialog dialog) {
		RecyclerView rows = dialog.getView().findViewById(R.id.roles_recycler_view);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText());
		}
		return names.toString();
	}

	/** Taps the role of that name and returns the screen the host opens for it. */
	static Intent chooseRole(Activity host, SelectRoleDialog dialog, String role) {
		RecyclerView rows = dialog.getView().findViewById(R.id.roles_recycler_view);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = rows.getChildAt(i).findViewById(R.id.title);
			if (role.contentEquals(title.getText())) {
				tap(title);
				return nextStarted(host);
			}
		}
		throw new AssertionError("no role " + role + " in " + roleNames(dialog));
	}

	/** The school search as the explainer of a build without a branded school opens it. */
	static SchoolActivity schoolSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolActivity.class)
				.putExtra(SchoolActivity.EXTRA_IS_OPENED_FROM_SETTINGS, false);
		return Robolectric.buildActivity(SchoolActivity.class, intent).setup().get();
	}

	/** Types the query into the search field and waits for the list to show the first page. */
	static RecyclerView search(SchoolActivity screen, String query) {
		((TextView) screen.findViewById(R.id.search_editview)).setText(query);
		// the search runs once the field has been still for 300 ms (of the looper's and the wall clock)
		sleep(350);
		ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
		SchoolsListFragment list = (SchoolsListFragment) screen.getSupportFragmentManager()
				.findFragmentByTag(SchoolsListFragment.TAG);
		RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
		Wait.until("schools for " + query, 10, () -> rows.getAdapter().getItemCount() > 0);
		return rows;
	}

	/**
	 * A tap as a finger gives it: the view is scrolled into sight and must then be shown, with a
	 * size, its middle inside the part of it that its window shows; else the test fails. A view that
	 * takes no clicks passes the touch to the views around it, as on a device. The main
	 * thread goes on after it (the app's buttons take one click per frame: the next is accepted once
	 * the main thread has run again).
	 */
	static void tap(View view) {
		String name = name(view);
		assertTrue(name + " shown", view.isShown());
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		ShadowLooper.idleMainLooper();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Rect visible = new Rect();
		int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
		assertTrue(name + " at " + at[0] + "," + at[1] + ", " + view.getWidth() + "x" + view.getHeight() + " px, in a window of "
				+ view.getRootView().getWidth() + "x" + view.getRootView().getHeight(), view.getWidth() > 0 && view.getHeight() > 0
				&& view.getGlobalVisibleRect(visible) && visible.contains(x, y)
				&& y < view.getRootView().getHeight() && x < view.getRootView().getWidth());
		// the touch goes to the view, or up to the first view around it that takes clicks
		View target = view;
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The text a text view of the screen shows. */
	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text a text view below that view shows. */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** What the user sees: the view is shown, has height and lies whole within its window (no parent cuts it off). */
	static <T extends View> T seen(T view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Rect visible = new Rect();
		String name = name(view);
		assertTrue(name + " shown", view.isShown());
		assertTrue(name + " at y " + at[1] + ", " + view.getHeight() + " px high, " + visible.height() + " of them visible, in a window of "
				+ view.getRootView().getHeight(), view.getHeight() > 0 && view.getGlobalVisibleRect(visible)
				&& visible.height() == view.getHeight() && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight());
		return view;
	}

	/** A view a finger can hit: at least 48 dp high. */
	static <T extends View> T fingerHigh(T view) {
		assertTrue(name(view) + " " + view.getHeight() + " px high", view.getHeight() >= 48 * view.getResources().getDisplayMetrics().density);
		return view;
	}

	/** The view's id name, or its class for a view without one (a list row). */
	private static String name(View view) {
		return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
	}

	/** The text a text view below that view shows, where the user sees it. */
	static String seenText(View root, int id) {
		return ((TextView) seen(root.findViewById(id))).getText().toString();
	}

	/** Whether text of one colour reads on the other: their contrast ratio (WCAG's) is at least 4.5. */
	static boolean readable(int text, int background) {
		double a = luminance(text) + 0.05, b = luminance(background) + 0.05;
		return Math.max(a, b) / Math.min(a, b) >= 4.5;
	}

	/** The view of the screen's bar a user knows by that description: an action, or the overflow ("More options"). */
	static View barAction(Activity screen, String description) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	/** Whether a bar's action (the overflow's image, or an action's icon), drawn through the colour filter the code set, reads on the screen's action bar. */
	static boolean readableOnBar(Activity screen, View action) {
		ColorFilter drawn = action instanceof android.widget.ImageView ? ((android.widget.ImageView) action).getColorFilter()
				: ((TextView) action).getCompoundDrawables()[0].getColorFilter();
		ColorDrawable bar = ReflectionHelpers.getField(screen.findViewById(R.id.action_bar_container), "mBackground");
		return readable(((PorterDuffColorFilter) drawn).getColor(), bar.getColor());
	}

	private static double luminance(int color) {
		double l = 0;
		for (int shift : new int[] {16, 8, 0}) {
			double c = ((color >> shift) & 0xFF) / 255.0;
			l += (shift == 16 ? 0.2126 : shift == 8 ? 0.7152 : 0.0722) * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/** The schools the list holds (its rows without the loading footer). */
	static int schoolCount(RecyclerView rows) {
		return ((PaginatedAdapter<?, ?>) rows.getAdapter()).getAllItems().size();
	}

	/** Taps the school of that name in the list. */
	static void tapSchool(RecyclerView rows, String name) {
		until(name + " in the list", () -> row(rows, name) != null);
		tap(row(rows, name));
	}

	private static View row(RecyclerView rows, String name) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = rows.getChildAt(i).findViewById(R.id.title);
			if (title != null && name.contentEquals(title.getText())) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Waits for the condition while the app's background calls run, moving the main looper's
	 * clock on as a device's does (so frames are drawn and lists bind their rows).
	 */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new AssertionError(e);
		}
	}

	/**
	 * The next activity the screen starts, waiting for it while the background calls run; the
	 * system's permission dialog (a screen asks for the location when it likes) is passed over.
	 */
	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		Wait.until("a screen started by " + activity.getClass().getSimpleName(), 10,
				() -> (next[0] = SignInJobs.lastScreen(activity)) != null);
		assertNotNull(next[0]);
		return next[0];
	}
}
