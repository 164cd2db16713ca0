/*
 * Shows a check-in confirmation screen built from an EventCheckInResult that start passes as a
 * parcelable extra. onCreate reads that result once. onResume fills the views and attaches the
 * button handlers, so both run again each time the screen returns to the foreground. The
 * background is an optional bitmap decoded from the intent extras and held in screenresult until
 * onDestroy recycles it. The close button finishes the screen; the event-detail button finishes it
 * and opens the event's details when an event is present.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventCheckInResult;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.User;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.Picasso;

public class EventCheckinDialogActivity extends AppCompatHockeyActivity {
    public static final String EVENT_CHECK_IN_BUNDLE_KEY = "EVENT_CHECK_IN_BUNDLE_KEY";

    /**
     * Set once in onCreate from the intent extra; setUIValues and both click handlers read it.
     */
    private EventCheckInResult eventCheckInResult;
    /**
     * Decoded background bitmap, owned by this activity and recycled in onDestroy.
     */
    Bitmap screenresult;

    @Bind(R.id.checked_in_label)
    TextView label;

    /**
     * Puts the result into the intent under EVENT_CHECK_IN_BUNDLE_KEY, the same key onCreate reads
     * back.
     */
    public static void start(Context context, EventCheckInResult eventCheckInResult){
        Intent intent = new Intent(context, EventCheckinDialogActivity.class);
        intent.putExtra(EVENT_CHECK_IN_BUNDLE_KEY, eventCheckInResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_check_in_dialog);
        // Binding must come after setContentView so the label view exists in the inflated layout.
        ButterKnife.bind(this);
        eventCheckInResult = getIntent().getParcelableExtra(EVENT_CHECK_IN_BUNDLE_KEY);
    }

    @Override
    public void onResume(){
        super.onResume();
        setUIValues();
        setUIActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixel memory at once, and nulling the field keeps any later
        // access away from a recycled bitmap.
        if (screenresult != null) {
            screenresult.recycle();
            screenresult = null;
        }
    }

    private void setUIValues(){
        Bundle extras = getIntent().getExtras();
        byte[] b = null;
        if (extras != null) {
            b = extras.getByteArray("BITMAP_BUNDLE_KEY");
        }
        // When the launching intent carries a byte array under BITMAP_BUNDLE_KEY, it is decoded
        // into the background bitmap; without one, the gradient drawable is used instead.
        if (b!=null)
            screenresult = BitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);

        View rootView = findViewById(R.id.rootView);
        if (screenresult!=null) {
            rootView.setBackground(new BitmapDrawable(getResources(), screenresult));
        }else{
            rootView.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_qr_scanner));
        }

        TextView eventNameView = (TextView) findViewById(R.id.event_name);
        TextView userNameView = (TextView) findViewById(R.id.user_name);
        TextView positiveBtnView = (TextView) findViewById(R.id.positive_btn);
        ImageView userImageView = (ImageView) findViewById(R.id.user_photo);
        ImageView eventLargeImageView = (ImageView) findViewById(R.id.checked_in_event_pic);
        ImageView eventThumbImage = (ImageView) findViewById(R.id.event_thumb_photo);
        FrameLayout userFrameView = (FrameLayout)findViewById(R.id.userFrameView);
        FrameLayout eventFrameView = (FrameLayout)findViewById(R.id.event_large_frame);
        Event event = eventCheckInResult.getEvent();
        User user = eventCheckInResult.getUser();
        // Switches the headline to the check-out message only when checking out is no longer
        // allowed and a checked-out time is present. For example, canCheckOut false with an empty
        // checkedOutAt keeps the layout's own label text.
        if (!eventCheckInResult.getCanCheckOut() && !TextUtils.isEmpty(eventCheckInResult.getCheckedOutAt()) ) { // User already checked out
            label.setText(R.string.event_check_out_successful_message); // check out 
        }
        // If the user or the event is missing, the names and pictures stay as the layout defines
        // them.
        if (user != null && event != null) {
            String userName = user.getFullName();
            String eventName = event.getName();
            Image userImages = user.getImage();
            String eventLargeImageUrl = userImages.getNormal();
            String eventThumbImageUrl = userImages.getThumb();
            // A fresh Image carrying the user's thumb and normal URLs lets getValidUrl pick the
            // user photo URL by that class's own rule.
            Image image = new Image();
            image.setThumb(eventThumbImageUrl);
            image.setNormal(eventLargeImageUrl);

            String thumbImageUrl = image.getValidUrl();
            eventNameView.setText(eventName);
            userNameView.setText(userName);

            String imageUrl = event.getImage().getValidUrl();
            // Tints the thumbnail with the skin's primary color so the placeholder matches the
            // theme until a real picture loads.
            eventThumbImage.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY),PorterDuff.Mode.SRC_IN);
            // With no usable event picture, the large event frame is hidden and the user frame
            // gets a 30 dp top margin to fill the gap.
            if (TextUtils.isEmpty(imageUrl) || event.isDefaultImage()){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)userFrameView.getLayoutParams();
                params.topMargin =  UIUtils.dpToPx(30);
                userFrameView.setLayoutParams(params);
                eventFrameView.setVisibility(View.GONE);
                eventThumbImage.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY),PorterDuff.Mode.SRC_IN);
            }else {
                // The same dimension is used for width and height, so the thumbnail is a
                // center-cropped square of that pixel size.
                int imageWidth = getResources().getDimensionPixelSize(R.dimen.up_next_event_image_size);
                Picasso.get()
                        .load(imageUrl)
                        .resize(imageWidth, imageWidth)
                        .centerCrop()
                        .placeholder(R.drawable.upnext_event_image)
                        .into(eventThumbImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // Shows the loaded photo in its own colors; on error the tint
                                // stays over the placeholder.
                                eventThumbImage.clearColorFilter();
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                UIUtils.loadHTTPImageUrl(this, eventLargeImageView, event.getImage().getValidUrl());
            }
            UIUtils.loadHTTPImageUrl(this, userImageView, thumbImageUrl);
        }
    }

    private void setUIActions(){
        findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.view_event_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing comes first, so the button always dismisses the dialog even when there
                // is no event to open.
                finish();
                if (eventCheckInResult.getEvent() == null) {
                    return;
                }
                Intent intent = new Intent(EventCheckinDialogActivity.this, EventDetailsActivity.class);
                intent.putExtra("id", eventCheckInResult.getEvent().getEventId());
                startActivity(intent);
            }
        });
    }
}
