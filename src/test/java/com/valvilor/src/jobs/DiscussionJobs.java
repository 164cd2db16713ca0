package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valvilor.src.R;
import com.valvilor.src.activities.AllThreadsActivity;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.fragments.BaseCommentsFragment;
import com.valvilor.src.ui.fragments.CommentsFragment;
import com.valvilor.src.ui.views.CommentsDiscussionEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Shared steps of the discussion jobs: a channel's wall, the comment box, the rows of a comment list. */
final class DiscussionJobs {
	static final String COMMONS = "5cc0d0000000000000000001";

	private DiscussionJobs() {
	}

	/** The wall of a channel as its row in a channel list opens it (AllThreadsActivity), loaded. */
	static AllThreadsActivity wall(String threadId, String name) {
		AllThreadsActivity.start(RuntimeEnvironment.getApplication(), threadId, null, name);
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return loaded(Robolectric.buildActivity(AllThreadsActivity.class, intent).setup().get());
	}

	/** Waits until the activity's comments fragment shows its first page; returns the activity. */
	static <A extends FragmentActivity> A loaded(A activity) {
		SchoolJobs.until("the comments of " + activity.getClass().getSimpleName(),
				() -> comments(activity) != null && rows(comments(activity)).getChildCount() > 0);
		return activity;
	}

	/** The comments fragment the screen shows (the last one added). */
	static BaseCommentsFragment comments(FragmentActivity activity) {
		BaseCommentsFragment shown = null;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseCommentsFragment && fragment.getView() != null) {
				shown = (BaseCommentsFragment) fragment;
			}
		}
		return shown;
	}

	static CommentsFragment wallOf(FragmentActivity activity) {
		return (CommentsFragment) activity.getSupportFragmentManager().findFragmentByTag(CommentsFragment.TAG);
	}

	static RecyclerView rows(BaseCommentsFragment fragment) {
		return fragment.getView().findViewById(R.id.recycler_view);
	}

	static EditText box(BaseCommentsFragment fragment) {
		return ((CommentsDiscussionEditText) fragment.getView().findViewById(R.id.bottom_panel)).commentTextView;
	}

	/** Types text at the end of the comment box, as a keyboard does. */
	static void type(BaseCommentsFragment fragment, String text) {
		EditText box = box(fragment);
		box.requestFocus();
		box.setSelection(box.length());
		for (char c : text.toCharArray()) {
			box.getText().insert(box.getSelectionStart(), String.valueOf(c));
		}
		ShadowLooper.idleMainLooper();
	}

	/** Taps the send button of the comment box. */
	static void send(BaseCommentsFragment fragment) {
		SchoolJobs.tap(fragment.getView().findViewById(R.id.comment_submit_btn));
		ShadowLooper.idleMainLooper();
	}

	/** The text of a comment row (with its mentions put back in). */
	static String text(View row) {
		return ((TextView) row.findViewById(R.id.comment_tv)).getText().toString();
	}

	/** The row of the list showing that text, waiting for it; null never. */
	static View rowWith(RecyclerView rows, String text) {
		View[] found = new View[1];
		try {
			SchoolJobs.until("a row \"" + text + "\"", () -> (found[0] = findRow(rows, text)) != null);
		} catch (AssertionError e) {
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < rows.getChildCount(); i++) {
				TextView comment = rows.getChildAt(i).findViewById(R.id.comment_tv);
				shown.append(comment == null ? "-" : comment.getText()).append(" | ");
			}
			throw new AssertionError(e.getMessage() + "; rows: " + shown);
		}
		return found[0];
	}

	/** The shown row of that text, scrolling the list through its rows to find it. */
	static View findRow(RecyclerView rows, String text) {
		View row = shownRow(rows, text);
		for (int i = 0; row == null && i < rows.getAdapter().getItemCount(); i++) {
			rows.scrollToPosition(i);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			row = shownRow(rows, text);
		}
		return row;
	}

	static View shownRow(RecyclerView rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView comment = rows.getChildAt(i).findViewById(R.id.comment_tv);
			if (comment != null && comment.getText().toString().equals(text)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** What the stand-in answers to a GET of the signed-in user (the same API the app calls). */
	static JsonElement backend(String pathAndQuery) throws IOException {
		String token = UserWrapper.getSessionToken();
		URL url = new URL("https://us.server.example/v18/" + pathAndQuery
				+ (pathAndQuery.contains("?") ? "&" : "?") + "involv_token=" + token);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		assertEquals(pathAndQuery, 200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The posts of a parent as the stand-in lists them to the signed-in user, newest first. */
	static com.google.gson.JsonArray posts(String type, String id) {
		try {
			return backend("posts?postable_type=" + type + "&postable_id=" + id).getAsJsonObject().getAsJsonArray("posts");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** One post as the stand-in has it for the signed-in user. */
	static com.google.gson.JsonObject post(String id) {
		try {
			return backend("posts/" + id).getAsJsonObject();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static String likes(RecyclerView rows, String post) {
		return ((TextView) rowWith(rows, post).findViewById(R.id.likes_count_tv)).getText().toString();
	}

	static String repliesCount(View row) {
		TextView count = row.findViewById(R.id.replies_count_tv);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	/** Taps the row's "more" button and returns the options dialog it opens. */
	static com.valvilor.src.ui.fragments.dialogs.CommentOptionDialog options(BaseCommentsFragment fragment, View row) {
		SchoolJobs.tap(row.findViewById(R.id.more_btn));
		String tag = com.valvilor.src.ui.fragments.dialogs.CommentOptionDialog.class.getName();
		SchoolJobs.until("the comment options", () -> fragment.getChildFragmentManager().findFragmentByTag(tag) != null
				&& fragment.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
		return (com.valvilor.src.ui.fragments.dialogs.CommentOptionDialog) fragment.getChildFragmentManager().findFragmentByTag(tag);
	}

	static void until(String what, java.util.function.BooleanSupplier condition) {
		SchoolJobs.until(what, condition);
	}

	/** Taps the comment box's attachment button and returns the options dialog it opens. */
	static com.valvilor.src.ui.fragments.dialogs.CommentAttachmentDialog attachmentOptions(BaseCommentsFragment fragment) {
		SchoolJobs.tap(fragment.getView().findViewById(R.id.attachment_btn));
		String tag = com.valvilor.src.ui.fragments.dialogs.CommentAttachmentDialog.class.getName();
		until("the attachment options", () -> fragment.getChildFragmentManager().findFragmentByTag(tag) != null
				&& fragment.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
		return (com.valvilor.src.ui.fragments.dialogs.CommentAttachmentDialog) fragment.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** The posts a comment list holds. */
	static int shownPosts(RecyclerView rows) {
		int posts = 0;
		while (((com.valvilor.src.ui.adapters.list.comments.BaseCommentsAdapter) rows.getAdapter()).getComment(posts) != null) {
			posts++;
		}
		return posts;
	}

	/** The bytes the stand-in serves at that address. */
	static byte[] bytes(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url + "?involv_token=" + UserWrapper.getSessionToken()).openConnection();
		assertEquals(url, 200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The texts of the list's rows (any of the given views each row has), each followed by a comma. */
	static String titles(RecyclerView rows, int... ids) {
		StringBuilder titles = new StringBuilder();
		assertEquals("rows shown", rows.getAdapter().getItemCount(), rows.getChildCount());
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int id : ids) {
				TextView title = rows.getChildAt(i).findViewById(id);
				if (title != null) {
					titles.append(title.getText()).append(',');
					break;
				}
			}
		}
		return titles.toString();
	}

	static View rowOf(RecyclerView rows, String title, int id) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView text = rows.getChildAt(i).findViewById(id);
			if (text != null && title.contentEquals(text.getText())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title + " in " + titles(rows, id));
	}

	/** Taps the row of that title and brings up the screen it starts, which must be of that class. */
	static <A extends Activity> A openRow(Activity host, RecyclerView rows, String title, Class<A> screen) {
		SchoolJobs.tap(rowOf(rows, title, R.id.your_discussion_title));
		Intent intent = next(host);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The list of a channel list screen, once it shows rows. */
	static RecyclerView list(Activity screen) {
		RecyclerView rows = screen.findViewById(R.id.recycler_view);
		until("the channels of " + screen.getClass().getSimpleName(), () -> rows.getChildCount() > 0);
		return rows;
	}

	/** The next screen the activity starts for a result. */
	static Intent nextForResult(Activity activity) {
		org.robolectric.shadows.ShadowActivity.IntentForResult[] next = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		until("a screen started for a result", () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null);
		return next[0].intent;
	}

	/** The next screen the activity starts. */
	static Intent next(Activity activity) {
		return SchoolJobs.nextStarted(activity);
	}
}
