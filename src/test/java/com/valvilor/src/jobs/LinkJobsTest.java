package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.AttachmentViewerActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.ImagePreviewActivity;
import com.valvilor.src.ui.fragments.MoreFolderDialogContainer;
import com.valvilor.src.ui.fragments.home.MorePagesFragment;
import com.valvilor.src.utils.AttachmentUtils;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/** Links, documents and images opened in the app. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
	private static final String NEWS = "https://campus.example/pages/news";
	private static final String HANDBOOK = "https://campus.example/files/handbook.pdf";
	private static final String CALENDAR = "https://campus.example/files/academic-calendar.pdf";
	private static final String VIEWER = "http://drive.google.com/viewerng/viewer?embedded=true&url=";

	/**
	 * A page opens in the in-app browser under its title; the options menu's share hands
	 * its link to the chooser; a file the page offers, once storage is allowed, is downloaded to
	 * Downloads under its own name.
	 */
	@Test
	public void aPageOpensItsLinkIsSharedAndItsDownloadGoesToDownloads() throws Exception {
		SchoolJobs.signedInEarlier();
		Application app = RuntimeEnvironment.getApplication();
		// as a More page of a custom section opens it (shared as a link)
		EmbeddedBrowserActivity browser = browser(from -> EmbeddedBrowserActivity.start(from, "Campus News", NEWS, true, true, false));
		WebView page = browser.findViewById(R.id.webview);
		assertEquals(NEWS, Shadows.shadowOf(page).getLastLoadedUrl());
		assertEquals("Campus News", ((TextView) browser.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());

		Intent send = LinkJobs.share(browser);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(NEWS, send.getStringExtra(Intent.EXTRA_TEXT));

		Shadows.shadowOf(page).getDownloadListener().onDownloadStart(HANDBOOK, "", "attachment; filename=\"handbook.pdf\"", "application/pdf", 500);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Shadows.shadowOf(browser).getNextStartedActivity().getAction());
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		browser.onRequestPermissionsResult(1223, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
		android.database.Cursor queued = downloads.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		DownloadManager.Request download = Shadows.shadowOf(downloads).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
		assertEquals(Uri.parse(HANDBOOK), Shadows.shadowOf(download).getUri());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "handbook.pdf")),
				Shadows.shadowOf(download).getDestination());
	}

	/**
	 * A document of a More folder opens through the online viewer and is shared as the file itself;
	 * the terms and privacy links open the app's own pages.
	 */
	@Test
	public void aPdfOpensInTheViewerAndIsSharedAsAFileTermsAndPrivacyOpenTheirPages() throws Exception {
		HomeActivity home = HomeJobs.home();
		Application app = RuntimeEnvironment.getApplication();
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(more.getView(), "Student Services") != null);
		HomeJobs.tapEntry(more.getView(), "Student Services");
		MoreFolderDialogContainer folder = (MoreFolderDialogContainer) more.getChildFragmentManager()
				.findFragmentByTag(MoreFolderDialogContainer.class.getName());
		SchoolJobs.until("the folder's pages", () -> folder.getView() != null && HomeJobs.withText(folder.getView(), "Academic Calendar") != null);
		HomeJobs.tapEntry(folder.getView(), "Academic Calendar");
		EmbeddedBrowserActivity pdf = SignInJobs.open(HomeJobs.started(home, EmbeddedBrowserActivity.class), EmbeddedBrowserActivity.class);
		assertEquals(VIEWER + CALENDAR, Shadows.shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl());
		Intent send = LinkJobs.share(pdf);
		assertEquals("*/*", send.getType());
		assertTrue(LinkJobs.read(send.getParcelableExtra(Intent.EXTRA_STREAM)).contains("Northfield Academic Calendar"));

		Intent termsLink = new Intent(Intent.ACTION_VIEW, Uri.parse("valvilor://open_terms"));
		assertEquals(EmbeddedBrowserActivity.class.getName(), app.getPackageManager().resolveActivity(termsLink, 0).activityInfo.name);
		EmbeddedBrowserActivity terms = Robolectric.buildActivity(EmbeddedBrowserActivity.class, termsLink).setup().get();
		assertEquals("http://campusapp.example/terms", Shadows.shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
		EmbeddedBrowserActivity privacy = Robolectric.buildActivity(EmbeddedBrowserActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("valvilor://open_privacy"))).setup().get();
		assertEquals("http://campusapp.example/privacy", Shadows.shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("Privacy Policy", ((TextView) privacy.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
	}

	/**
	 * A downloaded attachment opens in the attachment viewer: a PDF is shown there and shared as its
	 * file, a Word document goes to the apps that open it.
	 */
	@Test
	public void aDownloadedPdfIsShownAndAWordDocumentGoesToAChooser() throws Exception {
		SchoolJobs.signedInEarlier();
		AttachmentViewerActivity pdf = viewer(HANDBOOK, "Student Handbook");
		WebView shown = (WebView) ((android.view.ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0);
		String loaded = Shadows.shadowOf(shown).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("file://") && loaded.endsWith("/handbook.pdf"));
		android.view.View share = SchoolJobs.barAction(pdf, "Share");
		assertTrue("Share stands out from the bar", SchoolJobs.readableOnBar(pdf, share));
		SchoolJobs.tap(share);
		Intent send = LinkJobs.chosen(pdf);
		assertTrue(LinkJobs.read(send.getParcelableExtra(Intent.EXTRA_STREAM)).contains("Northfield Student Handbook"));

		AttachmentViewerActivity word = viewer("https://campus.example/files/orientation-checklist.docx", "Orientation checklist");
		Intent open = LinkJobs.chosen(word);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", open.getType());
		assertTrue(open.getData().toString().startsWith("content://" + word.getPackageName() + ".fileprovider/"));
		assertTrue(word.isFinishing());
	}

	/**
	 * A posted photo shows full screen and is shared as a picture of the app's own; a posted video
	 * goes to the player.
	 */
	@Test
	public void aPhotoIsShownAndSharedAndAVideoGoesToThePlayer() throws Exception {
		SchoolJobs.signedInEarlier();
		Activity from = Robolectric.setupActivity(Activity.class);
		// as a post's photo and video open
		ImagePreviewActivity.startWithPicture(from, "https://us.server.example/v18/files/northfield-logo.png");
		ImagePreviewActivity photo = Robolectric.buildActivity(ImagePreviewActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
		android.widget.ImageView shown = photo.findViewById(R.id.picture_iv);
		// Picasso hands its results on after a short batching delay of the looper clock
		SchoolJobs.until("the photo", () -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// the photo fills the screen, with no play button
		assertTrue(SchoolJobs.seen(shown).getHeight() > photo.getWindow().getDecorView().getHeight() / 2);
		assertEquals(android.view.View.GONE, photo.findViewById(R.id.play_btn).getVisibility());
		// its Share action stands out from the bar
		android.view.View share = SchoolJobs.barAction(photo, "Share");
		assertTrue(SchoolJobs.readableOnBar(photo, share));
		SchoolJobs.tap(share);
		Intent send = LinkJobs.chosen(photo);
		assertEquals("image/*", send.getType());
		Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(photo.getPackageName() + ".fileprovider", png.getAuthority());
		assertTrue(png.getLastPathSegment().endsWith(".png"));

		ImagePreviewActivity.startWithVideo(from, "https://us.server.example/v18/post_files/campus-tour.mp4");
		ImagePreviewActivity video = Robolectric.buildActivity(ImagePreviewActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
		android.widget.VideoView player = video.findViewById(R.id.video_vv);
		assertEquals(android.view.View.VISIBLE, player.getVisibility());
		assertEquals("https://us.server.example/v18/post_files/campus-tour.mp4", Shadows.shadowOf(player).getVideoURIString());
		assertEquals(android.view.View.GONE, video.findViewById(R.id.picture_iv).getVisibility());
	}

	/** The browser screen the app's start call opens from a screen. */
	private static EmbeddedBrowserActivity browser(java.util.function.Consumer<Activity> start) {
		Activity from = Robolectric.setupActivity(Activity.class);
		start.accept(from);
		return Robolectric.buildActivity(EmbeddedBrowserActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The file behind the url, loaded as the app loads an attachment, in the attachment viewer. */
	private static AttachmentViewerActivity viewer(String url, String title) {
		Activity from = Robolectric.setupActivity(Activity.class);
		AttachmentUtils.loadFile(from, url, path -> AttachmentViewerActivity.start(from, path, title, false));
		Intent[] next = new Intent[1];
		Wait.until("the attachment", 10, () -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(AttachmentViewerActivity.class, next[0]).setup().get();
	}
}
