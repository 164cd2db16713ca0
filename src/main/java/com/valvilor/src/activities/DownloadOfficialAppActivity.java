/*
 * Shows a screen that promotes another app and sends the user to its store page. One of three
 * static starters puts a title and a type code into the launch intent, and the branded starter
 * also adds a logo and a link. onCreate inflates the layout, binds the view fields and calls
 * setUI, which reads those extras back to fill in the text, logo and link. The download button
 * opens that link with ACTION_VIEW; when there is no link, it shows a message and closes the
 * screen.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Image;
import com.squareup.picasso.Picasso;

public class DownloadOfficialAppActivity extends AppCompatHockeyActivity {
    /**
     * Store listing prefix. The orientation and main cases append a fixed package id to it, while
     * the branded case takes its full link from the intent.
     */
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
    private static final String SCHOOL_TITLE = "SCHOOL_TITLE";
    private static final String SCHOOL_LOGO = "SCHOOL_LOGO";
    private static final String SCHOOL_URL = "SCHOOL_URL";
    private static final String SCHOOL_TYPE = "school_type";

    /**
     * Type codes sent under SCHOOL_TYPE. setUI treats any unknown value, and a missing extra, as
     * TYPE_BRANDED.
     */
    private static final int TYPE_BRANDED = 1;
    private static final int TYPE_ORIENTATION = 2;
    private static final int TYPE_MAIN = 3;

    /**
     * A null image gives an empty logo string, which setUI reads as "no logo", so it leaves the
     * image view untouched.
     */
    public static void startForBrandedSchool(Context context, String title, Image image, String url) {
        String imageUrl = "";
        if (image != null) {
            imageUrl = image.getValidUrl();
        }
        Intent intent = new Intent(context, DownloadOfficialAppActivity.class);
        intent.putExtra(SCHOOL_TITLE, title);
        intent.putExtra(SCHOOL_LOGO, imageUrl);
        intent.putExtra(SCHOOL_URL, url);
        intent.putExtra(SCHOOL_TYPE, TYPE_BRANDED);
        context.startActivity(intent);
    }

    public static void startForOrientationSchool(Context context, String title) {
        Intent intent = new Intent(context, DownloadOfficialAppActivity.class);
        intent.putExtra(SCHOOL_TYPE, TYPE_ORIENTATION);
        intent.putExtra(SCHOOL_TITLE, title);
        context.startActivity(intent);
    }

    public static void startForMainSchool(Context context, String title) {
        Intent intent = new Intent(context, DownloadOfficialAppActivity.class);
        intent.putExtra(SCHOOL_TYPE, TYPE_MAIN);
        intent.putExtra(SCHOOL_TITLE, title);
        context.startActivity(intent);
    }

    @Bind(R.id.school_logo)
    ImageView mLogoView;
    @Bind(R.id.school_title)
    TextView mTitleView;
    @Bind(R.id.school_download)
    TextView mDescriptionView;
    @Bind(R.id.download_app)
    Button mDownloadButton;
    @Bind(R.id.root_layout)
    RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_official_app);
        // Binding must follow setContentView, because it looks the fields up in the inflated
        // layout. It must also come before setUI, which writes to those fields.
        ButterKnife.bind(this);
        setUI();
    }

    private void setUI() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setElevation(0);

        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(v -> finish());
        TextView txtTitle = ((TextView) actionBar.getCustomView().findViewById(R.id.title));
        txtTitle.setText(R.string.activity_download_app_title);

        int type = getIntent().getIntExtra(SCHOOL_TYPE, TYPE_BRANDED);
        String appTitle = getIntent().getStringExtra(SCHOOL_TITLE);
        mTitleView.setText(appTitle);
        String url;
        rootLayout.setBackgroundColor(ColorsPicker.getInstance().getPrimaryAppColor());
        switch (type) {
            case TYPE_ORIENTATION:
                mDescriptionView.setText(R.string.activity_download_orientation_app_description);
                url = GOOGLE_PLAY_URL + "com.valvilor.orientation.src";
                mLogoView.setImageResource(R.drawable.ic_orientation_app);
                break;
            case TYPE_MAIN:
                mDescriptionView.setText(R.string.activity_download_valvilor_app_description);
                url = GOOGLE_PLAY_URL + "com.involvioapp.src";
                mLogoView.setImageResource(R.drawable.ic_valvilor_app);
                break;
            case TYPE_BRANDED:
            default:
                // The description resource contains the word TITLE, which is replaced here by the
                // school title; for a title of Oak Hill, the text shows Oak Hill in its place.
                mDescriptionView.setText(getString(R.string.activity_download_app_description).replace("TITLE", appTitle));
                url = getIntent().getStringExtra(SCHOOL_URL);
                String logoUrl = getIntent().getStringExtra(SCHOOL_LOGO);
                if (!TextUtils.isEmpty(logoUrl)) {
                    // Loads the remote logo scaled to fill the view and cropped at the centre;
                    // Picasso's centerCrop needs fit or a resize to know the target size.
                    Picasso.get().load(logoUrl).centerCrop().fit().into(mLogoView);
                }
                break;
        }

        // Copied into an effectively final local so the click lambda can capture it, since url is
        // assigned in several branches.
        String finalUrl = url;
        mDownloadButton.setOnClickListener(v -> {
            // The link can be empty or null only in the branded case, when no URL was passed; then
            // the screen ends instead of launching a viewer.
            if (!TextUtils.isEmpty(finalUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)));
            } else {
                Toast.makeText(this,"App url not found.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
