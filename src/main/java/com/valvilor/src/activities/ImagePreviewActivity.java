/*
 * Shows a single picture or video full screen, optionally with a submit button that returns the
 * URI to the caller. The static start methods put the URI and the submit flag into the intent;
 * onCreate binds the views, then init reads those extras and sets up whichever of picture and
 * video is present. A successful Picasso load hides the progress bar and enables the share item
 * through invalidateOptionsMenu, which reruns onPrepareOptionsMenu. Sharing writes the shown
 * bitmap to a PNG file and sends its URI through a chooser, while submit returns the picture URI,
 * or else the video URI, with RESULT_OK.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePreviewActivity extends HockeyActionBarActivity {
    /**
     * Name of the extra under which onClickSubmit returns the chosen URI in the result intent.
     */
    public static final String URI_KEY = "uri_key";
    /**
     * These request codes let the calling fragment tell a picture result from a video result in
     * its onActivityResult.
     */
    public static final int REQUEST_PICTURE_CODE = 321;
    public static final int REQUEST_VIDEO_CODE = 322;
    public static final String TAG = ImagePreviewActivity.class.getName();
    private static final String PICTURE_URI_KEY = "picture_uri_key";
    private static final String SUBMIT_KEY = "submit_key";
    private static final String VIDEO_URI_KEY = "video_uri_key";
    @Bind(R.id.picture_iv)
    ImageView pictureImageView;
    @Bind(R.id.submit_fab)
    FloatingActionButton submitFAB;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.video_vv)
    VideoView videoView;
    @Bind(R.id.play_btn)
    View playBtn;
    MediaController mediaController;
    private String pictureUri;
    private String videoUri;
    /**
     * Starts true so the share item stays disabled until Picasso reports success; a load error
     * sets it back to true.
     */
    private boolean disableShareButton = true;
    /**
     * initPictureView sets this to false and initVideoView sets it to true; because video setup
     * runs second, a video URI hides the share item even when a picture URI is also given.
     */
    private boolean mHideShareMenuItem;

    /**
     * Opens with the submit button shown; on submit the fragment receives REQUEST_PICTURE_CODE and
     * the picture URI under URI_KEY.
     */
    public static void startToSubmitPicture(Fragment fragment, String uri) {
        Intent intent = new Intent(fragment.getContext(), ImagePreviewActivity.class);
        intent.putExtra(PICTURE_URI_KEY, uri);
        intent.putExtra(SUBMIT_KEY, true);
        fragment.startActivityForResult(intent, REQUEST_PICTURE_CODE);
    }

    public static void startToSubmitVideo(Fragment fragment, String uri) {
        Intent intent = new Intent(fragment.getContext(), ImagePreviewActivity.class);
        intent.putExtra(VIDEO_URI_KEY, uri);
        intent.putExtra(SUBMIT_KEY, true);
        fragment.startActivityForResult(intent, REQUEST_VIDEO_CODE);
    }

    public static void startWithPicture(Context context, String uri) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(PICTURE_URI_KEY, uri);
        context.startActivity(intent);
    }

    /**
     * From Lollipop on, the launch animates baseView into this screen as the shared element named
     * "image"; older versions start without the transition.
     */
    public static void startWithPictureFromView(Activity activity, String uri, View baseView) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra(PICTURE_URI_KEY, uri);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity,
                    baseView,
                    "image").toBundle());
        } else
            activity.startActivity(intent);
    }

    public static void startWithVideo(Context context, String uri) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(VIDEO_URI_KEY, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Binding has to come before init, because init and its helpers use the bound views
        // straight away.
        ButterKnife.bind(this);

        setActionBar();
        init();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0.0f);
        // An empty title leaves only the up arrow in the action bar.
        actionBar.setTitle("");
    }

    private void init() {
        pictureUri = getIntent().getStringExtra(PICTURE_URI_KEY);
        videoUri = getIntent().getStringExtra(VIDEO_URI_KEY);
        boolean withSubmitBtn = getIntent().getBooleanExtra(SUBMIT_KEY, false);

        // Callers that do not set SUBMIT_KEY get the default false, so the submit button is
        // hidden.
        submitFAB.setVisibility(!withSubmitBtn ? View.GONE : View.VISIBLE);
        initPictureView();
        initVideoView();
    }

    private void initPictureView() {
        // A null or empty picture URI hides the image view; the progress bar is then left for the
        // video setup to hide.
        if (TextUtils.isEmpty(pictureUri)) {
            pictureImageView.setVisibility(View.GONE);
        } else {
            mHideShareMenuItem = false;
            pictureImageView.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(pictureUri)
                    .into(pictureImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            disableShareButton = false;
                            // Invalidating makes the framework call onPrepareOptionsMenu again,
                            // and it now sees disableShareButton as false and enables the share
                            // item.
                            invalidateOptionsMenu();
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                            // The menu is not invalidated here, so the share item keeps the
                            // disabled look it was first given.
                            disableShareButton = true;
                            Toast.makeText(ImagePreviewActivity.this, R.string.toast_failed_to_load_attachment, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    private void initVideoView() {
        if (TextUtils.isEmpty(videoUri)) {
            videoView.setVisibility(View.GONE);
        } else {
            mHideShareMenuItem = true;
            videoView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(videoUri);
            // Kept in a field so onClickPlay can show the playback controls when the user starts
            // the video.
            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    progressBar.setVisibility(View.GONE);
                    playBtn.setVisibility(View.VISIBLE);
                    // Puts playback at the start, so the first tap on play begins from the
                    // beginning.
                    videoView.seekTo(0);
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Showing the play button again at the end lets the user replay the video
                    // through onClickPlay.
                    playBtn.setVisibility(View.VISIBLE);
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ImagePreviewActivity.this, R.string.error_load_video, Toast.LENGTH_LONG).show();
                    // Returning true marks the error as handled, so VideoView shows no dialog of
                    // its own and the play button stays hidden.
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the menu from being shown at all, so video previews never get a
        // share item.
        if (mHideShareMenuItem) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_share_image, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The share item is handled here and then still passed on to the superclass, as every
            // other item is.
            case R.id.share:
                showShareDialog();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.share);
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            // Mutating gives this item its own drawable state, so the white tint and the alpha
            // changes below do not reach other users of the same icon resource.
            drawable.mutate();
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        if (disableShareButton) {
            item.setEnabled(false);
            // An alpha of 130 out of 255 draws the icon at about half opacity, marking it as
            // disabled.
            item.getIcon().setAlpha(130);
        } else {
            item.setEnabled(true);
            item.getIcon().setAlpha(255);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    public void showShareDialog() {
        // Shares the bitmap the ImageView currently displays rather than loading pictureUri again.
        Uri bmpUri = getLocalBitmapUri(pictureImageView);
        // A null URI means there was no bitmap to save or saving failed, and then no chooser is
        // opened.
        if (bmpUri != null) {
            // Construct a ShareIntent with link to image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // Launch sharing dialog for image
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        }
    }

    // Returns the URI path to the Bitmap displayed in specified ImageView
    public Uri getLocalBitmapUri(ImageView imageView) {
        // The package name becomes the FileProvider authority used further down.
        String packageName = getApplicationContext().getPackageName();

        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        Uri bmpUri = null;
        // Only a BitmapDrawable can hand back a bitmap; if the view shows any other drawable, or
        // none, the method returns null.
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        try {
            // Store image to the app's external pictures directory

            File file = new File(getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            // The current time in the file name gives each share its own file, and this method
            // never deletes these files.
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90 for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                bmpUri = Uri.fromFile(file);
            else
                bmpUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", file);
        } catch (IOException e) {
            // When writing fails, bmpUri stays null and the caller skips sharing.
            e.printStackTrace();
        }
        return bmpUri;
    }

    @OnClick(R.id.submit_fab)
    void onClickSubmit() {
        Intent intent = new Intent();
        // The picture URI wins when both are present; when both are empty the result extra is
        // null.
        if (!TextUtils.isEmpty(pictureUri)) {
            intent.putExtra(URI_KEY, pictureUri);
        } else {
            intent.putExtra(URI_KEY, videoUri);
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.play_btn)
    void onClickPlay() {
        // INVISIBLE hides the button but keeps its layout space, so nothing shifts while the video
        // plays.
        playBtn.setVisibility(View.INVISIBLE);
        videoView.start();
        // mediaController is created only when a video URI is present, and the play button is
        // shown only after that video is prepared.
        mediaController.show();
    }
}
