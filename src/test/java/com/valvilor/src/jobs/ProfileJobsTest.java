/*
 * Drives the profile screen end to end under Robolectric. One test edits the name, the about text,
 * a social account, a gallery photo and a searched cover, then checks both the stored user and a
 * newly opened profile; the other checks that a blank first name is refused and no PUT is sent.
 * The private helpers build on one another: editForm waits through profileView and then through
 * shown for the form fragment, and galleryPhoto and searchedCover each open the
 * PhotoSelectionDialog from that form's child fragment manager. Each step waits through
 * SchoolJobs.until or Wait.until, so it acts only after the looper has delivered the previous
 * step's UI.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.valvilor.src.BackendProcess;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.SearchOpenSourcePhotoActivity;
import com.valvilor.src.activities.UserProfileActivity;
import com.valvilor.src.models.core.SocialAccount;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.fragments.FragmentEditUserProfile;
import com.valvilor.src.ui.fragments.FragmentSocialAccountDetails;
import com.valvilor.src.ui.fragments.UserProfileFragment;
import com.valvilor.src.ui.views.SocialEditView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** My profile, its social accounts and photos; the profile form's rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * The cover URL expected after the first search result is picked; it is compared exactly with
	 * both the stored cover and the logged user's cover.
	 */
	private static final String LAKE = "https://us.server.example/v18/files/photo-lake.png";

	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/**
	 * The edited name and about text, a twitter account, a gallery photo and a searched
	 * cover are stored on the stand-in and shown on the profile after a new start.
	 */
	@Test
	public void editedProfileSocialAccountAndPhotosAreStoredAndShownAfterANewStart() throws Exception {
		HomeActivity home = HomeJobs.home();
		UserProfileActivity profile = ProfileJobs.profile(home);
		View shown = profileView(profile);
		assertEquals("Dana Reyes", SchoolJobs.text(shown, R.id.user_name));
		assertEquals("Biology, class of 2029", SchoolJobs.text(shown, R.id.about_me));
		// The profile starts without a cover, so the no-cover layout is the visible one; editForm
		// later taps that layout's edit button.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.layout_without_cover).getVisibility());

		// a social account: its details page takes the user name
		SchoolJobs.tap(shown.findViewById(R.id.twitter_account));
		// The details page is looked up by its class name as the fragment tag, and shown waits
		// until it has a view, so the getView calls below are not null.
		FragmentSocialAccountDetails twitter = (FragmentSocialAccountDetails) shown(profile.getSupportFragmentManager(),
				FragmentSocialAccountDetails.class.getName());
		((SocialEditView) twitter.getView().findViewById(R.id.social_details_edit_view)).setNickName("@dana_reefs");
		SchoolJobs.tap(twitter.getView().findViewById(R.id.social_details_submit));
		// Saving counts as done once the details fragment is gone and the profile fragment is
		// resumed again; only then is the twitter text polled.
		SchoolJobs.until("the account saved", () -> profile.getSupportFragmentManager().findFragmentByTag(
				FragmentSocialAccountDetails.class.getName()) == null && profileView(profile) != null);
		SchoolJobs.until("the account shown", () -> "@dana_reefs".equals(SchoolJobs.text(profileView(profile), R.id.twitter_text)));

		// the profile form: names and about, a gallery photo, a searched cover
		FragmentEditUserProfile edit = editForm(profile);
		((EditText) edit.getView().findViewById(R.id.first_name)).setText("Danielle");
		((EditText) edit.getView().findViewById(R.id.about_me)).setText("Marine biology, class of 2029");
		galleryPhoto(profile, edit);
		searchedCover(profile, edit, "lake");
		SchoolJobs.tap(edit.getView().findViewById(R.id.save_profile));
		// The toast is the sign that the save finished; the next wait then polls until the profile
		// shows the new first name joined with the unchanged last name.
		SchoolJobs.until("the profile saved", () -> "Your profile was saved.".equals(ShadowToast.getTextOfLatestToast()));
		SchoolJobs.until("the profile shown", () -> profileView(profile) != null
				&& "Danielle Reyes".equals(SchoolJobs.text(profileView(profile), R.id.user_name)));
		SignInJobs.settle();

		User stored = ProfileJobs.stored();
		assertEquals("Danielle", stored.getUserName().getFirstName());
		assertEquals("Marine biology, class of 2029", stored.getTagline());
		// Only the path segment is checked; the message argument makes a failure print the whole
		// stored URL.
		assertTrue(stored.getUserSavedUrl(), stored.getUserSavedUrl().contains("/v18/user_images/"));
		assertEquals(LAKE, stored.getCoverImage());
		SocialAccount account = stored.getSocialAccounts().get(0);
		// Type and user name are joined so one assertion covers both; the "@" typed in the form
		// must not be part of the stored user name.
		assertEquals("twitter:dana_reefs", account.getType() + ":" + account.getUsername());

		// a new start shows what was stored
		UserProfileActivity again = ProfileJobs.profile(home);
		// Opening the profile again from home builds a new activity, so what it shows comes from
		// the stored user and not from the edited views.
		SchoolJobs.until("the profile again", () -> profileView(again) != null);
		View shownAgain = profileView(again);
		SignInJobs.settle();
		assertEquals("Danielle Reyes", SchoolJobs.text(shownAgain, R.id.user_name));
		assertEquals("Marine biology, class of 2029", SchoolJobs.text(shownAgain, R.id.about_me));
		assertEquals("@dana_reefs", SchoolJobs.text(shownAgain, R.id.twitter_text));
		// With a cover now set, the collapsing header is visible, unlike the no-cover layout
		// checked at the start.
		assertEquals(View.VISIBLE, shownAgain.findViewById(R.id.main_callapsing).getVisibility());
		// The logged-in user held by UserWrapper carries the new cover as well as the backend
		// copy.
		assertEquals(LAKE, UserWrapper.getLoggedUser().getCoverImage());
	}

	/** The profile form refuses an empty first name: nothing is sent and the form stays. */
	@Test
	public void anEmptyFirstNameIsRefused() throws Exception {
		UserProfileActivity profile = ProfileJobs.profile(HomeJobs.home());
		FragmentEditUserProfile edit = editForm(profile);
		((EditText) edit.getView().findViewById(R.id.first_name)).setText("  ");
		SchoolJobs.tap(edit.getView().findViewById(R.id.save_profile));
		// A first name of only spaces counts as empty, so the refusal toast appears and the form
		// fragment stays resumed.
		assertEquals("Please enter your first and last name.", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isResumed());
		SignInJobs.settle();
		// lastLine gives null when no PUT to the user path was logged, and the stored first name
		// is still the original one.
		assertNull(BackendProcess.lastLine("PUT /v18/user "));
		assertEquals("Dana", ProfileJobs.stored().getUserName().getFirstName());
	}

	/**
	 * Returns the profile fragment's view only while that fragment is resumed, and null otherwise;
	 * callers poll this, so a profile covered by the form or the details page counts as absent.
	 */
	private static View profileView(UserProfileActivity profile) {
		Fragment fragment = profile.getSupportFragmentManager().findFragmentByTag(UserProfileFragment.class.getName());
		return fragment != null && fragment.isResumed() ? fragment.getView() : null;
	}

	/**
	 * Polls until a fragment under the tag exists and has a view, then returns it; if the wait
	 * runs out, Wait.until fails the test instead.
	 */
	private static Fragment shown(FragmentManager fragments, String tag) {
		Wait.until(tag, 5, () -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
		return fragments.findFragmentByTag(tag);
	}

	/** The profile's edit button opens the profile form. */
	private static FragmentEditUserProfile editForm(UserProfileActivity profile) {
		SchoolJobs.until("the profile", () -> profileView(profile) != null);
		// Uses the edit button of the no-cover layout; both tests open the form before any cover
		// has been saved.
		SchoolJobs.tap(profileView(profile).findViewById(R.id.edit_profile_button_without_cover));
		return (FragmentEditUserProfile) shown(profile.getSupportFragmentManager(), FragmentEditUserProfile.class.getName());
	}

	/** The photo dialog's gallery choice, answered as the system does with a picked file. */
	private static void galleryPhoto(UserProfileActivity profile, FragmentEditUserProfile edit) throws Exception {
		SchoolJobs.tap(edit.getView().findViewById(R.id.profile_edit_icon));
		DialogFragment photos = (DialogFragment) shown(edit.getChildFragmentManager(), PhotoSelectionDialog.TAG);
		SchoolJobs.tap(photos.getDialog().findViewById(R.id.capture_photo_panel));
		// getNextStartedActivity takes the pick intent off the activity's queue; receiveResult
		// later answers that same intent as a successful result.
		Intent gallery = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		// A new 64 by 64 RGB image is all black and is written as a PNG into the cache directory
		// to serve as the picked file.
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picked);
		Shadows.shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Idling the main looper lets the work posted by the result handling finish before the
		// cover step starts.
		ShadowLooper.idleMainLooper();
	}

	/** The photo dialog's search for the cover: the query typed, the first result picked. */
	private static void searchedCover(UserProfileActivity profile, FragmentEditUserProfile edit, String query) throws Exception {
		SchoolJobs.tap(edit.getView().findViewById(R.id.cover_edit_icon));
		DialogFragment photos = (DialogFragment) shown(edit.getChildFragmentManager(), PhotoSelectionDialog.TAG);
		SchoolJobs.tap(photos.getDialog().findViewById(R.id.search_photo_panel));
		// The intent the dialog started is taken from the queue and used both to build the search
		// activity and, at the end, to return its result.
		Intent searchIntent = OnboardingJobs.nextStarted(profile);
		SearchOpenSourcePhotoActivity search = SignInJobs.open(searchIntent, SearchOpenSourcePhotoActivity.class);
		SchoolJobs.until("the search field", () -> search.getWindow().getDecorView().findViewById(R.id.edittext) != null);
		((EditText) search.getWindow().getDecorView().findViewById(R.id.edittext)).setText(query);
		// the search runs once the field has been still for 300 ms (of the looper's and the wall clock)
		Thread.sleep(350);
		ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
		RecyclerView results = search.findViewById(R.id.recycler_view);
		// results is looked up once; the wait re-reads its child count until the first photo row
		// is laid out, and that row is tapped.
		SchoolJobs.until("the photos for " + query, () -> results != null && results.getChildCount() > 0);
		SchoolJobs.tap(results.getChildAt(0));
		// The search activity's result goes back to the profile for the intent that started it, so
		// the form receives the chosen cover.
		CampusEventJobs.returnResult(profile, searchIntent, search);
	}
}
