/*
 * Shows the comments for one event. An Event parcelable arrives through startActivity; its name
 * and picture head the screen, and a CommentsFragment below holds the comment list. The centered
 * custom action bar offers only a back button. Tapping the picture opens it full screen in
 * WebViewActivity. The back key goes to the fragment first so it can handle the press itself.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.ui.fragments.CommentsFragment;
import com.valvilor.src.utils.UIUtils;

public class EventCommentsActivity extends HockeyActionBarActivity implements View.OnClickListener{
    public static final String EVENT_INTENT_EXTRA = "EVENT_INTENT_EXTRA";
    public static final String EVENT_COMMENT_ID_INTENT_EXTRA = "EVENT_COMMENT_ID_INTENT_EXTRA";
    private Event event;
    /**
     * URL chosen by the event image's getValidUrl. It stays null when the event has no image, and
     * both the header picture and the full-screen view use it.
     */
    private String imageUrl;

    public static void startActivity(Context context, Event event){
        Intent intent = new Intent(context, EventCommentsActivity.class);
        intent.putExtra(EVENT_INTENT_EXTRA, event);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_comments);

        // The event extra is required, because every later step reads the event field.
        event = getIntent().getParcelableExtra(EVENT_INTENT_EXTRA);
        Image image = event.getImage();
        if( image != null) imageUrl = image.getValidUrl();
        // Action bar setup and view filling run before the fragment is added; the fragment is
        // built from the event already stored above.
        setActionBar();
        setUIValues();
        setUIActions();
        addCommentsFragment();
    }

    private void setUIValues(){
        ImageView eventImage  = (ImageView)findViewById(R.id.event_image);
        TextView eventTitle = (TextView)findViewById(R.id.event_title);
        eventTitle.setText(event.getName());
        UIUtils.loadHTTPImageUrl(this, eventImage, imageUrl);
    }

    private void setUIActions(){
        findViewById(R.id.event_image).setOnClickListener(this);
    }

    private void setActionBar(){
        String title=getString(R.string.activity_title_comments);
        ActionBar actionBar = getSupportActionBar();
        // Only the custom view is shown, so the centered layout and its own back button replace
        // the standard title and home arrow.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        View actionBarCustomView = actionBar.getCustomView();

        TextView titleView = (TextView) actionBarCustomView.findViewById(R.id.title);
        titleView.setText(title);
        actionBarCustomView.findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The action bar layout's done button has no role on this screen, so it is hidden.
        actionBarCustomView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    }

    private void addCommentsFragment(){
        // On recreation the fragment manager restores the existing fragment under its tag. A new
        // one is added only when none is found, which prevents two stacked comment lists.
        CommentsFragment fragment =  (CommentsFragment)getSupportFragmentManager().findFragmentByTag(CommentsFragment.TAG);
        if (fragment == null){
            fragment = CommentsFragment.newInstance(event);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, CommentsFragment.TAG)
                    .commit();
        }
    }



    @Override
    public void onClick(View view) {
        // Only the event picture registers this activity as its listener, so other ids fall
        // through with no action.
        switch (view.getId()){
            case R.id.event_image:
                showFullScreenImage();
                break;
        }
    }

    private void showFullScreenImage(){
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("title", event.getName());
        i.putExtra("url", imageUrl);
        // Passes black as the color extra for the full-screen viewer.
        i.putExtra("color", Color.BLACK);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        CommentsFragment fragment = (CommentsFragment)getSupportFragmentManager().findFragmentByTag(CommentsFragment.TAG);
        // The fragment returns true when it handled the back press itself; only otherwise does the
        // activity close.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
