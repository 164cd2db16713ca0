package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.valvilor.src.BackendProcess;
import com.valvilor.src.Wait;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.orm.daos.EventsDao;
import com.valvilor.src.services.api.RenewTokenHelper;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Push notifications through the Urban Airship stand-in, and chat pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private static final String BEN = "5c2000000000000000000002";
	private static final String BEN_SESSION = "ben05eed5eed5eed5eed5eed5eed5eed5eed5e";
	private static final String COMMONS = "5cc0d0000000000000000001";
	private static final String TOKEN_CALL = "POST /v18/sessions/update_device_token -> ";

	/**
	 * A silent push syncs the agenda; a tap on a reply's push opens the replies to the
	 * comment it names, with the reply.
	 */
	@Test
	public void aSilentPushSyncsTheAgendaAndATapOnAReplyOpensItsComment() throws Exception {
		SchoolJobs.signedInEarlier();
		EventsDao events = new EventsDao(RuntimeEnvironment.getApplication());
		assertNull(events.findById("5c800000000000000000006d"));
		push(AirshipReceiver.ACTION_PUSH_RECEIVED, "content-available", "1");
		AgendaJobs.runStartedSync();
		assertEquals("Spring concert", events.findById("5c800000000000000000006d").getName());

		Activity replies = tap("RepliesActivity", chain("ThreadDiscussion", COMMONS, "Post", "5cc0b0000000000000000003"),
				"post_id", "5cc0b0000000000000000004");
		android.support.v7.widget.RecyclerView rows = DiscussionJobs.rows(DiscussionJobs.comments(DiscussionJobs.loaded(
				(android.support.v4.app.FragmentActivity) replies)));
		DiscussionJobs.rowWith(rows, "Check the front desk, they keep found items.");
		DiscussionJobs.rowWith(rows, "Lost a blue water bottle near the library #lostandfound");
	}

	/**
	 * The channel id reaches the backend only for a signed-in user (a signed-out device only tells
	 * the sign-in screens); stored for the user, it is the key the session renews with.
	 */
	@Test
	public void theChannelIdIsStoredForASignedInUserOnly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int stored = BackendProcess.count(TOKEN_CALL);
		ShadowLooper.idleMainLooper();
		String channel = UAirship.shared().getPushManager().getChannelId();
		assertFalse(AgendaJobs.broadcasts("com.valvilor.src.activities.login.LoginByEmailActivity"
				+ ".UrbanAirshipRegistrationBroadcastReceiver.success").isEmpty());
		SignInJobs.settle();
		assertEquals(stored, BackendProcess.count(TOKEN_CALL));

		UserWrapper ben = new UserWrapper();
		ben.setToken(BEN_SESSION);
		ben.setExpiresIn("2099-12-31T00:00:00Z");
		ben.getUser().setId(BEN);
		ben.getUser().setStatus("answer-questions");
		UserWrapper.saveLoggedUser(ben);
		app.sendBroadcast(new Intent(AirshipReceiver.ACTION_CHANNEL_UPDATED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, channel));
		Wait.until("the channel stored", 10, () -> BackendProcess.count(TOKEN_CALL) == stored + 1);
		assertEquals(TOKEN_CALL + "200", BackendProcess.lastLine(TOKEN_CALL));
		// the backend opens a new session for the token encrypted with the stored channel id
		assertTrue(RenewTokenHelper.renewSubscriptionSynchronously());
		assertNotEquals(BEN_SESSION, UserWrapper.getSessionToken());
	}

	/**
	 * Each kind of push opens its own screen on the item it names: an event, a group's post (through
	 * the group's ordered broadcast), a thread discussion, and messages by their type: an event
	 * invitation, a survey and an announcement.
	 */
	@Test
	public void eachKindOfPushOpensItsScreenOnItsItem() throws Exception {
		SchoolJobs.signedInEarlier();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		shows(tap("EventDetailsActivity", chain("SchoolEvent", "5c9000000000000000000001"), "post_id", ""),
				"Jazz night on the quad");
		shows(tap("GroupDetailsActivity", chain("List", "5cb0a0000000000000000001"), "post_id", ""), "Chess Club");
		shows(tap("AllThreadsActivity", chain("ThreadDiscussion", COMMONS), "post_id", ""), "Main Campus Commons");
		// messages: an invitation naming its event opens it at once; others by the type the backend gives
		shows(tap("EventDetailsActivity", null, "_id", "5cd0a0000000000000000005", "is_event_invitation", "TRUE",
				"event_id", "5c9000000000000000000001"), "Jazz night on the quad");
		shows(tap("EventDetailsActivity", null, "_id", "5cd0a0000000000000000005"), "Career fair");
		Activity survey = tap("QuestionsActivity", null, "_id", "5cd0a0000000000000000006");
		assertEquals("5cd0b0000000000000000001", survey.getIntent().getStringExtra("SURVEY_ID_INTENT_EXTRA"));
		assertEquals(" Dining hall feedback", survey.getIntent().getStringExtra("SURVEY_NAME_INTENT_EXTRA"));
		shows(tap("AnnouncementActivity", null, "_id", "5cd0a0000000000000000001"), "Library hours extended");
	}

	/** The push chain of postables, as (type, id) pairs. */
	private static String chain(String... typesAndIds) {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < typesAndIds.length; i += 2) {
			json.append(i == 0 ? "" : ",").append("{\"postable_type\":\"").append(typesAndIds[i])
					.append("\",\"postable_id\":\"").append(typesAndIds[i + 1]).append("\"}");
		}
		return json.append(']').toString();
	}

	/** The SDK hands a push of that payload (name, value pairs) to the app's receiver. */
	private static void push(String action, String... payload) {
		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		for (int i = 0; i + 1 < payload.length; i += 2) {
			bundle.putString(payload[i], payload[i + 1]);
		}
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
				.putExtra(AirshipReceiver.EXTRA_PUSH_MESSAGE_BUNDLE, bundle)
				.putExtra(AirshipReceiver.EXTRA_NOTIFICATION_POSTED, true));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A chat message from another user comes as the chat SDK's push: a notification of the
	 * conversation, whose tap opens that conversation with the message.
	 */
	@Test
	public void aChatPushOpensItsConversation() throws Exception {
		SchoolJobs.signedInEarlier();
		ChatJobs.appClient();
		com.calroto.sdk.LayerClient elin = ChatJobs.device(ChatJobs.ELIN);
		com.calroto.sdk.messaging.Conversation chat = ChatJobs.chatWith(elin, SignInJobs.ADA);
		chat.send(elin.newMessage(elin.newMessagePart("Lunch at noon?")));
		ShadowLooper.idleMainLooper();

		android.app.NotificationManager notifications = (android.app.NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Wait.until("the chat notification", 10, () -> Shadows.shadowOf(notifications).getAllNotifications().size() == 1);
		android.app.Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Lunch at noon?", Shadows.shadowOf(shown).getContentText().toString());
		Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(chat.getId(), open.getParcelableExtra("layer-conversation-id"));
		com.valvilor.src.activities.chat.ChatMessagesActivity screen = ChatJobs.open(
				com.valvilor.src.activities.chat.ChatMessagesActivity.class, open);
		android.support.v7.widget.RecyclerView messages = screen.findViewById(com.valvilor.src.R.id.messages_list);
		SchoolJobs.until("Elin's message", () -> messages.getAdapter().getItemCount() == 1);
		shows(screen, "Lunch at noon?");
		// the conversation shown, its notification goes
		assertEquals(0, Shadows.shadowOf(notifications).getAllNotifications().size());
	}

	/** The screen a tap opened last (of this test's app). */
	private static org.robolectric.android.controller.ActivityController<? extends Activity> front;

	@org.junit.Before
	public void noScreenYet() {
		front = null;
	}

	/** The user taps the notification of a push (its chain, if any, and fields): the screen it opens, shown. */
	private static Activity tap(String screen, String chain, String... payload) {
		// the screen opened before was left (a screen in front may take a push on its own item)
		if (front != null) {
			front.pause().stop().destroy();
		}
		String[] fields = payload;
		if (chain != null) {
			fields = java.util.Arrays.copyOf(payload, payload.length + 2);
			fields[payload.length] = "postable_chain";
			fields[payload.length + 1] = chain;
		}
		push(AirshipReceiver.ACTION_NOTIFICATION_OPENED, fields);
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		Wait.until(screen, 10, () -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("com.valvilor.src.activities." + screen, next[0].getComponent().getClassName());
		front = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup();
		return front.get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen comes to hold the text (in a text view, shown or about to be). */
	private static void shows(Activity screen, String text) {
		try {
			SchoolJobs.until(text, () -> texts(screen.getWindow().getDecorView()).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(screen.getClass().getSimpleName() + " holds " + texts(screen.getWindow().getDecorView()), e);
		}
	}

	private static String texts(android.view.View view) {
		String text = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			text += texts(((android.view.ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
