/*
 * Robolectric tests that drive the discussion screens end to end and check both what the UI shows
 * and what the backend returns for the signed-in user. Each test signs in, opens a screen through
 * the DiscussionJobs helpers, acts on the comment box, rows and dialogs, then reads posts back
 * over HTTP with the session token. Screens started for a result are never run by Robolectric, so
 * the tests read the started intent, build that activity themselves and hand its result back with
 * receiveResult. The tests share no mutable fields, but each relies on its steps running in order:
 * sign in first, then wait for rows before acting, then read posts, whose index 0 is the newest.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvilor.src.R;
import com.valvilor.src.activities.AllThreadsActivity;
import com.valvilor.src.activities.CampusChannelsActivity;
import com.valvilor.src.activities.ClassChannelsActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.GuidesChannelsActivity;
import com.valvilor.src.activities.HashtagSearchActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.ImagePreviewActivity;
import com.valvilor.src.activities.RepliesActivity;
import com.valvilor.src.ui.fragments.BaseCommentsFragment;
import com.valvilor.src.ui.fragments.CommentsFragment;
import com.valvilor.src.ui.fragments.dialogs.CommentOptionDialog;
import com.valvilor.src.ui.fragments.home.ModuleYourDiscussionFragment;
import com.valvilor.src.ui.fragments.search.GroupsSearchFragment;
import com.valvilor.src.activities.GroupChannelsActivity;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Discussions (post, tag, hash tags, reply, like, report, delete, attach) and discussion channels. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionJobsTest {
	/**
	 * Id that the stored tag of the tagged user must carry; it is compared with the _id in
	 * tagged_users_info.
	 */
	private static final String BEN = "5c2000000000000000000002";

	/**
	 * The rule of the tag text: a post tagging a user (picked from the suggestions) and
	 * carrying a hash tag is sent with the name cut out and the user, name and place as its tag,
	 * and shows on the wall with the name put back.
	 */
	@Test
	public void postWithTaggedUserAndHashTagShowsOnTheWallAndIsStored() throws Exception {
		// Signing in must come first, because both wall() and backend() read the session token.
		SchoolJobs.signedInEarlier();
		// wall() starts the screen through its own start method and returns only once the first
		// page of rows is shown.
		AllThreadsActivity screen = DiscussionJobs.wall(DiscussionJobs.COMMONS, "Main Campus Commons");
		CommentsFragment wall = DiscussionJobs.wallOf(screen);

		// type() inserts one character at a time at the cursor, so the box's text watcher sees the
		// partial mention just as it would from a keyboard.
		DiscussionJobs.type(wall, "Welcome @Be");
		RecyclerView suggestions = wall.getView().findViewById(R.id.tagged_user_recyler_view);
		SchoolJobs.until("the users to tag", () -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() > 0);
		// Exactly one user matches the typed prefix.
		assertEquals(1, suggestions.getAdapter().getItemCount());
		assertEquals("Ben Ortiz", SchoolJobs.seenText(suggestions.getChildAt(0), R.id.user_name));
		// Tapping a suggestion replaces the partial mention with the full name and a trailing
		// space, as the next assertion shows.
		SchoolJobs.tap(suggestions.getChildAt(0));
		assertEquals("Welcome @Ben Ortiz ", DiscussionJobs.box(wall).getText().toString());
		// type() moves the cursor to the end first, so this text follows the space that the
		// suggestion added.
		DiscussionJobs.type(wall, "see you at #welcomeweek");
		DiscussionJobs.send(wall);

		// The row shows the message with the mention put back, so it is looked up by the full
		// text.
		DiscussionJobs.rowWith(DiscussionJobs.rows(wall), "Welcome @Ben Ortiz see you at #welcomeweek");
		// posts() lists newest first, so index 0 is the post just sent.
		JsonObject stored = DiscussionJobs.posts("ThreadDiscussion", DiscussionJobs.COMMONS).get(0).getAsJsonObject();
		// The mention is cut from the message, which leaves the space before it and the space
		// after it, hence two spaces.
		assertEquals("Welcome  see you at #welcomeweek", stored.get("message").getAsString());
		JsonObject tagged = stored.getAsJsonArray("tagged_users_info").get(0).getAsJsonObject();
		assertEquals(BEN, tagged.get("_id").getAsString());
		// The position is where the mention started: "Welcome" is 7 characters, plus one space,
		// gives 8.
		assertEquals(8, tagged.get("position").getAsInt());
		// The hash tag is stored with its leading #.
		assertEquals("#welcomeweek", stored.getAsJsonArray("hash_tags").get(0).getAsJsonObject().get("name").getAsString());
	}

	/** A reply shows under its post, the post's reply count rises there, on the wall and on the stand-in. */
	@Test
	public void replyShowsUnderItsPostWithTheReplyCountRaised() throws Exception {
		// Signs in before the wall opens.
		SchoolJobs.signedInEarlier();
		AllThreadsActivity screen = DiscussionJobs.wall(DiscussionJobs.COMMONS, "Main Campus Commons");
		CommentsFragment wall = DiscussionJobs.wallOf(screen);
		String post = "Lost a blue water bottle near the library #lostandfound";
		// rowWith scrolls the list and waits until that row appears.
		View row = DiscussionJobs.rowWith(DiscussionJobs.rows(wall), post);
		// repliesCount returns "" when the count view is hidden, so this also asserts that the
		// count is visible, singular here.
		assertEquals("1 Reply", DiscussionJobs.repliesCount(row));

		// Tapping the row starts the replies screen for a result.
		SchoolJobs.tap(row);
		// The intent is read at once, with no wait, so the start must happen within the tap.
		Intent open = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RepliesActivity.class.getName(), open.getComponent().getClassName());
		// The replies screen is built from that intent, and loaded() waits for its first page of
		// rows.
		RepliesActivity replies = DiscussionJobs.loaded(Robolectric.buildActivity(RepliesActivity.class, open).setup().get());
		// comments() returns the last shown BaseCommentsFragment of the activity.
		BaseCommentsFragment thread = DiscussionJobs.comments(replies);
		// An existing reply must already be there before the new one is sent.
		DiscussionJobs.rowWith(DiscussionJobs.rows(thread), "Check the front desk, they keep found items.");
		DiscussionJobs.type(thread, "Found it, thanks!");
		DiscussionJobs.send(thread);
		// Waits for the new reply's row and returns it for the checks below.
		View reply = DiscussionJobs.rowWith(DiscussionJobs.rows(thread), "Found it, thanks!");
		// the reply reads as a comment does: its author and More above, no spinner without a map
		assertEquals("Ada Park", SchoolJobs.seenText(reply, R.id.user_name_tv));
		// The More button's text is checked as shown.
		assertEquals("More", SchoolJobs.seenText(reply, R.id.more_btn));
		// No location is attached, so the loading indicator must stay hidden.
		assertFalse(reply.findViewById(R.id.avloadingIndicatorView).isShown());
		// The parent post also has a row in the replies screen, and its count there is already
		// raised.
		assertEquals("2 Replies", DiscussionJobs.repliesCount(DiscussionJobs.rowWith(DiscussionJobs.rows(thread), post)));

		// back on the wall, the post's row takes the answer of the replies screen
		Intent result = Shadows.shadowOf(replies).getResultIntent();
		// The replies screen must have set RESULT_OK itself.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(replies).getResultCode());
		// Robolectric does not pass results between activities built separately, so the replies
		// screen's result is fed to the wall against the same request intent.
		Shadows.shadowOf(screen).receiveResult(open, Activity.RESULT_OK, result);
		// The wall's row may update only later, so this waits rather than asserts at once.
		DiscussionJobs.until("the raised count", () -> "2 Replies".equals(
				DiscussionJobs.repliesCount(DiscussionJobs.rowWith(DiscussionJobs.rows(wall), post))));
		// The two literals join into the same id that the posts lookup below uses.
		JsonObject stored = DiscussionJobs.post("5cc0b00000000000000000" + "03");
		// The backend's count matches the 2 shown in the UI.
		assertEquals(2, stored.get("replies_count").getAsInt());
		// Posts whose parent type is "Post" and whose parent id is that post are its replies,
		// newest first, so index 0 is the new reply.
		assertEquals("Found it, thanks!", DiscussionJobs.posts("Post", "5cc0b0000000000000000003").get(0)
				.getAsJsonObject().get("message").getAsString());
	}

	/** Like and unlike change the count; report and delete are stored. */
	@Test
	public void likeUnlikeReportAndDeleteAreShownAndStored() throws Exception {
		// Signs in first; every backend read below uses the session token.
		SchoolJobs.signedInEarlier();
		AllThreadsActivity screen = DiscussionJobs.wall(DiscussionJobs.COMMONS, "Main Campus Commons");
		CommentsFragment wall = DiscussionJobs.wallOf(screen);
		RecyclerView rows = DiscussionJobs.rows(wall);
		String welcome = "Welcome to the Commons! Share what you are up to this week #welcomeweek";
		// Backend id of the welcome post, used to read its stored state.
		String id = "5cc0b0000000000000000001";

		// The count starts at one like, singular.
		assertEquals("1 Like", DiscussionJobs.likes(rows, welcome));
		// Tapping the like count toggles the signed-in user's like.
		SchoolJobs.tap(DiscussionJobs.rowWith(rows, welcome).findViewById(R.id.likes_count_tv));
		// The label switches to plural at 2.
		DiscussionJobs.until("2 likes", () -> "2 Likes".equals(DiscussionJobs.likes(rows, welcome)));
		// The backend may lag behind the UI, so the stored count is polled.
		DiscussionJobs.until("the like stored", () -> DiscussionJobs.post(id).get("likes_count").getAsInt() == 2);
		// liked is the signed-in user's own flag on the post.
		assertTrue(DiscussionJobs.post(id).get("liked").getAsBoolean());
		// A second tap on the same view undoes the like.
		SchoolJobs.tap(DiscussionJobs.rowWith(rows, welcome).findViewById(R.id.likes_count_tv));
		DiscussionJobs.until("1 like", () -> "1 Like".equals(DiscussionJobs.likes(rows, welcome)));
		// Waits for the stored flag to clear before the count is checked.
		DiscussionJobs.until("the unlike stored", () -> !DiscussionJobs.post(id).get("liked").getAsBoolean());
		// After the unlike the stored count is back to 1.
		assertEquals(1, DiscussionJobs.post(id).get("likes_count").getAsInt());

		// another's post can be reported, not deleted
		CommentOptionDialog options = DiscussionJobs.options(wall, DiscussionJobs.rowWith(rows, welcome));
		// For another user's post the options dialog hides delete.
		assertEquals(View.GONE, options.getView().findViewById(R.id.delete_btn).getVisibility());
		// Report is tapped in the same dialog that options() opened and waited for.
		SchoolJobs.tap(options.getView().findViewById(R.id.report_btn));
		// The report is polled until the backend marks the post as reported.
		DiscussionJobs.until("the report stored", () -> DiscussionJobs.post(id).get("reported").getAsBoolean());

		// one's own post can be deleted
		DiscussionJobs.type(wall, "Bike racks moved to lot C");
		DiscussionJobs.send(wall);
		View own = DiscussionJobs.rowWith(rows, "Bike racks moved to lot C");
		// A new options dialog is opened for the own post's row.
		options = DiscussionJobs.options(wall, own);
		SchoolJobs.tap(options.getView().findViewById(R.id.delete_btn));
		// shownRow runs first and checks the visible rows without scrolling; only when it misses
		// does findRow scroll through every adapter position.
		DiscussionJobs.until("the row gone", () -> DiscussionJobs.shownRow(rows, "Bike racks moved to lot C") == null
				&& DiscussionJobs.findRow(rows, "Bike racks moved to lot C") == null);
		// No stored post on the channel may still carry the deleted message.
		for (JsonElement stored : DiscussionJobs.posts("ThreadDiscussion", DiscussionJobs.COMMONS)) {
			assertFalse("Bike racks moved to lot C".equals(stored.getAsJsonObject().get("message").getAsString()));
		}
	}

	/** The rule: an empty (blank) post is not sent; the box says why. */
	@Test
	public void blankPostIsNotSent() throws Exception {
		SchoolJobs.signedInEarlier();
		AllThreadsActivity screen = DiscussionJobs.wall(DiscussionJobs.COMMONS, "Main Campus Commons");
		CommentsFragment wall = DiscussionJobs.wallOf(screen);
		// Post count before the attempt, compared after it.
		int stored = DiscussionJobs.posts("ThreadDiscussion", DiscussionJobs.COMMONS).size();
		// The last matching backend line is read before and after; equal values mean no newer POST
		// of posts was seen.
		String lastPost = com.valvilor.src.BackendProcess.lastLine("POST /v18/posts");

		// Only spaces, which counts as blank.
		DiscussionJobs.type(wall, "   ");
		// The send button is disabled for blank text.
		assertFalse(wall.getView().findViewById(R.id.comment_submit_btn).isEnabled());
		// Tapped anyway, to show that the blocked path sends nothing.
		SchoolJobs.tap(wall.getView().findViewById(R.id.comment_submit_btn));
		// The condition is true from the start, so this returns at its first check; the label
		// marks it as a pause for pending calls.
		SchoolJobs.until("the calls to end", () -> true);
		// String.valueOf turns a null error into "null", so a missing error fails on the
		// comparison and not with an exception.
		assertEquals("Please write a comment first.", String.valueOf(DiscussionJobs.box(wall).getError()));
		// Neither the count nor the last POST line moves.
		assertEquals(stored, DiscussionJobs.posts("ThreadDiscussion", DiscussionJobs.COMMONS).size());
		assertEquals(lastPost, com.valvilor.src.BackendProcess.lastLine("POST /v18/posts"));
	}

	/**
	 * Attachments as the system delivers them: a photo the gallery returns (a content uri)
	 * and the last location fix post with the comment; the stand-in keeps the photo's bytes.
	 */
	@Test
	public void photoAndLocationPostWithTheComment() throws Exception {
		SchoolJobs.signedInEarlier();
		// Granting these up front keeps the app from asking for them during the gallery and
		// location steps.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		AllThreadsActivity screen = DiscussionJobs.wall(DiscussionJobs.COMMONS, "Main Campus Commons");
		CommentsFragment wall = DiscussionJobs.wallOf(screen);

		// a gallery app hands back its own content uri, readable as a stream
		byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 2, 3};
		// A content uri of another app, as a gallery returns it.
		Uri picked = Uri.parse("content://com.example.gallery.provider/photos/41");
		// The content resolver returns these bytes when the app opens that uri.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new ByteArrayInputStream(photo));
		// attachmentOptions() taps the attachment button and waits for its dialog.
		SchoolJobs.tap(DiscussionJobs.attachmentOptions(wall).getView().findViewById(R.id.open_gallery_btn));
		// The gallery pick must already be started when the tap returns.
		Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		// The gallery is asked through ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Hands the picked uri back as a gallery app would.
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		RecyclerView attached = wall.getView().findViewById(R.id.share_data_recycler_view);
		// Exactly one attachment, the picked photo, waits in the box.
		DiscussionJobs.until("the picked photo", () -> attached.getAdapter().getItemCount() == 1);
		// The attachment row shows its delete icon.
		SchoolJobs.seen(attached.getChildAt(0).findViewById(R.id.comment_share_delete_icon));
		DiscussionJobs.type(wall, "Sunset from the quad");
		DiscussionJobs.send(wall);
		// Waits for the sent post's row before reading the backend.
		DiscussionJobs.rowWith(DiscussionJobs.rows(wall), "Sunset from the quad");
		JsonObject stored = DiscussionJobs.posts("ThreadDiscussion", DiscussionJobs.COMMONS).get(0).getAsJsonObject();
		// A post with a photo is stored as type image.
		assertEquals("image", stored.get("type").getAsString());
		String url = stored.getAsJsonArray("post_share_items").get(0).getAsJsonObject().get("url").getAsString();
		// The file served at the stored url must match the picked bytes exactly.
		assertArrayEquals(photo, DiscussionJobs.bytes(url));

		// the location: the device's last fix
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Coordinates of the simulated fix, checked against the stored post below.
		fix.setLatitude(44.4761);
		fix.setLongitude(-73.2105);
		// Stamped with the current time, so the fix is recent.
		fix.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		// The provider must be enabled, or the simulated fix would not apply.
		Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Gives the device a last fix before the location option is tapped.
		Shadows.shadowOf(locations).simulateLocation(fix);
		// the map comes in place of the spinner; Remove takes it off, and it can be added again
		View map = wall.getView().findViewById(R.id.location_container);
		// The location option of a newly opened attachment dialog.
		SchoolJobs.tap(DiscussionJobs.attachmentOptions(wall).getView().findViewById(R.id.location));
		// The map is ready once its container is shown and its loading indicator is hidden.
		DiscussionJobs.until("the map", () -> map.isShown() && !map.findViewById(R.id.avloadingIndicatorView).isShown());
		// Remove takes the location off.
		SchoolJobs.tap(map.findViewById(R.id.comment_share_delete_icon));
		// Hidden at once after the tap, with no wait.
		assertEquals(View.GONE, map.getVisibility());
		// Adds the location again through the dialog.
		SchoolJobs.tap(DiscussionJobs.attachmentOptions(wall).getView().findViewById(R.id.location));
		DiscussionJobs.until("the map to post", () -> wall.getView().findViewById(R.id.location_container).getVisibility() == View.VISIBLE);
		// Text is added so that the sent post can be found by its row.
		DiscussionJobs.type(wall, "Meet here");
		DiscussionJobs.send(wall);
		DiscussionJobs.rowWith(DiscussionJobs.rows(wall), "Meet here");
		// Index 0 is again the newest post, this time the location post.
		stored = DiscussionJobs.posts("ThreadDiscussion", DiscussionJobs.COMMONS).get(0).getAsJsonObject();
		// A post with a location is stored as type location.
		assertEquals("location", stored.get("type").getAsString());
		// The location is stored as [latitude, longitude], compared with a 1e-9 tolerance.
		assertEquals(44.4761, stored.getAsJsonArray("location").get(0).getAsDouble(), 1e-9);
		assertEquals(-73.2105, stored.getAsJsonArray("location").get(1).getAsDouble(), 1e-9);
	}

	/**
	 * A photo the camera takes (written where the app asked) is confirmed in the preview
	 * (ImagePreviewActivity) and posts with its file; a document a file app hands back posts too,
	 * under its own name in the comment box and in the post.
	 */
	@Test
	public void cameraPhotoThroughThePreviewAndDocumentPost() throws Exception {
		SchoolJobs.signedInEarlier();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Camera and storage permissions are granted before the wall opens.
		AllThreadsActivity screen = DiscussionJobs.wall(DiscussionJobs.COMMONS, "Main Campus Commons");
		CommentsFragment wall = DiscussionJobs.wallOf(screen);

		// The camera option of the attachment dialog.
		SchoolJobs.tap(DiscussionJobs.attachmentOptions(wall).getView().findViewById(R.id.camera_button));
		Intent camera = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		// The camera is asked through ACTION_IMAGE_CAPTURE.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 64 by 48 bitmap filled with one colour is the photo the camera takes.
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.rgb(200, 120, 40));
		// the camera app writes the file the app's file provider uri names
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output uri belongs to the app's own file provider.
		assertEquals("com.valvilor.src.fileprovider", output.getAuthority());
		// Maps the uri to a file under the external files dir by dropping its root prefix, so
		// "/external_app_files/x.jpg" becomes x.jpg in that dir.
		File file = new File(screen.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_app_files/", ""));
		try (OutputStream out = new FileOutputStream(file)) {
			// Written as JPEG at quality 90, as a camera app would write it.
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera answers OK with no data; the photo is only in the file.
		Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		// The wall then starts the preview for a result.
		Intent preview = DiscussionJobs.nextForResult(screen);
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview is built from that intent so that it can be confirmed.
		ImagePreviewActivity confirm = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
		// Confirming finishes the preview.
		SchoolJobs.tap(confirm.findViewById(R.id.submit_fab));
		assertTrue(confirm.isFinishing());
		Intent taken = Shadows.shadowOf(confirm).getResultIntent();
		// The preview's own result code and intent are passed on to the wall.
		Shadows.shadowOf(screen).receiveResult(preview, Shadows.shadowOf(confirm).getResultCode(), taken);
		RecyclerView attached = wall.getView().findViewById(R.id.share_data_recycler_view);
		// The confirmed photo waits as the one attachment in the box.
		DiscussionJobs.until("the photo taken", () -> attached.getAdapter().getItemCount() == 1);
		// Sent with no text, so no row can be found by text.
		DiscussionJobs.send(wall);
		View attach = wall.getView().findViewById(R.id.attachment_btn);
		// Enabled and activated attachment button is taken here as the sign that the photo post
		// went through.
		DiscussionJobs.until("the photo posted", () -> attach.isEnabled() && attach.isActivated());
		JsonObject stored = DiscussionJobs.posts("ThreadDiscussion", DiscussionJobs.COMMONS).get(0).getAsJsonObject();
		assertEquals("image", stored.get("type").getAsString());
		// The path in the preview's result names the file that was written.
		assertEquals(file.getPath(), Uri.parse(taken.getStringExtra(ImagePreviewActivity.URI_KEY)).getPath());
		// The served bytes must equal the JPEG on disk.
		assertArrayEquals(Files.readAllBytes(file.toPath()), DiscussionJobs.bytes(stored.getAsJsonArray("post_share_items").get(0).getAsJsonObject().get("url").getAsString()));

		// A small PDF encoded as ASCII, which the backend must serve back unchanged.
		byte[] pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
		Uri document = Uri.parse("content://com.example.files.provider/documents/7");
		// The file app's uri opens to these bytes.
		Shadows.shadowOf(screen.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(pdf));
		// the file app gives the document's name
		org.robolectric.fakes.RoboCursor named = new org.robolectric.fakes.RoboCursor();
		// A one-row cursor with the display name column, so querying the uri yields the document's
		// name.
		named.setColumnNames(java.util.Collections.singletonList(android.provider.OpenableColumns.DISPLAY_NAME));
		named.setResults(new Object[][]{{"packing-list.pdf"}});
		Shadows.shadowOf(screen.getContentResolver()).setCursor(document, named);
		// The document option of the attachment dialog.
		SchoolJobs.tap(DiscussionJobs.attachmentOptions(wall).getView().findViewById(R.id.document_button));
		Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The file app hands the document's uri back.
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
		// The earlier photo post cleared the box, so the document is its only attachment.
		DiscussionJobs.until("the document picked", () -> attached.getAdapter().getItemCount() == 1);
		// The box shows the name from the cursor, not from the uri.
		assertEquals("packing-list.pdf", SchoolJobs.seenText(attached.getChildAt(0), R.id.doc_name));
		DiscussionJobs.type(wall, "Syllabus for the study group");
		DiscussionJobs.send(wall);
		View posted = DiscussionJobs.rowWith(DiscussionJobs.rows(wall), "Syllabus for the study group");
		// The posted row shows the same name.
		assertEquals("packing-list.pdf", SchoolJobs.seenText(posted, R.id.doc_name));
		stored = DiscussionJobs.posts("ThreadDiscussion", DiscussionJobs.COMMONS).get(0).getAsJsonObject();
		// A document post is stored as type document.
		assertEquals("document", stored.get("type").getAsString());
		// The served bytes equal the PDF bytes.
		assertArrayEquals(pdf, DiscussionJobs.bytes(stored.getAsJsonArray("post_share_items").get(0).getAsJsonObject().get("url").getAsString()));
	}

	/**
	 * Hash tag search. A hash tag of a post opens the posts that carry it; from the campus
	 * feed, typing part of a tag lists the matching tags, and picking one lists its posts.
	 */
	@Test
	public void hashTagSearchListsThePostsThatCarryIt() throws Exception {
		SchoolJobs.signedInEarlier();
		AllThreadsActivity screen = DiscussionJobs.wall(DiscussionJobs.COMMONS, "Main Campus Commons");
		// Calls the wall's hash tag handler directly, with a tag id and its text.
		DiscussionJobs.wallOf(screen).hashTagClicked("5cc0f0000000000000000003", "#orientation");
		// This screen is started from the application, so it is read from the application's
		// shadow.
		Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HashtagSearchActivity.class.getName(), open.getComponent().getClassName());
		// loaded() waits until the tag's posts show.
		HashtagSearchActivity tagged = DiscussionJobs.loaded(Robolectric.buildActivity(HashtagSearchActivity.class, open).setup().get());
		RecyclerView rows = DiscussionJobs.rows(DiscussionJobs.comments(tagged));
		DiscussionJobs.rowWith(rows, "Orientation check-in opens at 9am #orientation");
		DiscussionJobs.rowWith(rows, "Orientation tip: bring your student ID #orientation");
		// shownPosts counts adapter comments until getComment returns null, giving exactly the two
		// tagged posts.
		assertEquals(2, DiscussionJobs.shownPosts(rows));

		// Empty id and name open the search without a tag.
		HashtagSearchActivity.start(RuntimeEnvironment.getApplication(), "", "");
		open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		HashtagSearchActivity search = DiscussionJobs.loaded(Robolectric.buildActivity(HashtagSearchActivity.class, open).setup().get());
		TextView field = search.findViewById(R.id.edittext);
		// Setting the text starts the tag search.
		field.setText("study");
		RecyclerView found = search.findViewById(R.id.recyclerView);
		DiscussionJobs.until("the matching tags", () -> found.getVisibility() == View.VISIBLE && found.getChildCount() > 0);
		// Only one tag matches the typed part.
		assertEquals(1, found.getAdapter().getItemCount());
		assertEquals("#studygroup", ((TextView) found.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// Picking the tag lists its posts.
		SchoolJobs.tap(found.getChildAt(0));
		// comments() is called again on each check, since the list appears only after the pick.
		DiscussionJobs.until("the tag's posts", () -> DiscussionJobs.findRow(DiscussionJobs.rows(DiscussionJobs.comments(search)),
				"Anyone up for a study group @Ada Park? #studygroup") != null);
		// Exactly one post carries the tag.
		assertEquals(1, DiscussionJobs.shownPosts(DiscussionJobs.rows(DiscussionJobs.comments(search))));
	}

	/**
	 * The "your discussions" module of home's Community pane lists the user's unread
	 * channels and each kind of channel; each kind lists the user's own channels, and a campus or
	 * guide channel opens its wall, where a new thread shows; a class channel opens its class on
	 * the discussion tab; a group channel its group's discussion, where a post shows.
	 */
	@Test
	public void yourDiscussionsOpenEachKindOfChannelAndItsWall() throws Exception {
		HomeActivity home = HomeJobs.startSignedIn();
		View module = HomeJobs.module(HomeJobs.pane(home, 3), InvolvModulesType.YOUR_DISCUSSION_MODULES,
				ModuleYourDiscussionFragment.class).getView();
		RecyclerView rows = module.findViewById(R.id.your_discussion_panel);
		// Waits until the adapter has items and rows are laid out.
		DiscussionJobs.until("the module's rows", () -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
		// The module's data as the backend gives it, for comparing with the UI.
		JsonObject counts = DiscussionJobs.backend("involv_modules/your_discussions_module").getAsJsonObject();
		// The unread count is shown as the backend's string.
		assertEquals(counts.get("all_threads_unread_count").getAsString(),
				((TextView) module.findViewById(R.id.unread_count)).getText().toString());
		String campusChannels = home.getString(R.string.your_discussion_campus_channels);
		String classChannels = home.getString(R.string.your_discussion_class_channels);
		String groupChannels = home.getString(R.string.your_discussion_groups_channels);
		String guideChannels = home.getString(R.string.your_discussion_guide_channels);
		// Rows are the unread channels by name and then the four kinds in this order, each
		// followed by a comma; one unread channel A gives "A,campus,class,group,guide,".
		assertEquals(titles(counts.getAsJsonArray("unread_channels")) + campusChannels + "," + classChannels + ","
				+ groupChannels + "," + guideChannels + ",",
				DiscussionJobs.titles(rows, R.id.your_discussion_title));

		// campus channels: the two of the user's campus; one opens its wall, where a new thread shows
		android.support.v4.app.FragmentActivity campus = DiscussionJobs.openRow(home, rows, campusChannels, CampusChannelsActivity.class);
		// list() waits until the channel list shows rows.
		RecyclerView channels = DiscussionJobs.list(campus);
		assertEquals("Main Campus Commons,Main Campus Housing,", DiscussionJobs.titles(channels, R.id.your_discussion_title));
		// openRow() asserts the class of the started screen and builds it.
		AllThreadsActivity housing = DiscussionJobs.openRow(campus, channels, "Main Campus Housing", AllThreadsActivity.class);
		// Waits for the wall's first page before using its fragment.
		DiscussionJobs.loaded(housing);
		CommentsFragment wall = DiscussionJobs.wallOf(housing);
		DiscussionJobs.rowWith(DiscussionJobs.rows(wall), "Quiet hours start at 10pm on weeknights.");
		DiscussionJobs.type(wall, "Laundry room 2 is open again");
		DiscussionJobs.send(wall);
		DiscussionJobs.rowWith(DiscussionJobs.rows(wall), "Laundry room 2 is open again");
		// The new thread is stored under the housing channel's id.
		assertEquals("Laundry room 2 is open again", DiscussionJobs.posts("ThreadDiscussion", "5cc0d0000000000000000002")
				.get(0).getAsJsonObject().get("message").getAsString());

		// class channels: the user's classes under their terms; one opens its class's discussion
		android.support.v4.app.FragmentActivity classes = DiscussionJobs.openRow(home, rows, classChannels, ClassChannelsActivity.class);
		RecyclerView classRows = DiscussionJobs.list(classes);
		// Six children: per the label, the term headers, the classes and a loading row.
		DiscussionJobs.until("the terms and classes (and the loading row)", () -> classRows.getChildCount() == 6);
		// Each row gives its header or its title; the loading row has neither and adds nothing, so
		// six children yield five titles.
		assertEquals("Fall 2026,BIO 101 Introduction to Biology,HIST 210 Modern Europe,Spring 2027,ENG 300 Writing Seminar,",
				DiscussionJobs.titles(classRows, R.id.class_header, R.id.your_discussion_title));
		// rowOf looks only at the visible children, without scrolling.
		SchoolJobs.tap(DiscussionJobs.rowOf(classRows, "BIO 101 Introduction to Biology", R.id.your_discussion_title));
		Intent event = DiscussionJobs.next(classes);
		assertEquals(EventDetailsActivity.class.getName(), event.getComponent().getClassName());
		// The class opens on its discussion tab; -1 would mean that the extra is missing.
		assertEquals(EventDetailsActivity.DISCUSSION_TAB, event.getIntExtra("opening-tab-index", -1));
		// The class id is checked through the Bundle's text form.
		assertTrue(event.getExtras().toString().contains("5cc0c0000000000000000001"));

		// group channels: the user's groups; one opens on its discussion, where a new post shows
		android.support.v4.app.FragmentActivity groups = DiscussionJobs.openRow(home, rows, groupChannels, GroupChannelsActivity.class);
		GroupsSearchFragment groupList = GroupJobs.fragment(groups, GroupsSearchFragment.class);
		// Waits for the groups to load before their order is checked.
		DiscussionJobs.until("the groups", () -> GroupJobs.names(groupList).contains("Chess Club"));
		assertEquals(java.util.Arrays.asList("Chess Club", "Film Society", "Robotics Society"), GroupJobs.names(groupList));
		// The group screen is built from its row, then loaded() waits for its discussion rows.
		GroupDetailsActivity chess = DiscussionJobs.loaded(GroupJobs.openRow(groups, groupList, "Chess Club", GroupDetailsActivity.class));
		BaseCommentsFragment discussion = DiscussionJobs.comments(chess);
		DiscussionJobs.rowWith(DiscussionJobs.rows(discussion), "Blitz night moves to Thursday this week.");
		// the group screen's own comment box posts to the discussion
		com.valvilor.src.ui.views.CommentsDiscussionEditText box = chess.findViewById(R.id.send_comment_edittext);
		// The text is set directly instead of through type().
		box.commentTextView.setText("Anyone up for a rematch?");
		// The submit button inside this box, not the fragment's own.
		SchoolJobs.tap(box.findViewById(R.id.comment_submit_btn));
		DiscussionJobs.rowWith(DiscussionJobs.rows(discussion), "Anyone up for a rematch?");
		// Group posts are stored under the parent type List with the group's id.
		assertEquals("Anyone up for a rematch?", DiscussionJobs.posts("List", GroupJobs.CHESS_CLUB).get(0).getAsJsonObject()
				.get("message").getAsString());

		// guide channels: the channel of the user's guide opens its wall
		android.support.v4.app.FragmentActivity guides = DiscussionJobs.openRow(home, rows, guideChannels, GuidesChannelsActivity.class);
		RecyclerView guideRows = DiscussionJobs.list(guides);
		// Only one guide channel is listed.
		assertEquals("First-Year Orientation,", DiscussionJobs.titles(guideRows, R.id.your_discussion_title));
		AllThreadsActivity guideWall = DiscussionJobs.openRow(guides, guideRows, "First-Year Orientation", AllThreadsActivity.class);
		// The guide's wall shows its existing post once it has loaded.
		DiscussionJobs.rowWith(DiscussionJobs.rows(DiscussionJobs.wallOf(DiscussionJobs.loaded(guideWall))),
				"Orientation check-in opens at 9am #orientation");
	}

	/**
	 * Joins the items' names, each followed by a comma, in the format DiscussionJobs.titles
	 * produces; an empty array gives "".
	 */
	private static String titles(JsonArray items) {
		StringBuilder titles = new StringBuilder();
		for (JsonElement item : items) {
			titles.append(item.getAsJsonObject().get("name").getAsString()).append(',');
		}
		return titles.toString();
	}
}
