package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvilor.src.models.api.response.ListsResponse;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import org.robolectric.Shadows;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.valvilor.src.Wait;
import com.valvilor.src.activities.GroupPaneActivity;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.fragments.GroupsPaneFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the group jobs: the groups pane, its modules, a group's screens. */
final class GroupJobs {
	static final String CHESS_CLUB = "5cb0a0000000000000000001";
	static final String OUTDOOR_CLUB = "5cb0a0000000000000000004";
	static final String ELI = "5cb0e0000000000000000002";
	static final String GUS = "5cb0e0000000000000000004";
	static final String HIRO = "5cb0e0000000000000000005";
	static final String HONORS_COUNCIL = "5cb0a0000000000000000009";
	static final String HONORS_PASSWORD = "Laurel-2024";

	private GroupJobs() {
	}

	/** The groups pane as the More page's "groups" node opens it. */
	static GroupPaneActivity groupsPane() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPaneActivity.class);
		return Robolectric.buildActivity(GroupPaneActivity.class, intent).setup().get();
	}

	/** A module of the pane (tagged with its module type), once its first page has come. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T module(GroupPaneActivity pane, String type) {
		GroupsPaneFragment groups = (GroupsPaneFragment) pane.getSupportFragmentManager()
				.findFragmentByTag(GroupsPaneFragment.class.getName());
		Fragment[] module = new Fragment[1];
		Wait.until("the module " + type, 10, () -> (module[0] = groups.getChildFragmentManager().findFragmentByTag(type)) != null
				&& module[0].getView() != null && adapter(module[0]).getPaginationData() != null);
		return (T) module[0];
	}

	static PaginatedAdapter<?, ?> adapter(Fragment list) {
		RecyclerView rows = list.getView().findViewById(com.valvilor.src.R.id.recycler_view);
		return (PaginatedAdapter<?, ?>) rows.getAdapter();
	}

	/** The names of the groups a list holds, in order. */
	static List<String> names(Fragment list) {
		List<String> names = new ArrayList<>();
		for (Object item : adapter(list).getAllItems()) {
			names.add(((ValvilorList) item).getName());
		}
		return names;
	}

	/** The activity the screen starts next, opened as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = SchoolJobs.nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen's fragment of that type (or one nested in its fragments), once it has its view. */
	static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		Object[] found = new Object[1];
		Wait.until("a " + type.getSimpleName(), 10, () -> (found[0] = find(screen.getSupportFragmentManager(), type)) != null);
		return type.cast(found[0]);
	}

	private static Fragment find(FragmentManager manager, Class<?> type) {
		for (Fragment f : manager.getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return f;
			}
			Fragment nested = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
			if (nested != null) {
				return nested;
			}
		}
		return null;
	}

	/** The screen's fragment of that type now, or null. */
	static <T extends Fragment> T shownFragment(FragmentActivity screen, Class<T> type) {
		return type.cast(find(screen.getSupportFragmentManager(), type));
	}

	/** Taps the row of the group of that name in the module and opens the screen it starts. */
	static <T extends Activity> T openRow(Activity host, Fragment list, String name, Class<T> type) {
		RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
		int position = names(list).indexOf(name);
		assertTrue(name + " in " + names(list), position >= 0);
		rows.scrollToPosition(position);
		Wait.until(name + "'s row", 5, () -> rows.findViewHolderForAdapterPosition(position) != null);
		SchoolJobs.tap(rows.findViewHolderForAdapterPosition(position).itemView);
		return next(host, type);
	}

	/** The group as the stand-in keeps it for the signed-in user. */
	static ValvilorList storedGroup(String id) throws IOException {
		return ApiBuilder.getInstance().obtainGroupsService().getList(id).execute().body();
	}

	/** The texts of each row a list shows, its text views joined by spaces. */
	static List<String> rowTexts(Fragment list) {
		RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			texts.add(texts(rows.getChildAt(i)).trim());
		}
		return texts;
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString().replaceAll(" +", " ");
	}

	/** Taps the positive button of the confirmation dialog the screen shows. */
	static void confirm(Activity screen) {
		Wait.until("the dialog", 5, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			SchoolJobs.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
		} else {
			SchoolJobs.tap(dialog.findViewById(R.id.positive_btn));
		}
		ShadowLooper.idleMainLooper();
	}

	/** Taps the row whose text view of that id shows the text, once the list shows it. */
	static void tapRow(RecyclerView rows, int textId, String text) {
		View[] row = new View[1];
		SchoolJobs.until(text + " in the list", () -> {
			for (int i = 0; i < rows.getChildCount(); i++) {
				TextView view = rows.getChildAt(i).findViewById(textId);
				if (view != null && text.contentEquals(view.getText())) {
					row[0] = rows.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		SchoolJobs.tap(row[0]);
	}

	/** Ticks the check box of the survey choice showing that text under the root. */
	static void tickChoice(View root, String text) {
		View view = find(root, text);
		assertTrue(text + " on screen", view != null);
		while (((View) view.getParent()).findViewById(R.id.check_box) == null) {
			view = (View) view.getParent();
		}
		SchoolJobs.tap(((View) view.getParent()).findViewById(R.id.check_box));
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Hands the result the finished screen set back to the screen that started it for a result. */
	static void returnResult(Activity caller, Intent request, Activity finished) {
		assertTrue(finished.isFinishing());
		Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(finished).getResultCode(),
				Shadows.shadowOf(finished).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The group of that name as the stand-in keeps it, with all the fields it answers with. */
	static JsonObject storedGroupJson(String name) throws Exception {
		ListsResponse found = ApiBuilder.getInstance().obtainGroupsService().getLists(null, 1, name, null).execute().body();
		assertEquals(1, found.getLists().size());
		Field field = ApiBuilder.class.getDeclaredField("okHttpClient");
		field.setAccessible(true);
		OkHttpClient client = (OkHttpClient) field.get(ApiBuilder.getInstance());
		try (Response response = client.newCall(new Request.Builder()
				.url(Constants.getInstance().serverUrl + "/lists/" + found.getLists().get(0).getListId()).build()).execute()) {
			return new JsonParser().parse(response.body().string()).getAsJsonObject();
		}
	}

	/** The device of a user of groups.json who signed in earlier (as SchoolJobs.signedInEarlier). */
	static void signedInAs(String userId) throws IOException {
		JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(
				Paths.get("stubs/backend/data/groups.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (userId.equals(user.get("_id").getAsString())) {
				UserWrapper wrapper = new UserWrapper();
				wrapper.setToken(user.get("session_token").getAsString());
				wrapper.setExpiresIn(user.get("session_expires").getAsString());
				wrapper.getUser().setId(userId);
				wrapper.getUser().setStatus("success");
				UserWrapper.saveLoggedUser(wrapper);
				return;
			}
		}
		throw new AssertionError("groups.json has no user " + userId);
	}
}
