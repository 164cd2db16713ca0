/*
 * Opens the URL from the intent in a WebView. An empty URL shows a toast and closes the screen.
 * isImageUrl checks the URL's extension. Image URLs are wrapped by loadImage in generated HTML,
 * and other URLs load directly. The same WebView handles back navigation and is destroyed with the
 * activity.
 */
package com.valvilor.src.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;

import java.util.Locale;

/**
 * Shows one URL full screen under a centered title: an image is shown scaled to the screen width
 * and zoomable on a plain background, any other URL is loaded as a page. Extras: "url" (required),
 * "title" and "color" (background colour, white by default).
 */
public class WebViewActivity extends AppCompatHockeyActivity {

    public static final String TITLE_EXTRA = "title";
    public static final String URL_EXTRA = "url";
    public static final String COLOR_EXTRA = "color";

    /**
     * Compared after lower-casing and dropping the query, so the match ignores case.
     */
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String url = getIntent().getStringExtra(URL_EXTRA);
        setActionBar(getIntent().getStringExtra(TITLE_EXTRA));
        // Nothing to show, e.g. an event without a picture: the screen closes at once.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.web_view_inflate_error_message, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Used both for the WebView background and inside the image page's CSS.
        int backgroundColor = getIntent().getIntExtra(COLOR_EXTRA, Color.WHITE);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.web_view_progress_bar);
        setUpWebView(backgroundColor);
        // An image URL goes through the HTML wrapper, and any other URL loads directly.
        if (isImageUrl(url)) {
            loadImage(url, backgroundColor);
        } else {
            webView.loadUrl(url);
        }
    }

    private void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The centered layout has its own back button, so the up arrow is turned off and the done
        // button is hidden.
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View customView = actionBar.getCustomView();
        ((TextView) customView.findViewById(R.id.title)).setText(title != null ? title : "");
        // The custom back button closes the screen. It does not go back in the page history as
        // onBackPressed does.
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(v -> finish());
        customView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    }

    private void setUpWebView(int backgroundColor) {
        webView.setBackgroundColor(backgroundColor);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Overview mode together with a wide viewport fits a wide page to the screen width at
        // first. Built-in zoom without on-screen controls then allows pinch zoom.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Links stay inside this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible while progress is below 100, so it reappears for each new
                // page load.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private static boolean isImageUrl(String url) {
        // A URL whose path ends in Photo.JPG followed by ?w=200 becomes ...photo.jpg after
        // lower-casing and cutting at '?', so it matches ".jpg".
        String path = url.toLowerCase(Locale.US);
        int queryStart = path.indexOf('?');
        if (queryStart >= 0) {
            path = path.substring(0, queryStart);
        }
        for (String extension : IMAGE_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Centers the picture on the background colour at the full screen width. The URL is
     * HTML-escaped so it cannot break out of the src attribute.
     */
    private void loadImage(String url, int backgroundColor) {
        // The mask drops the alpha byte. Color.WHITE gives "#FFFFFF", and 0xFF2196F3 gives
        // "#2196F3".
        String color = String.format("#%06X", 0xFFFFFF & backgroundColor);
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>html,body{margin:0;height:100%;background:" + color + ";}"
                + "body{display:flex;align-items:center;justify-content:center;}"
                + "img{width:100%;height:auto;}</style></head><body><img src=\""
                + TextUtils.htmlEncode(url) + "\"/></body></html>";
        // No base URL is given, so the image src is loaded as written in the intent.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and leaves the screen only when no earlier page
        // is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // webView is still null when onCreate closed the screen early for an empty URL.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
