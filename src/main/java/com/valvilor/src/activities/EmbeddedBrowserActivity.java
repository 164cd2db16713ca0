package com.valvilor.src.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.fragments.dialogs.EmbeddedBrowserControlsDialog;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.AttachmentUtils;
import com.valvilor.src.utils.Utils;
import com.segment.analytics.Properties;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the listeners of the controls dialog, the custom alert dialog and the error view, so
 * those components call back into this activity for navigation, dialog button clicks and reload.
 */
@SuppressLint("NewApi")
public class EmbeddedBrowserActivity extends AppCompatHockeyActivity implements
        EmbeddedBrowserControlsDialog.BrowserControlActionsListener,
        CustomAlertDialog.DialogListener, PageErrorView.PageErrorViewCallback {

    public static final String TAG = EmbeddedBrowserActivity.class.getName();

    /**
     * Optional hooks that a subclass stores in embeddedBrowserAPICalls. MyWebViewClient calls the
     * page-start and page-finish hooks after its own UI work. When the hooks are set, only
     * shouldOverrideUrlLoading decides URL loading: returning true blocks the load, and the
     * built-in handling of non-http schemes is skipped.
     */
    public interface EmbeddedBrowserAPICalls{
        void onPageStarted(final WebView view, String url, Bitmap favicon);
        void onPageFinished(final WebView view, String url);
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    private static final String SNAPACHAT = "snapchat";
    public static final String WEBVIEW_ERROR_LEVEL_WARNING = "WARNING";

    /**
     * Matched as a substring of the WebView error description in onReceivedError to tell an
     * offline failure from other load errors.
     */
    public static final String WEBVIEW_ERROR_NO_INTERENT ="ERR_INTERNET_DISCONNECTED";

    /**
     * Passed when the external-browser dialog is built and checked in both click callbacks, so
     * clicks from any other CustomAlertDialog are ignored here.
     */
    private static final int OPEN_BROWSER_DIALOG_ID = 4;


    /**
     * This field and the next two hold the arguments of the most recent download request. They are
     * kept so onRequestPermissionsResult can restart the same download after the storage
     * permission prompt; a newer download overwrites them.
     */
    public String mWebLinkurl;

    private String mContentDisposition;

    private String mMimetype;

    private Context mContext;

    PageErrorView errorView;

    public static final String PROFILE_ID_BUNDLE_KEY = "PROFILE_ID_BUNDLE_KEY";

    public static final String CCR_PDF_BUNDLE_KEY = "CCR_PDF_BUNDLE_KEY";

    public static final String CONTENT_URL_BUNDLE_KEY = "WEB_CONTENT_URL_BUNDLE_KEY";

    public static final String TITLE_BUNDLE_KEY = "TITLE_BUNDLE_KEY";

    public static final String SHOW_SHARE_BUNDLE_KEY = "SHOW_SHARE_BUNDLE_KEY";

    public static final String SHARE_URL_BUNDLE_KEY = "SHARE_URL_BUNDLE_KEY";

    protected WebView browser;

    /**
     * the url of the webpage with internet connection
     */
    private String baseUrl;

    /**
     * The URL actually handed to the WebView. It equals baseUrl, or baseUrl behind the document
     * viewer prefix. baseUrl itself keeps the raw file URL for sharing, the external browser and
     * analytics.
     */
    private String contentUrl;

    /**
     * True between onResume and onStop. The share download callback checks it so a late download
     * does not open a chooser or toast while the activity is hidden.
     */
    private boolean isInForeground;

    private ProgressBar loadingProgressBar;

    /**
     * Separate from the page progress bar, and visible only while onShare is fetching the file to
     * attach.
     */
    private ProgressBar loadingProgressBarShare;

    private String title;

    private String profileId;

    /**
     * When true, share sends the current page URL as text. When false, it downloads baseUrl and
     * shares the file. onCreate forces it to false for image and document URLs.
     */
    private boolean shareUrl;

    /**
     * When true, onCreate skips setActionBar. A subclass must set it before onCreate reaches that
     * check.
     */
    protected boolean isFromSSOWebView;

    protected EmbeddedBrowserAPICalls embeddedBrowserAPICalls;

    /**
     * Selects the CCR PDF analytics events for both viewing and sharing, and takes precedence over
     * the profile attachment event.
     */
    private boolean ccrPDF;

    /**
     * Delegates with showShare and ccrPDF both false, so the controls popup has no share entry.
     */
    public static void start(Context context, String title, String url) {
        start(context, title, url, false);
    }

    // Open content diretly and enable share
    public static void start(Context context, String title, String url, String profileId) {
        Intent intent = new Intent(context, EmbeddedBrowserActivity.class);
        intent.putExtra(CONTENT_URL_BUNDLE_KEY, url);
        intent.putExtra(TITLE_BUNDLE_KEY, title);
        intent.putExtra(PROFILE_ID_BUNDLE_KEY, profileId);
        // SHARE_URL is not put here, so shareUrl stays false and sharing downloads the file. The
        // profile id later turns on the profile-attachment share event.
        intent.putExtra(SHOW_SHARE_BUNDLE_KEY, true);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, boolean showShare) {
        start(context, title, url, showShare, false);
    }

    /**
     * The share-URL extra is left out here, so onCreate reads false and share sends the file
     * rather than the page link.
     */
    public static void start(Context context, String title, String url, boolean showShare, boolean ccrPDF) {
        Intent intent = new Intent(context, EmbeddedBrowserActivity.class);
        intent.putExtra(CONTENT_URL_BUNDLE_KEY, url);
        intent.putExtra(TITLE_BUNDLE_KEY, title);
        intent.putExtra(SHOW_SHARE_BUNDLE_KEY, showShare);
        intent.putExtra(CCR_PDF_BUNDLE_KEY, ccrPDF);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, boolean showShare, boolean shareUrl, boolean ccrPDF) {
        Intent intent = new Intent(context, EmbeddedBrowserActivity.class);
        intent.putExtra(CONTENT_URL_BUNDLE_KEY, url);
        intent.putExtra(TITLE_BUNDLE_KEY, title);
        intent.putExtra(SHOW_SHARE_BUNDLE_KEY, showShare);
        intent.putExtra(CCR_PDF_BUNDLE_KEY, ccrPDF);
        intent.putExtra(SHARE_URL_BUNDLE_KEY, shareUrl);
        context.startActivity(intent);
    }

    private boolean mUseActionbarColors;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The layout comes from getContentView so a subclass can swap it. If inflation fails, the
        // activity shows a toast and closes before any field is used.
        try {
            setContentView(getContentView());
        } catch (InflateException e) {
            String errorInflateMessage = getString(R.string.web_view_inflate_error_message);
            Toast.makeText(this, errorInflateMessage, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A data URI chooses a fixed privacy or terms page by substring match. Any other URI
        // leaves baseUrl null, which the empty check below turns into finish(). On this path the
        // share, CCR and share-URL flags keep their default false.
        Uri uri = getIntent().getData();
        if (uri != null) {

            String uriData = uri.toString();
            if (uriData.contains("open_privacy")) {
                baseUrl = "http://campusapp.example/privacy";
                title = "Privacy Policy";
                AnalyticsHelper.getInstance().trackEvent("View Privacy Policy");
            } else if (uriData.contains("open_terms")) {
                baseUrl = "http://campusapp.example/terms";
                title = "Terms";
                AnalyticsHelper.getInstance().trackEvent("View Terms");
            }

        } else {
            baseUrl = getIntent().getStringExtra(CONTENT_URL_BUNDLE_KEY);
            title = getIntent().getStringExtra(TITLE_BUNDLE_KEY);
            profileId = getIntent().getStringExtra(PROFILE_ID_BUNDLE_KEY);
            showShare = getIntent().getBooleanExtra(SHOW_SHARE_BUNDLE_KEY, false);
            ccrPDF = getIntent().getBooleanExtra(CCR_PDF_BUNDLE_KEY, false);
            shareUrl = getIntent().getBooleanExtra(SHARE_URL_BUNDLE_KEY, false);
            mUseActionbarColors = true;
        }

        browser = findViewById(R.id.webview);

        // A layout without the webview id, or a launch with no URL, closes the activity at once
        // rather than leaving an empty screen.
        if (browser == null || TextUtils.isEmpty(baseUrl)) {
            finish();
            return;
        }

        browser.setWebViewClient(new MyWebViewClient());

        // Logs only WARNING and ERROR console messages and then defers to the default handling.
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.WARNING) ||
                        consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
                    Log.d(TAG, "Console Message: " + consoleMessage.message() + " Console MessageLevel: " + consoleMessage.messageLevel());
                }

                return super.onConsoleMessage(consoleMessage);
            }

        });

        browser.setWebViewClient(new MyWebViewClient());

        loadingProgressBar = findViewById(R.id.progressBar);

        loadingProgressBarShare = findViewById(R.id.progressBar_share);

        errorView = findViewById(R.id.error_view);

        browser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:

                        FragmentManager fragmentManager;
                        fragmentManager = getSupportFragmentManager();
                        // Looks the popup up by its class-name tag, the same tag openBrowserMenu
                        // uses when it shows it.
                        EmbeddedBrowserControlsDialog embeddedBrowserControlsDialog =
                                (EmbeddedBrowserControlsDialog) fragmentManager.findFragmentByTag(EmbeddedBrowserControlsDialog.class.getName());

                        // Dismiss popup when the webview is scrolled or touch is released
                        if (embeddedBrowserControlsDialog != null) {
                            embeddedBrowserControlsDialog.dismiss();
                        }
                        break;
                }

                // Return false so that WebView can handle usual scrolling behaviour as well
                return false;
            }
        });

        enableZoom();

        browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        browser.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {

                // The arguments are saved before the permission check. If the permission is
                // missing, the request is sent and the download waits for
                // onRequestPermissionsResult.
                mWebLinkurl = url;
                mContentDisposition = contentDisposition;
                mMimetype = mimetype;

                if (checkExternalStoragePermission()) {
                    // Start download
                    startDownlaod(url, contentDisposition, mimetype);
                }

            }
        });

        //Enable javascript
        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        setUIActions();

        // Subclasses that set isFromSSOWebView keep whatever action bar their theme gives.
        if (!isFromSSOWebView) {
            setActionBar();
        }

        if (!baseUrl.toLowerCase().startsWith("http://") && !baseUrl.toLowerCase().startsWith("https://"))
            baseUrl = "http://" + baseUrl;

        contentUrl = baseUrl;
        // Image URLs always get the share entry, and share sends the image file rather than the
        // page link.
        if (contentUrl.toLowerCase().endsWith(".png") || contentUrl.toLowerCase().endsWith(".jpg")) {

            showShare = true;
            shareUrl = false;
        }

        // Office, PDF and RTF URLs are shown through the viewer prefix, which is added only once
        // even if the URL already carries it. Share is enabled as a file share, using the
        // unwrapped baseUrl.
        if (checkDocType(contentUrl)) {
            showShare = true;
            shareUrl = false;
            if (!contentUrl.contains("http://drive.google.com/viewerng/viewer?embedded=true&url=") &&
                    !contentUrl.contains("https://drive.google.com/viewerng/viewer?embedded=true&url="))
                contentUrl = "http://drive.google.com/viewerng/viewer?embedded=true&url=" + contentUrl;
        }

        browser.loadUrl(contentUrl);

        // Track CCR PDF view
        if (ccrPDF) {
            AnalyticsHelper.getInstance().trackEvent("View CCR PDF");
        }
    }

    /**
     * Does nothing for an empty URL. Otherwise it saves into the public Downloads folder under a
     * name guessed from the URL, the content-disposition header and the MIME type. A completion
     * notification appears, and a toast shows right after the download is queued.
     */
    private void startDownlaod(String url, String contentDisposition, String mimetype) {
        if (!TextUtils.isEmpty(url)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType(mimetype);
            request.setDescription("Downloading File");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, contentDisposition, mimetype));

            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(getApplicationContext(), R.string.downloading_progress, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Override point for subclasses. Whatever layout is returned must contain the webview,
     * progressBar, progressBar_share and error_view ids that onCreate looks up.
     */
    protected int getContentView(){
        return  R.layout.activity_embedded_browser;
    }

    void showExternalDialog(){
        // Skipped while the activity is closing. commitAllowingStateLoss lets the dialog be added
        // even after state has been saved. The answer arrives in onPositiveClick or
        // onNegativeClick under OPEN_BROWSER_DIALOG_ID.
        if (!isFinishing() && !isDestroyed()) {
            CustomAlertDialog dialog = new CustomAlertDialog.Builder()
                    .setTitle("Whoops!")
                    .setMessage("We are not able to display this page. Do you want to open it in external browser?")
                    .setPositiveButton("Open in Browser")
                    .setNegativeButton("No").build(OPEN_BROWSER_DIALOG_ID);
            getSupportFragmentManager().beginTransaction().add(dialog, "Dialog").commitAllowingStateLoss();
        }
    }

    @Override
    public void onPositiveClick(int dialogId) {
        // Hands baseUrl, not the page currently shown, to another app. If no app can open it, the
        // exception is dropped, and the activity finishes in both cases.
        if (OPEN_BROWSER_DIALOG_ID == dialogId) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(baseUrl));
                startActivity(intent);

            } catch (ActivityNotFoundException e) {

            }
            finish();
        }
    }

    @Override
    public void onNegativeClick(int dialogId) {
        if (OPEN_BROWSER_DIALOG_ID == dialogId) {
            finish();
        }
    }

    /**
     * Replaces the standard title with a custom left-aligned view. Its back button closes the
     * activity instead of stepping back through WebView history; history navigation lives in the
     * controls popup.
     */
    private void setActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        View backButton = actionBar.getCustomView().findViewById(R.id.actionbar_back_button);
        backButton.setOnClickListener(view -> finish());

        final TextView titleView = actionBar.getCustomView().findViewById(R.id.title);
        titleView.setText(title);
    }

    private void setUIActions() {
    }

    /**
     * Turns on pinch zoom through the built-in controls but hides the on-screen zoom buttons. API
     * 11 and later use setDisplayZoomControls(false). Older versions fetch the hidden
     * ZoomButtonsController by reflection and hide its container; any reflection failure is only
     * printed, and pinch zoom still works. Overview mode with a wide viewport makes pages open
     * zoomed out to fit the width.
     */
    void enableZoom() {
        browser.getSettings().setSupportZoom(true);
        browser.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            browser.getSettings().setDisplayZoomControls(false);
        } else {
            ZoomButtonsController zoomController = null;
            try {
                zoomController = (ZoomButtonsController) browser.getClass().getMethod("getZoomButtonsController")
                        .invoke(browser);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (zoomController != null)
                zoomController.getContainer().setVisibility(View.GONE);
        }
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
    }

    /**
     * Toggles the controls popup. When none is showing, it creates one with the current
     * back/forward availability and the showShare flag. When one is showing, it dismisses it.
     */
    private void openBrowserMenu() {
        FragmentManager fragmentManager;
        fragmentManager = getSupportFragmentManager();
        EmbeddedBrowserControlsDialog embeddedBrowserControlsDialog =
                (EmbeddedBrowserControlsDialog) fragmentManager.findFragmentByTag(EmbeddedBrowserControlsDialog.class.getName());

        if (embeddedBrowserControlsDialog == null) {

            EmbeddedBrowserControlsDialog dialog = EmbeddedBrowserControlsDialog.newInstance(
                    browser.canGoBack(), browser.canGoForward(), showShare);
            dialog.show(getSupportFragmentManager(), EmbeddedBrowserControlsDialog.class.getName());

        } else {

            embeddedBrowserControlsDialog.dismiss();
        }
    }

    // Webview interface callbacks : START

    @Override
    public String getBrowserCurrentUrl() {

        return browser == null ? "" : browser.getUrl();
    }

    @Override
    public void onBrowserBackward() {

        // The icons are refreshed before navigation starts; onPageStarted and onPageFinished
        // refresh them again once history has changed.
        updateUIState();
        browser.goBack();
    }

    @Override
    public void onBrowserForward() {

        updateUIState();
        browser.goForward();
    }

    @Override
    public void onBrowserRefresh() {

        updateUIState();
        browser.reload();
    }

    @Override
    public void onShare() {

        // The package name forms the FileProvider authority, as package name plus ".fileprovider",
        // used on newer versions below.
        final String packageName = getApplicationContext().getPackageName();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (shareUrl) {

            shareIntent.putExtra(Intent.EXTRA_TEXT, browser.getUrl());
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));

        } else {

            loadingProgressBarShare.setVisibility(View.VISIBLE);
            // Downloads baseUrl, the original file rather than any page navigated to later, and
            // calls back with a local path. The progress bar is hidden even if the activity is no
            // longer in the foreground. An empty path means the download failed and shows a toast.
            AttachmentUtils.loadFile(EmbeddedBrowserActivity.this, baseUrl, filePath -> {

                loadingProgressBarShare.setVisibility(View.GONE);

                if (isInForeground) {

                    if (!TextUtils.isEmpty(filePath)) {

                        File file = new File(filePath);
                        shareIntent.setType("*/*");
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        } else {
                            Uri photoURI = FileProvider.getUriForFile(EmbeddedBrowserActivity.this,
                                    packageName + ".fileprovider", file);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        }
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));

                    } else {

                        Toast.makeText(EmbeddedBrowserActivity.this, "Failed to download attachment.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Track share event
        if (ccrPDF) {

            AnalyticsHelper.getInstance().trackEvent("Share CCR PDF");

        } else if (!TextUtils.isEmpty(profileId)) {

            trackShareProfileAttachment();
        }

    }

    @Override
    protected void onStop() {

        super.onStop();
        isInForeground = false;
    }

    @Override
    public void onResume() {

        super.onResume();
        isInForeground = true;
    }

    // Webview interface callbacks : END

    private void updateUIState() {
        // Does nothing unless the controls popup is showing. Otherwise it swaps the back and
        // forward icons between their enabled and disabled drawables to match the WebView history.
        FragmentManager fragmentManager;
        fragmentManager = getSupportFragmentManager();
        EmbeddedBrowserControlsDialog embeddedBrowserControlsDialog =
                (EmbeddedBrowserControlsDialog) fragmentManager.findFragmentByTag(EmbeddedBrowserControlsDialog.class.getName());

        if (embeddedBrowserControlsDialog != null) {

            ImageView backIcon = embeddedBrowserControlsDialog.getBrowserBackwardImageView();
            ImageView forwardIcon = embeddedBrowserControlsDialog.getBrowserForwardImageView();

            if (browser.canGoBack()) {
                backIcon.setImageResource(R.drawable.ic_browser_backward_enabled);
            } else {
                backIcon.setImageResource(R.drawable.ic_browser_backward_disabled);
            }

            if (browser.canGoForward()) {
                forwardIcon.setImageResource(R.drawable.ic_browser_forward_enabled);
            } else {
                forwardIcon.setImageResource(R.drawable.ic_browser_forward_disabled);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_embedded_browser, menu);
        final MenuItem menuDots = menu.findItem(R.id.options);
        final Drawable drawable = menuDots.getIcon();
        if (drawable != null) {
            // mutate() gives this menu its own drawable state, so the tint does not change other
            // places that share the same icon resource.
            drawable.mutate();
            drawable.setColorFilter(ColorsPicker.getInstance()
                    .getPrimaryAppColor(), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.options:
                openBrowserMenu();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    private boolean showShare;
    /**
     * The attachment type is the part of baseUrl from its last dot onward. For example, a link
     * ending in "report.pdf" is recorded as ".pdf".
     */
    private void trackShareProfileAttachment() {
        AnalyticsHelper.getInstance().trackEvent("Share Profile Attachment",
                new Properties()
                        .putValue("Profile ID", profileId)
                        .putValue("Attachment Type",
                                baseUrl.substring(baseUrl.lastIndexOf(".")))
                        .putValue("Link URL", baseUrl));
    }

    @Override
    public void onReloadClicked() {
        // Only acts when the network is back. onReceivedError replaced the failed page with
        // about:blank, so going back one step reloads the page that failed. With no history, only
        // the error view is hidden.
        if(ValvilorApplication.isNetworkAvailable()){

            loadingProgressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            if( browser.canGoBack()) {
                browser.goBack();
                updateUIState();
            }
        }
    }

    /**
     * Sends page events to the progress bar, the control icons, the error view and the optional
     * subclass hooks.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // With hooks set, only the hook's answer counts: true blocks the load and false lets
            // the WebView load it. Without hooks, any URL not starting with "http" (which covers
            // https) goes to an app via ACTION_VIEW and the activity finishes. If no app matches,
            // the load is still blocked and the page stays.
            if (embeddedBrowserAPICalls != null) {
                boolean overrideUrlLoading = embeddedBrowserAPICalls.shouldOverrideUrlLoading(view, url);
                if (overrideUrlLoading)
                    return true;
            } else {
                if (!url.startsWith("http")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        finish();
                    }

                    return true;
                }
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The icon refresh here makes the popup reflect history as soon as a new load begins.
            loadingProgressBar.setVisibility(View.VISIBLE);
            updateUIState();

            if (embeddedBrowserAPICalls != null)
                embeddedBrowserAPICalls.onPageStarted(view, url, favicon);

            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {

            loadingProgressBar.setVisibility(View.GONE);

            // Intent-style URLs can carry a fallback in "S.browser_fallback_url=" up to the next
            // ';'. The value is URL-decoded, so "%3A%2F%2F" becomes "://", and loaded only if it
            // is http or https. While a fallback is found, the finish hooks and the icon refresh
            // are skipped for this page.
            String tokenRegex = "S.browser_fallback_url=(.*?);";
            Pattern tokenPattern = Pattern.compile(tokenRegex);
            Matcher tokenMatcher = tokenPattern.matcher(url);
            String fallbackUrl = "";
            if (tokenMatcher.find()) {
                fallbackUrl = tokenMatcher.group(1).trim();
            }
            if (!TextUtils.isEmpty(fallbackUrl)) {

                try {
                    fallbackUrl = URLDecoder.decode(fallbackUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (URLUtil.isHttpsUrl(fallbackUrl) || URLUtil.isHttpUrl(fallbackUrl)) {
                    browser.loadUrl(fallbackUrl);
                }

            } else {
                updateUIState();
                if (embeddedBrowserAPICalls != null)
                    embeddedBrowserAPICalls.onPageFinished(view, url);

                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Reacts only to the offline error. The page is replaced with about:blank so the
            // WebView's own error page is not shown. The visibility check keeps the error view
            // from being set up again for each failing resource, and all other errors are ignored.
            if(error != null && error.getDescription().toString().contains(WEBVIEW_ERROR_NO_INTERENT)){

                if(errorView.getVisibility() != View.VISIBLE) {
                    view.loadUrl("about:blank");
                    errorView.init(mContext, EmbeddedBrowserActivity.this, 0);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (error != null) {
                String url = error.getUrl();
                String truncatedUrl = "";

                String tokenRegex = "//(.*?)/";
                Pattern tokenPattern = Pattern.compile(tokenRegex);
                Matcher tokenMatcher = tokenPattern.matcher(url);
                if (tokenMatcher.find()) {
                    truncatedUrl = tokenMatcher.group(1).trim();
                }

                int errorNumber = error.getPrimaryError();

                switch (errorNumber) {

                    case SslError.SSL_NOTYETVALID:
                    case SslError.SSL_EXPIRED:
                    case SslError.SSL_UNTRUSTED:
                    case SslError.SSL_DATE_INVALID:
                    case SslError.SSL_INVALID:

                        Toast.makeText(EmbeddedBrowserActivity.this,
                                getString(R.string.ssl_error_webview_message,
                                        truncatedUrl),
                                Toast.LENGTH_SHORT).show();

                        break;
                }
            }

            // The load is cancelled for every SSL error, whether or not a toast was shown.
            handler.cancel();
        }
    }

    /**
     * Compares suffixes after lower-casing, so "A.PDF" matches. Null returns false, and so does a
     * URL with a query after the extension, such as "a.pdf?x=1".
     */
    public boolean checkDocType(String contentUrl) {
        if (contentUrl != null &&
                (contentUrl.toLowerCase().endsWith(".doc") ||
                        contentUrl.toLowerCase().endsWith(".xls") ||
                        contentUrl.toLowerCase().endsWith(".ppt") ||
                        contentUrl.toLowerCase().endsWith(".pptx") ||
                        contentUrl.toLowerCase().endsWith(".pdf") ||
                        contentUrl.toLowerCase().endsWith(".docx") ||
                        contentUrl.toLowerCase().endsWith(".xlsx") ||
                        contentUrl.toLowerCase().endsWith(".rtf")))
            return true;
        else
            return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ValvilorApplication.REQUEST_EXTERNAL_STORAGE_PERMISSION) {
            // An empty result array, which happens when the request is cancelled, counts as a
            // denial and shows the error dialog. On a grant, the saved arguments are used to start
            // the download.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Start download here
                startDownlaod(mWebLinkurl, mContentDisposition, mMimetype);
            } else {
                showPermissionErrorDialog();
            }
        }
    }

    /**
     * Below Android M the permission comes at install time, so this returns true. On M and later,
     * if the permission is missing, it sends the request and returns false so the caller waits for
     * onRequestPermissionsResult.
     */
    private boolean checkExternalStoragePermission() {
        boolean isAllowed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Utils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isAllowed = false;

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ValvilorApplication.REQUEST_EXTERNAL_STORAGE_PERMISSION);
        }
        return isAllowed;
    }

    private void showPermissionErrorDialog() {
        // The dismiss button has no action; the download is simply not started.
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(R.string.storage_error)
                .setMessage(R.string.no_critical_permissions)
                .setPositiveButton(R.string.dismiss, null)
                .create();
        alert.show();
    }
}
