/*
 * Shows one building-floor image, passed in the intent, in a zoomable WebView under a custom
 * action bar titled with the map name. onCreate reads the image and name extras first, because
 * setActionBar and setUIValues both use them. The image URL is HTML-escaped, wrapped in an img tag
 * and loaded as inline HTML.
 */
package com.valvilor.src.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.valvilor.src.R;
import com.valvilor.src.models.core.BuildingFloorImage;

import java.lang.reflect.InvocationTargetException;

public class FloorDetailsActivity extends AppCompatHockeyActivity {

    public static final String IMAGE_BUNDLE_KEY = "IMAGE_BUNDLE_KEY";
    public static final String MAP_NAME_KEY = "MAP_NAME_KEY";
    private BuildingFloorImage image;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_details);
          // The image extra must be present, since setUIValues calls image.getUrl() without a null
          // check.
          image = getIntent().getParcelableExtra(IMAGE_BUNDLE_KEY);
        name = getIntent().getStringExtra(MAP_NAME_KEY);
        setActionBar();
        setUIValues();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM alone turns off the standard title and home icon, leaving only the
        // custom title, back and done views.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View actionBarCustomView = actionBar.getCustomView();
        TextView titleView = (TextView)actionBarCustomView.findViewById(R.id.title);
        titleView.setText(name);
        actionBarCustomView.findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBarCustomView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    }

    private void setUIValues() {
        // A missing URL leaves the src empty. htmlEncode escapes quotes and angle brackets so the
        // URL cannot end the src attribute early.
        String url = "";
        if(!TextUtils.isEmpty(image.getUrl())){
            url = TextUtils.htmlEncode(image.getUrl());
        }

        WebView view = (WebView) this.findViewById(R.id.image_panel);
        view.setWebViewClient(new Callback());
        enableZoom(view);
        String myHtmlString = "<html><head><style>body{margin:auto auto;text-align:center;} img{width:100%25;} </style></head><body><img src=\"" + url +"\"></body></html>";
        // The page is passed as data, not loaded from a URL, so the image is fetched from the src
        // inside it.
        view.loadData(myHtmlString, "text/html", "UTF-8");
    }

    private void enableZoom(final WebView browser) {
        browser.getSettings().setSupportZoom(true);
        browser.getSettings().setBuiltInZoomControls(true);

        // From API 11, setDisplayZoomControls(false) hides the on-screen zoom buttons while pinch
        // zoom stays on. Older versions reach the zoom controller by reflection and hide its
        // container instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    browser.getSettings().setDisplayZoomControls(false);
                }
            };
            runnable.run();
        } else {
            ZoomButtonsController controller = null;
            try {
                controller = (ZoomButtonsController) browser.getClass().getMethod("getZoomButtonsController").invoke(browser);
            } catch (IllegalArgumentException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
            if (controller != null) {
                controller.getContainer().setVisibility(View.GONE);
            }
        }
        // Overview mode with a wide viewport makes the first render fit the page to the screen
        // width.
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
    }

    private class Callback extends  WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the clicked URL itself instead of handing it
            // to another app.
            return (false);
        }
    }
}
