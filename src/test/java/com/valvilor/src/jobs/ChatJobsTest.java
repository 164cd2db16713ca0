/*
 * Drives the app's chat features end to end under Robolectric, against a test backend and the chat
 * SDK. Each test signs a user in, then moves through the real activities and fragments by tapping
 * views and opening each next started intent. Other users act through their own chat clients from
 * ChatJobs.device, which sign in with identity tokens from the backend. The tests check results in
 * three places: the screen, the signed-in user's chat client, and the backend, which ChatJobs.call
 * queries with the user's session token. Most checks poll with SchoolJobs.until, because chat sync
 * and backend replies arrive asynchronously.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.ChatConversationActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.login.LoginByEmailActivity;
import com.valvilor.src.activities.chat.ChatMessagesActivity;
import com.valvilor.src.activities.chat.ChatParticipantsActivity;
import com.valvilor.src.activities.chat.CreateChatGroupActivity;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.fragments.chat.ChatConversationsFragment;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Chats, chat messages, connections and other people, announcements. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Right after the user signs in on the app's screens, the app signs in to the chat with
	 * the stand-in's identity token and the messages module of home's Community pane lists the
	 * conversation another user started before; a group with two picked people, a name and a photo
	 * appears for all three, a search narrows the search screen's list to it, and leaving it takes
	 * it off the user's list (the chat client's and the one on screen).
	 */
	@Test
	public void conversationsListAndANewGroupChatForThreeThatOneLeaves() throws Exception {
		// The other user's client signs in and starts the one-to-one chat before the app user
		// signs in. This makes the list show a conversation that already existed, rather than one
		// the app created.
		LayerClient cora = ChatJobs.device(ChatJobs.CORA);
		// This is the same id the app's chat client later reports as its signed-in user. That
		// makes this chat the one the home pane must list.
		Conversation withAda = ChatJobs.chatWith(cora, "5c2000000000000000000001");
		withAda.send(cora.newMessage(cora.newMessagePart("See you at the library?")));
		// The sign-in goes through the real e-mail login screen, so the app's own chat sign-in
		// starts from that flow and not from a test shortcut.
		LoginByEmailActivity login = SignInJobs.emailSignIn();
		SignInJobs.type(login, R.id.email, SignInJobs.ADA_EMAIL, R.id.password, SignInJobs.ADA_PASSWORD);
		SignInJobs.tap(login, R.id.login_button);
		HomeActivity home = SignInJobs.next(login, HomeActivity.class);

		// Pane 3 of home holds the messages module, which is found by its module type and cast to
		// the conversations fragment whose list is checked below.
		ChatConversationsFragment pane = HomeJobs.module(HomeJobs.pane(home, 3), InvolvModulesType.MESSAGES_MODULES,
				ChatConversationsFragment.class);
		// appClient waits up to ten seconds for the app's chat sign-in. No list check is
		// meaningful before the app's client is authenticated.
		LayerClient ada = ChatJobs.appClient();
		assertEquals("5c2000000000000000000001", ada.getAuthenticatedUser().getUserId());
		RecyclerView list = pane.getView().findViewById(R.id.conversations_list);
		// The row is polled for because the conversation arrives through chat sync after sign-in.
		// Checking once right after opening home could see an empty list.
		SchoolJobs.until("Cora's chat in the list", () -> ChatJobs.row(list, R.id.title_tv, "Cora Vance") != null);
		// The last-message view of that same row must show the text the other user sent, which
		// ties the list row to the message sent before sign-in.
		assertEquals("See you at the library?", ((android.widget.TextView) ChatJobs.row(list, R.id.title_tv, "Cora Vance")
				.findViewById(R.id.last_message_tv)).getText().toString());

		// create chat: pick Dev and Elin, name the group
		SchoolJobs.tap(pane.getView().findViewById(R.id.create_chat_icon));
		// The participant picker is reached through the create icon's started intent, and
		// SignInJobs.next builds that activity from it.
		ChatParticipantsActivity picker = SignInJobs.next(home, ChatParticipantsActivity.class);
		RecyclerView people = picker.findViewById(R.id.recycler_view);
		// Waiting for one person first lets the list load. waitRow scrolls through adapter
		// positions in turn, so rows far down still get laid out.
		ChatJobs.waitRow(people, R.id.name_tv, "Elin Okafor");
		// The row is looked up again right before tapping, because scrolling can recycle row views
		// and leave an older reference pointing at another person.
		CheckBox devBox = ChatJobs.waitRow(people, R.id.name_tv, "Dev Mehta").findViewById(R.id.check_box);
		// An empty checkbox label means the only visible name in the row comes from the name view.
		assertEquals("", devBox.getText().toString()); // the person's name is the row's word, no stray one
		SchoolJobs.tap(devBox);
		SchoolJobs.tap(ChatJobs.waitRow(people, R.id.name_tv, "Elin Okafor").findViewById(R.id.check_box));
		SchoolJobs.tap(picker.findViewById(R.id.create_chat_btn));
		// CreateChatGroupActivity is built from the intent the picker started. Any extras the
		// picker put on that intent reach the naming screen unchanged.
		CreateChatGroupActivity naming = ChatJobs.open(CreateChatGroupActivity.class, SchoolJobs.nextStarted(picker));
		RecyclerView header = naming.findViewById(R.id.recycler_view);
		// The group form is the first row of a RecyclerView, so its name field and photo
		// placeholder exist only after that row is laid out.
		SchoolJobs.until("the group form", () -> header.getChildCount() > 0);
		((EditText) header.getChildAt(0).findViewById(R.id.name_field)).setText("Study group");
		// the group's photo, picked from the gallery (its result delivered as the system would)
		SchoolJobs.tap(header.getChildAt(0).findViewById(R.id.icon_placeholder));
		// dialogView waits up to five seconds for the photo dialog's view, because dialog
		// fragments attach after the tap returns.
		SchoolJobs.tap(ChatJobs.dialogView(naming, com.valvilor.src.ui.dialogs.PhotoSelectionDialog.TAG).findViewById(R.id.capture_photo_panel));
		Intent pick = SchoolJobs.nextStarted(naming);
		// The capture panel starts a gallery pick, so the result must come back as data, not as a
		// file written to an output extra.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The JPEG lives in the screen's cache folder and uses a file scheme. takePhoto therefore
		// writes to that exact path instead of the chat_photos folder.
		java.io.File photo = new java.io.File(naming.getCacheDir(), "group.jpg");
		ChatJobs.takePhoto(naming, android.net.Uri.fromFile(photo));
		// The file is written before the result is delivered, so the app finds a readable image
		// when it handles the picked Uri.
		Shadows.shadowOf(naming).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		SchoolJobs.tap(naming.findViewById(R.id.create_chat_btn));
		// Creating the group starts its chat screen. The title poll then confirms that the name
		// typed into the form reached the new conversation.
		ChatMessagesActivity chat = ChatJobs.open(ChatMessagesActivity.class, SchoolJobs.nextStarted(naming));
		SchoolJobs.until("the group's name", () -> "Study group".equals(SchoolJobs.seenText(chat.getWindow().getDecorView(), R.id.title)));
		// the list shows it; a query in the search screen's field narrows its list to it
		ChatJobs.waitRow(list, R.id.title_tv, "Study group");
		// The search icon opens a separate search screen that reuses the conversations fragment
		// with its own list.
		SchoolJobs.tap(pane.getView().findViewById(R.id.search_icon));
		ChatConversationActivity search = SignInJobs.next(home, ChatConversationActivity.class);
		// the search screen hides the module's header, its title and icons with it
		assertFalse(search.findViewById(R.id.notification_title).isShown() || search.findViewById(R.id.search_icon).isShown());
		// The fragment is found by its class name used as its tag, the same lookup that openChat
		// uses for this screen.
		RecyclerView found = ChatJobs.fragment(search, ChatConversationsFragment.class.getName()).getView()
				.findViewById(R.id.conversations_list);
		// Waiting for the older one-to-one chat proves the search list is full before the query
		// runs. Only then does narrowing to one title mean anything.
		ChatJobs.waitRow(found, R.id.title_tv, "Cora Vance");
		// (the field reports a query once typing has paused 300 ms by the wall clock)
		EditText query = search.findViewById(R.id.edittext);
		query.setText("study");
		Thread.sleep(300);
		// texts joins the titles of all laid-out rows with a pipe. Equality with the bare group
		// name means exactly one row is left, since two rows would read "a|b".
		SchoolJobs.until("only the group listed", () -> "Study group".equals(ChatJobs.texts(found, R.id.title_tv)));

		// The two picked users sign in only now. Their clients must still sync the group that the
		// app user created while they were offline.
		LayerClient dev = ChatJobs.device(ChatJobs.DEV);
		LayerClient elin = ChatJobs.device(ChatJobs.ELIN);
		for (LayerClient member : new LayerClient[]{ada, dev, elin}) {
			Conversation group = titled(member, "Study group");
			assertNotNull(group);
			// Three participants are the app user plus the two people picked on the participants
			// screen.
			assertEquals(3, group.getParticipants().size());
			// The photo chosen on the form must have been uploaded: the metadata image URL has to
			// point under the app's server URL in the conversation images path.
			assertTrue(String.valueOf(group.getMetadata().get("img_url")).startsWith(Constants.getInstance().serverUrl + "/conversation_images/"));
		}

		// leave it from the group's details
		SchoolJobs.tap(chat.findViewById(R.id.user_layout));
		// Tapping the chat's header opens the group details, which reuses CreateChatGroupActivity.
		// In this state its create button leaves the group instead of creating one.
		CreateChatGroupActivity details = ChatJobs.open(CreateChatGroupActivity.class, SchoolJobs.nextStarted(chat));
		SchoolJobs.seen(details.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_button));
		// SchoolJobs.readable compares the button's text colour with the primary app colour from
		// ColorsPicker. The assertion fails when the label would not stand out on that colour.
		assertTrue("Leave group reads on the primary colour the code paints", SchoolJobs.readable(((android.widget.TextView)
				details.findViewById(R.id.create_chat_btn)).getCurrentTextColor(), com.valvilor.src.controllers.ColorsPicker.getInstance().getPrimaryAppColor()));
		SchoolJobs.tap(details.findViewById(R.id.create_chat_btn));
		// The leave confirmation is a fragment tagged LeaveGroupChat. The poll checks both that
		// the fragment exists and that its view is attached before tapping its positive button.
		SchoolJobs.until("the leave question", () -> ChatJobs.fragment(details, "LeaveGroupChat") != null
				&& ChatJobs.fragment(details, "LeaveGroupChat").getView() != null);
		SchoolJobs.tap(ChatJobs.fragment(details, "LeaveGroupChat").getView().findViewById(R.id.positive_btn));
		// Confirming must finish the details screen at once. The other checks below wait on sync
		// instead.
		assertTrue(details.isFinishing());
		// After leaving, the app user's client no longer has the group, while the other members
		// keep it with one fewer participant: 3 - 1 = 2.
		assertNull(titled(ada, "Study group"));
		assertEquals(2, titled(dev, "Study group").getParticipants().size());
		// The on-screen list drops the group through its own refresh, so it is polled for. The
		// older chat staying listed shows that only the left group was removed.
		SchoolJobs.until("the group off the user's list", () -> ChatJobs.row(list, R.id.title_tv, "Study group") == null);
		assertNotNull(ChatJobs.row(list, R.id.title_tv, "Cora Vance"));
	}

	/**
	 * In a chat with Elin the user sends a text, a camera photo and the location, each of
	 * which reaches Elin; Elin's typing shows; long-press copies a text and deletes a message.
	 */
	@Test
	public void messagesOfEachKindReachTheOtherUserTypingShowsCopyAndDelete() throws Exception {
		// The send sound needs media info: Robolectric's media player shadow has none for any
		// source by default. The provider gives every source a 300 ms length and no preparation
		// delay.
		SignInJobs.signInAda();
		// the device plays the send sound as a device does
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
		LayerClient elin = ChatJobs.device(ChatJobs.ELIN);
		// The other user's view of the one-to-one chat with the app user is created before the app
		// opens it, so the app's list already has a row to tap.
		Conversation elinView = ChatJobs.chatWith(elin, "5c2000000000000000000001");
		elinView.send(elin.newMessage(elin.newMessagePart("Lunch at noon?")));
		ChatMessagesActivity chat = ChatJobs.openChat("Elin Okafor");
		RecyclerView messages = chat.findViewById(R.id.messages_list);
		// One item in the adapter is the message the other user sent. The app's own texts below
		// will grow this count.
		SchoolJobs.until("Elin's message", () -> messages.getAdapter().getItemCount() == 1);

		// typed, paused three seconds, then sent: Elin sees the typing pause, then end
		com.calroto.sdk.listeners.LayerTypingIndicatorListener.TypingIndicator[] typing = {null};
		// The listener stores the latest indicator in a one-slot array, because a lambda can only
		// capture an effectively final variable.
		elin.registerTypingIndicator((client, conversation, user, indicator) -> typing[0] = indicator);
		EditText field = chat.findViewById(R.id.composer_edit_text);
		field.setText("Sounds good");
		// Advancing the main looper's clock by three seconds lets the app's pause timer fire, so
		// the other client should receive PAUSED before the text is sent.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		SchoolJobs.until("the pause at Elin's", () -> typing[0] == com.calroto.sdk.listeners.LayerTypingIndicatorListener.TypingIndicator.PAUSED);
		SchoolJobs.tap(chat.findViewById(R.id.composer_send_button));
		// The text must arrive as the other user's last message. Sending it then ends the typing
		// state, which the next poll checks as FINISHED.
		SchoolJobs.until("the text at Elin's", () -> "Sounds good".equals(ChatJobs.text(elinView.getLastMessage())));
		SchoolJobs.until("the typing ended at Elin's", () -> typing[0] == com.calroto.sdk.listeners.LayerTypingIndicatorListener.TypingIndicator.FINISHED);

		// the camera: permission granted at the prompt, the photo written where the app asked
		Shadows.shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		SchoolJobs.tap(chat.findViewById(R.id.composer_camera_button));
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = Shadows.shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app's capture intent names an output Uri from its file provider. takePhoto maps that
		// Uri's last path segment into the cache's chat_photos folder and writes the JPEG there.
		ChatJobs.takePhoto(chat, (android.net.Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
		// The result carries no data because a capture app writes to the output Uri. The app must
		// read the file it asked for.
		Shadows.shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		SchoolJobs.until("the photo at Elin's", () -> "image/jpeg".equals(elinView.getLastMessage().getMessageParts().get(0).getMimeType()));
		// The photo message's first part is the JPEG, and the message has three parts in total.
		assertEquals(3, elinView.getLastMessage().getMessageParts().size());

		// the location: a fix the device has, picked from the attachment menu
		android.location.LocationManager locations = (android.location.LocationManager) chat.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		// The fix is stored as the GPS provider's last known location with the current time, so
		// the app finds it without waiting for updates.
		fix.setLatitude(44.4759);
		fix.setLongitude(-73.2121);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
		SchoolJobs.tap(chat.findViewById(R.id.composer_attachment_button));
		// pickFromMenu finds the latest popup's list and clicks the item whose text contains the
		// share-location string.
		ChatJobs.pickFromMenu(chat.getString(R.string.share_location));
		// The location message's text is JSON. It must carry the latitude set on the fix, written
		// as "lat":44.4759.
		SchoolJobs.until("the location at Elin's", () -> ChatJobs.text(elinView.getLastMessage()).contains("\"lat\":44.4759"));

		// Elin types: the indicator shows at the end of the list
		int rows = messages.getAdapter().getItemCount();
		elinView.send(com.calroto.sdk.listeners.LayerTypingIndicatorListener.TypingIndicator.STARTED);
		// A started indicator adds one row at the end of the list. With rows equal to 4, for
		// example, the list must reach 5, then go back to 4 once typing finishes.
		SchoolJobs.until("Elin typing", () -> messages.getAdapter().getItemCount() == rows + 1);
		elinView.send(com.calroto.sdk.listeners.LayerTypingIndicatorListener.TypingIndicator.FINISHED);
		SchoolJobs.until("Elin done typing", () -> messages.getAdapter().getItemCount() == rows);

		// long-press the first text: copy; then delete it
		messages.scrollToPosition(0);
		// If the first row never lays out, the failure carries a dump of the whole view tree, to
		// show what the screen held instead.
		try {
			SchoolJobs.until("the first row", () -> messages.findViewHolderForAdapterPosition(0) != null);
		} catch (AssertionError e) {
			throw new AssertionError(ChatJobs.dump(messages.getRootView(), ""), e);
		}
		// A long-press opens the message options dialog for the first row, which is the other
		// user's first text because the list runs oldest first.
		messages.findViewHolderForAdapterPosition(0).itemView.performLongClick();
		SchoolJobs.tap(ChatJobs.dialogView(chat, com.valvilor.src.ui.dialogs.MessageOptionsDialog.TAG).findViewById(R.id.copy_text_btn));
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// Copy must put exactly that message's text on the primary clip's first item.
		assertEquals("Lunch at noon?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The dialog is opened again, because the copy action closed it. The delete button then
		// leads to a menu item that confirms the delete.
		messages.findViewHolderForAdapterPosition(0).itemView.performLongClick();
		SchoolJobs.tap(ChatJobs.dialogView(chat, com.valvilor.src.ui.dialogs.MessageOptionsDialog.TAG).findViewById(R.id.delete_message_btn));
		Shadows.shadowOf(chat).clickMenuItem(R.id.delete);
		// One row fewer than before the typing checks shows the message is gone from the screen.
		SchoolJobs.until("the deleted message gone", () -> messages.getAdapter().getItemCount() == rows - 1);
		// The app's client must no longer hold the deleted text in the conversation with that
		// participant name, so the delete reached the chat data too.
		for (Message m : ChatJobs.messages(ChatJobs.appClient(), "Elin Okafor")) {
			assertFalse("Lunch at noon?".equals(ChatJobs.text(m)));
		}
	}

	/**
	 * An event invitation's "add to agenda" loads the event, checks for overlaps and
	 * attends it; a survey message's "take survey" opens the questions of its survey.
	 */
	@Test
	public void anEventMessageLoadsItsEventToAttendAndASurveyMessageOpensItsQuestions() throws Exception {
		SignInJobs.signInAda();
		// Waiting for the app's chat sign-in here makes the notifications screen load its senders
		// from an authenticated client.
		ChatJobs.appClient();
		// The notifications screen is started directly with a main intent, not from home, to reach
		// an announcement sender quickly.
		com.valvilor.src.activities.ChatNotificationActivity notices = ChatJobs.open(
				com.valvilor.src.activities.ChatNotificationActivity.class, new Intent(Intent.ACTION_MAIN));
		android.support.v4.app.Fragment pane = ChatJobs.fragment(notices, com.valvilor.src.ui.fragments.chat.ChatNotificationsFragment.class.getName());
		RecyclerView senders = pane.getView().findViewById(R.id.conversations_list);
		SchoolJobs.until("the senders", () -> ChatJobs.row(senders, R.id.title_tv, "Northfield Events") != null);
		SchoolJobs.tap(ChatJobs.row(senders, R.id.title_tv, "Northfield Events").findViewById(R.id.chat_container));
		com.valvilor.src.activities.chat.ChatAnnouncementsActivity chat = ChatJobs.open(
				com.valvilor.src.activities.chat.ChatAnnouncementsActivity.class, SchoolJobs.nextStarted(notices));
		RecyclerView items = chat.findViewById(R.id.messages_list);
		// Child count, not adapter count, is used here because the bubbles' buttons are found by
		// walking the laid-out views.
		SchoolJobs.until("both messages", () -> items.getChildCount() == 2);

		// the survey's bubble shows its text and its button with its word
		View bubble = (View) ChatJobs.find(items, R.id.take_survey_tv).getParent();
		assertEquals("Tell us how the dining hall is doing.", SchoolJobs.seenText(bubble, R.id.cell_text));
		assertEquals(chat.getString(R.string.take_survey), SchoolJobs.seenText(bubble, R.id.take_survey_tv));
		SchoolJobs.tap(ChatJobs.find(items, R.id.take_survey_tv));
		Intent survey = SchoolJobs.nextStarted(chat);
		assertEquals(com.valvilor.src.activities.QuestionsActivity.class.getName(), survey.getComponent().getClassName());
		assertEquals("5cd0b0000000000000000001", survey.getStringExtra("SURVEY_ID_INTENT_EXTRA"));
		// The survey's id, name and custom flag must arrive as extras on the intent that opens
		// QuestionsActivity.
		assertEquals(" Dining hall feedback", survey.getStringExtra("SURVEY_NAME_INTENT_EXTRA"));
		assertTrue(survey.getBooleanExtra("IS_CUSTOM_SURVEY", false));

		SchoolJobs.tap(ChatJobs.find(items, R.id.add_to_agenda_tv));
		// The event's loading is checked in the test backend's log: lastLine returns null until a
		// line with that request appears.
		SchoolJobs.until("the event loaded", () -> com.valvilor.src.BackendProcess.lastLine("GET /v18/events/5c1300000000000000000003") != null);
		// no overlap: it is attended at once, and the stand-in has the answer
		SchoolJobs.until("the answer stored", () -> com.valvilor.src.BackendProcess.lastLine("POST /v18/events/5c1300000000000000000003/response -> 200") != null);
		// settle lets pending work finish before the test ends, so nothing from this test runs
		// into the next one.
		SignInJobs.settle();
	}

	/**
	 * Connections from the messages module of home's Community pane, headed by their
	 * count: removing one, connecting back to someone who added the user, unblocking, the address
	 * book offering a seeded user; a profile sends a message and blocks.
	 */
	@Test
	public void connectionsChangeOnTheStandInAndOnScreenAndAProfileOpensAChat() throws Exception {
		SignInJobs.signInAda();
		HomeActivity home = HomeJobs.start();
		// The session token of the signed-in user lets ChatJobs.call read that user's connections
		// and blocks from the backend.
		String session = UserWrapper.getLoggedUser().getSessionToken();
		ChatConversationsFragment pane = HomeJobs.module(HomeJobs.pane(home, 3), InvolvModulesType.MESSAGES_MODULES,
				ChatConversationsFragment.class);
		SchoolJobs.tap(pane.getView().findViewById(R.id.connection_icon));
		com.valvilor.src.activities.connections.ConnectionsActivity connections =
				SignInJobs.next(home, com.valvilor.src.activities.connections.ConnectionsActivity.class);
		RecyclerView mine = connections.findViewById(R.id.recycler_view);
		ChatJobs.waitRow(mine, R.id.name_tv, "Elin Okafor");
		ChatJobs.waitRow(mine, R.id.name_tv, "Cora Vance");
		// names joins full names with commas in the order the backend returns them, so the three
		// seeded connections must come back in this order.
		assertEquals("Cora Vance,Dev Mehta,Elin Okafor", ChatJobs.names(ChatJobs.call("GET", "user/connections", session, null)));
		// The header's count, 3, matches the three names the backend returned just above.
		assertEquals(connections.getString(R.string.my_connections) + " (3)", SchoolJobs.text(connections, R.id.my_connection_tv));
		assertFalse("Done is onboarding's", connections.findViewById(R.id.done).isShown());

		SchoolJobs.tap(connections.findViewById(R.id.edit_connection));
		// Edit mode reveals each row's delete control. The backend list then drops to the two
		// remaining names.
		SchoolJobs.tap(ChatJobs.waitRow(mine, R.id.name_tv, "Elin Okafor").findViewById(R.id.delete_tv));
		SchoolJobs.until("Elin removed", () -> ChatJobs.row(mine, R.id.name_tv, "Elin Okafor") == null);
		assertEquals("Cora Vance,Dev Mehta", ChatJobs.names(ChatJobs.call("GET", "user/connections", session, null)));

		// added me: connect back to Finn
		SchoolJobs.tap(connections.findViewById(R.id.added_me));
		com.valvilor.src.activities.connections.ConnectionsGroupActivity addedMe =
				ChatJobs.open(com.valvilor.src.activities.connections.ConnectionsGroupActivity.class, SchoolJobs.nextStarted(connections));
		RecyclerView them = addedMe.findViewById(R.id.recycler_view);
		ChatJobs.waitRow(them, R.id.name_tv, "Ivo Brandt");
		ChatJobs.waitRow(them, R.id.name_tv, "Finn Hale");
		SchoolJobs.tap(ChatJobs.waitRow(them, R.id.name_tv, "Finn Hale").findViewById(R.id.action_tv));
		// The backend is polled, because connecting back is confirmed only once the user's
		// connections include the tapped person.
		SchoolJobs.until("Finn connected", () -> ChatJobs.names(ChatJobs.call("GET", "user/connections", session, null)).contains("Finn Hale"));

		// blocked: unblock Gus
		SchoolJobs.tap(connections.findViewById(R.id.blocked_connections));
		com.valvilor.src.activities.connections.ConnectionsGroupActivity blocked =
				ChatJobs.open(com.valvilor.src.activities.connections.ConnectionsGroupActivity.class, SchoolJobs.nextStarted(connections));
		RecyclerView blockedRows = blocked.findViewById(R.id.recycler_view);
		ChatJobs.waitRow(blockedRows, R.id.name_tv, "Gus Rowe");
		SchoolJobs.tap(ChatJobs.waitRow(blockedRows, R.id.name_tv, "Gus Rowe").findViewById(R.id.action_tv));
		// An empty names string means the backend's block list has no users left.
		SchoolJobs.until("Gus unblocked", () -> ChatJobs.names(ChatJobs.call("GET", "user/blocks", session, null)).isEmpty());
		SchoolJobs.until("Gus off the blocked list", () -> ChatJobs.row(blockedRows, R.id.name_tv, "Gus Rowe") == null);

		// the address book: Hana's email is in the device's contacts
		ChatJobs.contacts(connections, new String[]{"Hana Ito", "hana.ito@gmail.example", null},
				new String[]{"Plumber", null, "+1 802 555 0199"});
		Shadows.shadowOf(connections.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
		SchoolJobs.tap(connections.findViewById(R.id.add_from_address_book));
		com.valvilor.src.activities.connections.ConnectionsGroupActivity book =
				ChatJobs.open(com.valvilor.src.activities.connections.ConnectionsGroupActivity.class, SchoolJobs.nextStarted(connections));
		RecyclerView offered = book.findViewById(R.id.recycler_view);
		ChatJobs.waitRow(offered, R.id.name_tv, "Hana Ito");
		// texts must equal the one offered name. Only the contact whose e-mail matches a user is
		// offered, not the phone-only contact.
		assertEquals("Hana Ito", ChatJobs.texts(offered, R.id.name_tv));

		// Dev's profile: block, unblock, send a message
		SchoolJobs.tap(ChatJobs.waitRow(mine, R.id.name_tv, "Dev Mehta"));
		com.valvilor.src.activities.OtherUserProfileActivity profile =
				ChatJobs.open(com.valvilor.src.activities.OtherUserProfileActivity.class, SchoolJobs.nextStarted(connections));
		SchoolJobs.until("Dev's profile", () -> profile.findViewById(R.id.user_name) != null
				&& "Dev Mehta".contentEquals(((android.widget.TextView) profile.findViewById(R.id.user_name)).getText()));
		// The profile screen draws its own top row, so it has no support action bar.
		assertNull("its own top row only", profile.getSupportActionBar());
		SchoolJobs.tap(profile.findViewById(R.id.send_message_button));
		Intent message = SchoolJobs.nextStarted(profile);
		ChatJobs.open(ChatMessagesActivity.class, message);
		boolean withDev = false;
		// The send-message button must have started or found a conversation with that user in the
		// app's client. A participant id of "User-" plus the seeded id marks it.
		for (Conversation c : ChatJobs.conversations(ChatJobs.appClient())) {
			for (com.calroto.sdk.messaging.Identity who : c.getParticipants()) {
				withDev |= ("User-" + ChatJobs.DEV).equals(who.getUserId());
			}
		}
		assertTrue(withDev);

		// back on the profile: block Dev, who leaves the connections on the stand-in
		SchoolJobs.tap(profile.findViewById(R.id.more_btn_without_cover));
		ChatJobs.pickFromMenu(profile.getString(R.string.user_profile_block));
		// Blocking asks for confirmation in an AlertDialog. The latest dialog's positive button is
		// tapped to confirm.
		SchoolJobs.tap(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		// After the block, the backend's block list must hold exactly that one name, and the
		// connections list must no longer include it.
		SchoolJobs.until("Dev blocked", () -> ChatJobs.names(ChatJobs.call("GET", "user/blocks", session, null)).equals("Dev Mehta"));
		assertFalse(ChatJobs.names(ChatJobs.call("GET", "user/connections", session, null)).contains("Dev Mehta"));
	}

	/**
	 * Announcements the stand-in sends to the user's chat show under their sender in the
	 * updates module of home's Community pane and in its full list; one opened is marked read on
	 * the stand-in, an invitation's answer is stored with its event, one archived leaves the
	 * stand-in's list; the emergency notice shows its dialog; a tapped push opens an announcement.
	 */
	@Test
	public void announcementsShowOpenedAreReadArchivedLeaveAndAnEmergencyShowsItsDialog() throws Exception {
		SignInJobs.signInAda();
		HomeActivity home = HomeJobs.start();
		String session = UserWrapper.getLoggedUser().getSessionToken();
		ChatJobs.appClient();
		android.support.v4.app.Fragment updates = HomeJobs.module(HomeJobs.pane(home, 3), InvolvModulesType.UPDATES_MODULES,
				com.valvilor.src.ui.fragments.chat.ChatNotificationsFragment.class);
		// The updates module on home pane 3 must list the safety sender before its full list is
		// opened.
		ChatJobs.waitRow(updates.getView().findViewById(R.id.conversations_list), R.id.title_tv, "Northfield Campus Safety");
		SchoolJobs.tap(updates.getView().findViewById(R.id.view_all_button));
		com.valvilor.src.activities.ChatNotificationActivity notices =
				SignInJobs.next(home, com.valvilor.src.activities.ChatNotificationActivity.class);
		// The emergency notice is polled for as a shown dialog fragment of that type. shown
		// returns it only once its view exists.
		SchoolJobs.until("the emergency dialog", () -> ChatJobs.shown(notices, com.valvilor.src.ui.fragments.dialogs.EmergencyNotiDialog.class) != null);
		android.view.View emergency = ChatJobs.shown(notices, com.valvilor.src.ui.fragments.dialogs.EmergencyNotiDialog.class).getView();
		assertTrue(ChatJobs.shows(emergency, "Campus closed: snow storm"));

		android.support.v4.app.Fragment pane = ChatJobs.fragment(notices, com.valvilor.src.ui.fragments.chat.ChatNotificationsFragment.class.getName());
		RecyclerView senders = pane.getView().findViewById(R.id.conversations_list);
		SchoolJobs.tap(ChatJobs.waitRow(senders, R.id.title_tv, "Northfield Student Life").findViewById(R.id.chat_container));
		com.valvilor.src.activities.chat.ChatAnnouncementsActivity announcements = ChatJobs.open(
				com.valvilor.src.activities.chat.ChatAnnouncementsActivity.class, SchoolJobs.nextStarted(notices));
		RecyclerView items = announcements.findViewById(R.id.messages_list);
		// Adapter count and child count are both waited on, because the two items are known before
		// their rows are laid out, and shows walks only laid-out views.
		SchoolJobs.until("the announcements", () -> items.getAdapter().getItemCount() == 2);
		SchoolJobs.until("their rows", () -> items.getChildCount() == 2);
		assertTrue(ChatJobs.shows(items, "Library hours extended"));
		assertTrue(ChatJobs.shows(items, "Winter formal tickets"));

		// opened: read on the stand-in
		Intent open = new Intent(announcements, com.valvilor.src.activities.AnnouncementDetailsActivity.class)
				.putExtra(com.valvilor.src.activities.AnnouncementDetailsActivity.ANNOUNCEMENT_ID_EXTRA, "5cd0a0000000000000000001");
		com.valvilor.src.activities.AnnouncementDetailsActivity details = ChatJobs.open(
				com.valvilor.src.activities.AnnouncementDetailsActivity.class, open);
		SchoolJobs.until("the announcement's text", () -> "Library hours extended".contentEquals(
				((android.widget.TextView) details.findViewById(R.id.announcement_title)).getText()));
		com.google.gson.JsonObject stored = ChatJobs.message(ChatJobs.call("GET", "messages", session, null), "5cd0a0000000000000000001");
		// The backend's stored copy must have its read flag set and a read_at value.
		assertTrue(stored.get("read").getAsBoolean());
		assertNotNull(stored.get("read_at"));

		// an announcement about an event, from its options: "maybe" is stored as the user's answer
		com.valvilor.src.ui.fragments.dialogs.AnnouncementOptionsDialog.newInstance(new com.google.gson.Gson().fromJson(
				ChatJobs.message(ChatJobs.call("GET", "messages", session, "archived=true"), "5cd0a0000000000000000004"),
				com.valvilor.src.models.core.Announcement.class)).show(details.getSupportFragmentManager(), "answer");
		SchoolJobs.tap(ChatJobs.dialogView(details, "answer").findViewById(R.id.maybe_tv));
		// String.valueOf on a Gson element prints it as JSON, so a stored "m" reads as "\"m\""
		// with its quotes.
		SchoolJobs.until("the answer stored", () -> "\"m\"".equals(String.valueOf(ChatJobs.call("GET",
				"events/5c1300000000000000000004", session, null).get("attending_status"))));

		// archived from its options: off the stand-in's list, onto the archived one
		com.valvilor.src.models.core.Announcement model = new com.google.gson.Gson().fromJson(stored,
				com.valvilor.src.models.core.Announcement.class);
		// The model built from the read announcement drives the options dialog, whose archive
		// action must move it between the backend's two listings.
		com.valvilor.src.ui.fragments.dialogs.AnnouncementOptionsDialog.newInstance(model)
				.show(details.getSupportFragmentManager(), "options");
		SchoolJobs.tap(ChatJobs.dialogView(details, "options").findViewById(R.id.archive_tv));
		// The announcement leaves the default listing, and the next check finds it under
		// archived=true.
		SchoolJobs.until("archived", () -> ChatJobs.message(ChatJobs.call("GET", "messages", session, null), "5cd0a0000000000000000001") == null);
		assertNotNull(ChatJobs.message(ChatJobs.call("GET", "messages", session, "archived=true"), "5cd0a0000000000000000001"));

		// a tapped "Announcement" push opens the announcement's own screen
		android.os.Bundle push = new android.os.Bundle();
		// The push bundle's _id names the announcement that the opened push must show.
		push.putString("_id", "5cd0a0000000000000000002");
		// The broadcast is limited to the app's package and category, so the app's own push
		// receiver handles the opened notification and starts a screen.
		details.sendBroadcast(new Intent(com.urbanairship.AirshipReceiver.ACTION_NOTIFICATION_OPENED).addCategory(details.getPackageName())
				.setPackage(details.getPackageName()).putExtra(com.urbanairship.AirshipReceiver.EXTRA_PUSH_MESSAGE_BUNDLE, push));
		Intent opened = SchoolJobs.nextStarted(details);
		assertEquals(com.valvilor.src.activities.AnnouncementActivity.class.getName(), opened.getComponent().getClassName());
		com.valvilor.src.activities.AnnouncementActivity screen = ChatJobs.open(com.valvilor.src.activities.AnnouncementActivity.class, opened);
		// The announcement fragment is found by its TAG. Title, description and sub-title are then
		// checked on its view.
		android.view.View shown = ChatJobs.fragment(screen, com.valvilor.src.ui.fragments.AnnouncementFragment.TAG).getView();
		SchoolJobs.until("the announcement shown", () -> "Winter formal tickets".contentEquals(
				((android.widget.TextView) shown.findViewById(R.id.title)).getText()));
		assertTrue(ChatJobs.shows(shown.findViewById(R.id.description), "Tickets for the winter formal go on sale Monday."));
		assertTrue(ChatJobs.shows(shown.findViewById(R.id.sub_title), "Northfield Student Life"));
	}

	/**
	 * For a user with no chats, the messages card's "No messages" leaves the
	 * updates and your discussions cards below it in reach: each opens its list.
	 */
	@Test
	public void withNoChatsTheUpdatesAndYourDiscussionsCardsAreInReach() throws Exception {
		// This user has no chats, so the messages card shows its empty state while the cards below
		// it stay usable.
		GroupJobs.signedInAs(GroupJobs.ELI);
		HomeActivity home = HomeJobs.start();
		ChatConversationsFragment messages = HomeJobs.module(HomeJobs.pane(home, 3), InvolvModulesType.MESSAGES_MODULES, ChatConversationsFragment.class);
		// The error view being shown is the messages card's empty state.
		SchoolJobs.until("no messages", () -> messages.getView().findViewById(R.id.error_view).isShown());
		RecyclerView channels = HomeJobs.module(HomeJobs.pane(home, 3), InvolvModulesType.YOUR_DISCUSSION_MODULES,
				com.valvilor.src.ui.fragments.home.ModuleYourDiscussionFragment.class).getView().findViewById(R.id.your_discussion_panel);
		// The discussions card lists its channel kinds in a RecyclerView. Its rows must be laid
		// out before one is tapped.
		SchoolJobs.until("the channel kinds", () -> channels.getChildCount() > 0);
		// Each card must open its own screen, so SignInJobs.next fails if the wrong activity is
		// started.
		SchoolJobs.tap(DiscussionJobs.rowOf(channels, home.getString(R.string.your_discussion_campus_channels), R.id.your_discussion_title));
		SignInJobs.next(home, com.valvilor.src.activities.CampusChannelsActivity.class);
		SchoolJobs.tap(HomeJobs.module(HomeJobs.pane(home, 3), InvolvModulesType.UPDATES_MODULES,
				com.valvilor.src.ui.fragments.chat.ChatNotificationsFragment.class).getView().findViewById(R.id.view_all_button));
		SignInJobs.next(home, com.valvilor.src.activities.ChatNotificationActivity.class);
	}

	/**
	 * Returns the first conversation of the client whose metadata title equals the given one, or
	 * null.
	 */
	private static Conversation titled(LayerClient client, String title) {
		for (Conversation c : ChatJobs.conversations(client)) {
			// equals is called on the expected title, so a conversation with no title metadata
			// simply does not match.
			if (title.equals(c.getMetadata().get("title"))) {
				return c;
			}
		}
		return null;
	}
}
