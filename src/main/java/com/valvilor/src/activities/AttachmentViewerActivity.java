/*
 * Shows a local file in a zoomable WebView or, for Word documents, hands it to another app through
 * a chooser. Callers use one of four start overloads, each putting a different set of extras;
 * onCreate reads them all, and a missing path finishes the activity at once. An optional share
 * menu item sends the file through a chooser and records one analytics event, chosen by which
 * context extra is present: announcement, profile or uploaded file. File URIs are built the same
 * way for viewing and sharing, with a FileProvider content URI above API 23.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.io.File;

public class AttachmentViewerActivity extends HockeyActionBarActivity {
    public static final String TITLE_BUNDLE_KEY = "TITLE_BUNDLE_KEY";
    private static final String ARG_URL_KEY = "ARG_URL_KEY";
    private static final String ARG_ANNOUNCEMENT_ID_KEY = "ARG_ANNOUNCEMENT_ID_KEY";
    private static final String ARG_ANNOUNCEMENT_DATE_KEY = "ARG_ANNOUNCEMENT_DATE_KEY";
    private static final String ARG_PROFILE_ID_KEY = "ARG_PROFILE_ID_KEY";
    private static final String ARG_FILEABLE_KEY = "ARG_FILEABLE_KEY";
    /**
     * When true, onCreateOptionsMenu shows no share item.
     */
    private static final String ARG_HIDE_MENU_ITEM_KEY = "hide_menu_item";

    private String title;
    private boolean mHideShareMenuItem;
    private String announcementId;
    private String announcementDate;
    private String profileId;
    /**
     * Uploaded-file details used only for share tracking.
     */
    private Directory.Fileable fileable;

    /**
     * Every overload sets the path extra; each adds a different subset of title, profile, fileable
     * and hide-share extras, and unset ones read back as null or false.
     */
    public static void start(Context context, String filePath, Directory.Fileable fileable) {
        Intent intent = new Intent(context, AttachmentViewerActivity.class);
        intent.putExtra(ARG_URL_KEY, filePath);
        intent.putExtra(ARG_FILEABLE_KEY, fileable);
        context.startActivity(intent);
    }

    public static void start(Context context, String filePath, String profileId, String title) {
        Intent intent = new Intent(context, AttachmentViewerActivity.class);
        intent.putExtra(ARG_URL_KEY, filePath);
        intent.putExtra(ARG_PROFILE_ID_KEY, profileId);
        intent.putExtra(TITLE_BUNDLE_KEY, title);
        context.startActivity(intent);
    }

    public static void start(Context context, String filePath, String title, boolean hideShareMenuItem) {
        Intent intent = new Intent(context, AttachmentViewerActivity.class);
        intent.putExtra(ARG_URL_KEY, filePath);
        intent.putExtra(TITLE_BUNDLE_KEY, title);
        intent.putExtra(ARG_HIDE_MENU_ITEM_KEY, hideShareMenuItem);
        context.startActivity(intent);
    }

    public static void start(Context context, String filePath, boolean hideShareMenuItem) {
        Intent intent = new Intent(context, AttachmentViewerActivity.class);
        intent.putExtra(ARG_URL_KEY, filePath);
        intent.putExtra(ARG_HIDE_MENU_ITEM_KEY, hideShareMenuItem);
        context.startActivity(intent);
    }

    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Read before setActionBar because the bar shows it.
        title = getIntent().getStringExtra(TITLE_BUNDLE_KEY);

        setActionBar();

        mUrl = getIntent().getStringExtra(ARG_URL_KEY);
        mHideShareMenuItem = getIntent().getBooleanExtra(ARG_HIDE_MENU_ITEM_KEY, false);
        announcementId = getIntent().getStringExtra(ARG_ANNOUNCEMENT_ID_KEY);
        announcementDate = getIntent().getStringExtra(ARG_ANNOUNCEMENT_DATE_KEY);
        profileId = getIntent().getStringExtra(ARG_PROFILE_ID_KEY);
        fileable = getIntent().getParcelableExtra(ARG_FILEABLE_KEY);

        // Nothing to show without a path, so the activity closes before building any view.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        // Word documents are handed to an external app instead of the WebView
        if (mUrl.endsWith("doc") || mUrl.endsWith("docx") ||
                mUrl.endsWith("DOC") || mUrl.endsWith("DOCX")) {
            // Only all-lowercase or all-uppercase suffixes match, so a name ending in "Docx" goes
            // to the WebView; the activity finishes right after the chooser starts and stays off
            // the back stack.
            openDocument(mUrl);
            finish();
        } else {
            WebView webView = new WebView(this);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            setContentView(webView);
            webView.loadUrl("file://" + mUrl);
        }

    }

    private void setActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setIcon(R.drawable.empty);
        actionBar.setTitle(title);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens the file at this path in another app chosen by the user.
     */
    private void openDocument(String name) {
        String path = getApplicationContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(name);
        Uri uri;
        // Up to API 23 a plain file URI is used; above it a content URI from the FileProvider
        // whose authority is the package name plus ".fileprovider".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(this, path + ".fileprovider", file);
        }
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimetype = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (extension.equalsIgnoreCase("") || mimetype == null) {
            intent.setDataAndType(uri, "text/*");
        } else {
            intent.setDataAndType(uri, mimetype);
        }

        // Lets the chosen app read the content URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false means no options menu is shown at all.
        if (!mHideShareMenuItem) {
            getMenuInflater().inflate(R.menu.menu_share_image, menu);
            MenuItem shareItemWihtTint = menu.findItem(R.id.share);

            Drawable drawable = shareItemWihtTint.getIcon();
            if (drawable != null) {
                // mutate keeps the white tint on this drawable instead of changing the shared
                // state other uses of the icon see.
                drawable.mutate();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.share:
                showShareDialog();

                // Only one event is sent, chosen in this order: announcement id, then profile id,
                // then fileable; with none of them nothing is tracked.
                if (!TextUtils.isEmpty(announcementId)) {
                    trackShareAnnouncementAttachment();
                } else if (!TextUtils.isEmpty(profileId)) {
                    trackShareProfileAttachment();
                } else if (fileable != null) {
                    trackShareUploadedAttachment();
                }
                break;
        }

        // Every item, share included, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds the file URI by the same API rule as openDocument and offers it to any app through a
     * chooser.
     */
    public void showShareDialog() {
        String path = getApplicationContext().getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        File file = new File(mUrl);
        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(this, path + ".fileprovider", file);
        }
        // A wildcard type lets apps of any kind appear in the chooser.
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    private void trackShareAnnouncementAttachment() {
        // Attachment Type is the path from its last dot on, so /a/b.pdf gives ".pdf".
        AnalyticsHelper.getInstance().trackEvent("Share Announcement Attachment", new Properties()
                .putValue("Announcement ID", announcementId)
                .putValue("Announcement Date", announcementDate)
                .putValue("Attachment Type", mUrl.substring(mUrl.lastIndexOf(".")))
                .putValue("Link URL", mUrl));
    }

    private void trackShareProfileAttachment() {
        AnalyticsHelper.getInstance().trackEvent("Share Profile Attachment", new Properties()
                .putValue("Profile ID", profileId)
                .putValue("Attachment Type", mUrl.substring(mUrl.lastIndexOf(".")))
                .putValue("Link URL", mUrl));
    }

    /**
     * Reads the fileable's type, id and title fields; reached only when fileable is non-null.
     */
    private void trackShareUploadedAttachment() {
        AnalyticsHelper.getInstance().trackEvent("Share Uploaded File", new Properties()
                .putValue("Document Type", fileable.type)
                .putValue("Document ID", fileable.id)
                .putValue("Document Name", fileable.title));
    }
}
