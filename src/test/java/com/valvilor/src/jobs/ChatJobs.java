package com.valvilor.src.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.ChatConversationActivity;
import com.valvilor.src.activities.chat.ChatMessagesActivity;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.ui.fragments.chat.ChatConversationsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/** Shared steps of the chat jobs: other users' chat devices, the app's chat sign-in, list rows. */
final class ChatJobs {
	static final String CORA = "5cd000000000000000000001";
	static final String DEV = "5cd000000000000000000002";
	static final String ELIN = "5cd000000000000000000003";

	private ChatJobs() {
	}

	/** A seeded user of stubs/backend/data/chat.json. */
	static JsonObject person(String id) throws IOException {
		JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(
				Paths.get("stubs/backend/data/chat.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (id.equals(e.getAsJsonObject().get("_id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("chat.json has no user " + id);
	}

	/**
	 * Another user's phone: a chat client of the same app id, signed in as that user with the
	 * identity token the backend stand-in makes for the user's session.
	 */
	static LayerClient device(String userId) throws IOException {
		String session = person(userId).get("session_token").getAsString();
		LayerClient client = LayerClient.newInstance(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getString(R.string.layer_app_id), null);
		client.registerAuthenticationListener(new LayerAuthenticationListener() {
			@Override
			public void onAuthenticated(LayerClient c, String id) {
			}

			@Override
			public void onDeauthenticated(LayerClient c) {
			}

			@Override
			public void onAuthenticationChallenge(LayerClient c, String nonce) {
				c.answerAuthenticationChallenge(call("POST", "layer/identity_token", session, "nonce=" + nonce)
						.get("token").getAsString());
			}

			@Override
			public void onAuthenticationError(LayerClient c, LayerException e) {
				throw new AssertionError(e);
			}
		});
		client.authenticate();
		Wait.until("the chat sign-in of " + userId, 10, client::isAuthenticated);
		return client;
	}

	/** A call to the backend stand-in with a user's session (the state a test checks). */
	static JsonObject call(String method, String path, String session, String form) {
		try {
			String query = "involv_token=" + URLEncoder.encode(session, "UTF-8");
			URL url = new URL("https://us.api.example/v18/" + path + ("GET".equals(method) && form != null ? "?" + form + "&" : "?") + query);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestMethod(method);
			if (!"GET".equals(method) && form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The app's own chat client, once its sign-in (identity token from the stand-in) is done. */
	static LayerClient appClient() {
		Wait.until("the app's chat sign-in", 10, () -> LayerChatHelper.getLayerClient().isAuthenticated());
		return LayerChatHelper.getLayerClient();
	}

	/** The client's one-to-one chat with that user, as it was started before or now. */
	static Conversation chatWith(LayerClient client, String userId) {
		try {
			return client.newConversationWithUserIds(userId);
		} catch (com.calroto.sdk.exceptions.LayerConversationException e) {
			return e.getConversation();
		}
	}

	/** The conversations a client sees. */
	static List<Conversation> conversations(LayerClient client) {
		return client.executeQuery(Query.builder(Conversation.class).build());
	}

	/** The row of the list whose view of that id shows the text, or null. */
	static View row(RecyclerView list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = list.getChildAt(i).findViewById(textId);
			if (view != null && text.contentEquals(view.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits for the row showing the text, saying what the list shows when it does not come. */
	static View waitRow(RecyclerView list, int textId, String text) {
		int[] next = {0};
		try {
			// scrolls down the loaded rows as a user would, until the row shows
			SchoolJobs.until(text + " in the list", () -> {
				if (row(list, textId, text) != null) {
					return true;
				}
				if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
					list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
				}
				return false;
			});
		} catch (AssertionError e) {
			throw new AssertionError(text + " not among [" + texts(list, textId) + "] (" + list.getAdapter().getItemCount()
					+ " items, list height " + list.getHeight() + ")\n" + dump(list.getRootView(), ""), e);
		}
		return row(list, textId, text);
	}

	static String dump(View v, String indent) {
		StringBuilder out = new StringBuilder(indent + v.getClass().getSimpleName() + " "
				+ (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " h=" + v.getHeight()
				+ " vis=" + v.getVisibility() + "\n");
		if (v instanceof ViewGroup && indent.length() < 30) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(dump(((ViewGroup) v).getChildAt(i), indent + "  "));
			}
		}
		return out.toString();
	}

	/** The texts the list's rows show in views of that id. */
	static String texts(RecyclerView list, int textId) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = list.getChildAt(i).findViewById(textId);
			if (view != null) {
				texts.append(texts.length() == 0 ? "" : "|").append(view.getText());
			}
		}
		return texts.toString();
	}

	/** Builds the screen an intent names, as the system would start it. */
	static <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Fragment fragment(FragmentActivity host, String tag) {
		return host.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The view of the dialog fragment of that tag, once it shows. */
	static View dialogView(FragmentActivity host, String tag) {
		Wait.until("the dialog " + tag, 5, () -> fragment(host, tag) != null && fragment(host, tag).getView() != null);
		return fragment(host, tag).getView();
	}

	/** Opens the conversation of that title from the messages list (its search screen). */
	static ChatMessagesActivity openChat(String title) {
		ChatConversationActivity search = open(ChatConversationActivity.class, new Intent(Intent.ACTION_MAIN));
		ChatConversationsFragment pane = (ChatConversationsFragment) fragment(search, ChatConversationsFragment.class.getName());
		RecyclerView list = pane.getView().findViewById(R.id.conversations_list);
		SchoolJobs.until(title + " in the list", () -> row(list, R.id.title_tv, title) != null);
		SchoolJobs.tap(row(list, R.id.title_tv, title).findViewById(R.id.chat_container));
		return open(ChatMessagesActivity.class, SchoolJobs.nextStarted(search));
	}

	/** The text of a message's first part. */
	static String text(Message message) {
		return message == null ? "" : new String(message.getMessageParts().get(0).getData(), StandardCharsets.UTF_8);
	}

	/** The messages of the client's conversation of that other participant's name, oldest first. */
	static List<Message> messages(LayerClient client, String name) {
		for (Conversation c : conversations(client)) {
			for (com.calroto.sdk.messaging.Identity who : c.getParticipants()) {
				if (name.equals(who.getDisplayName())) {
					return client.executeQuery(Query.builder(Message.class)
							.predicate(new Predicate(Message.Property.CONVERSATION, Predicate.Operator.EQUAL_TO, c))
							.build());
				}
			}
		}
		throw new AssertionError("no conversation with " + name);
	}

	/**
	 * What a camera app does: writes a JPEG where the intent's output points (the app's file
	 * provider shares its cache folder chat_photos), or to a gallery's file.
	 */
	static void takePhoto(Context context, Uri output) throws IOException {
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 90, 168));
		java.io.File file = "file".equals(output.getScheme()) ? new java.io.File(output.getPath())
				: new java.io.File(new java.io.File(context.getCacheDir(), "chat_photos"), output.getLastPathSegment());
		try (OutputStream out = new java.io.FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Taps the item of that title in the popup menu that shows. */
	static void pickFromMenu(String title) {
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = find(popup.getContentView(), ListView.class);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (shows(item, title)) {
				SchoolJobs.seen(item);
				int at = items.getFirstVisiblePosition() + i;
				items.performItemClick(item, at, items.getAdapter().getItemId(at));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no " + title + " in the menu");
	}

	/** The first view of that id under the root. */
	static View find(View root, int id) {
		if (root.getId() == id) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The message of that id in a page of messages from the stand-in, or null. */
	static JsonObject message(JsonObject page, String id) {
		for (JsonElement e : page.getAsJsonArray("messages")) {
			if (id.equals(e.getAsJsonObject().get("_id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A fragment of that type the screen shows, or null. */
	static Fragment shown(FragmentActivity host, Class<? extends Fragment> type) {
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	/** Whether a text view under the view shows that text. */
	static boolean shows(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The names of a page of users from the stand-in, comma separated. */
	static String names(JsonObject page) {
		StringBuilder names = new StringBuilder();
		for (JsonElement e : page.getAsJsonArray("users")) {
			names.append(names.length() == 0 ? "" : ",").append(e.getAsJsonObject().getAsJsonObject("name").get("full").getAsString());
		}
		return names.toString();
	}

	/** The device's address book: each contact a name, an email and a phone number (either may be null). */
	static void contacts(Context context, String[]... people) {
		Contacts.rows.clear();
		long rawId = 1;
		for (String[] person : people) {
			Contacts.rows.add(new Object[]{rawId, person[0], ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, rawId});
			if (person[1] != null) {
				Contacts.rows.add(new Object[]{rawId, person[1], ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, rawId});
			}
			if (person[2] != null) {
				Contacts.rows.add(new Object[]{rawId, person[2], ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, rawId});
			}
			rawId++;
		}
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/**
	 * The device's contacts provider as the app reads it: rows of the Data table (raw contact id,
	 * value, kind, name raw contact id), the kinds the selection names, in raw contact order.
	 */
	public static class Contacts extends ContentProvider {
		static final List<Object[]> rows = new java.util.ArrayList<>();
		private static final String[] COLUMNS = {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DATA1,
				ContactsContract.Data.MIMETYPE, ContactsContract.Data.NAME_RAW_CONTACT_ID};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			List<String> kinds = selectionArgs == null ? null : java.util.Arrays.asList(selectionArgs);
			for (Object[] row : rows) {
				if (kinds != null && !kinds.contains(row[2])) {
					continue;
				}
				Object[] out = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					out[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
				}
				cursor.addRow(out);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}
	}
}
