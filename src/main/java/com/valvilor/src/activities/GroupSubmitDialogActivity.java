/*
 * Shows a confirmation screen after a group is submitted, using the image path and approval flag
 * that start puts into the intent. onCreate reads both extras once. onResume then sets the
 * gradient background, picks the approval or group-created message, loads the image and makes the
 * positive button close the screen. Because this setup runs in onResume, it repeats each time the
 * screen returns to the foreground. onDestroy recycles screenresult if it holds a bitmap.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.squareup.picasso.Picasso;

public class GroupSubmitDialogActivity extends AppCompatHockeyActivity {

    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";//Image Path
    public static final String EXTRA_APPROVAL_REQUIRED = "EXTRA_APPROVAL_REQUIRED";//Approval Required
    @Bind(R.id.submitted_sub_text)
    TextView label;
    @Bind(R.id.user_photo)
    ImageView userPhoto;
    @Bind(R.id.icon_placeholder)
    ImageView placeHolder;
    String mPath;
    boolean mApprovalRequired;
    Bitmap screenresult;

    public static void start(Context context, String path, boolean approvalRequired) {
        Intent starter = new Intent(context, GroupSubmitDialogActivity.class);
        starter.putExtra(EXTRA_IMAGE_PATH, path);
        starter.putExtra(EXTRA_APPROVAL_REQUIRED, approvalRequired);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_submit_dialog);
        ButterKnife.bind(this);
        mPath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // A missing flag defaults to false, which selects the group-created message.
        mApprovalRequired = getIntent().getBooleanExtra(EXTRA_APPROVAL_REQUIRED, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUIValues();
        setUIActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenresult != null) {
            screenresult.recycle();
            screenresult = null;
        }
    }

    private void setUIValues() {
        //Background
        View rootLayout = findViewById(R.id.rootView);
        Drawable drw = ContextCompat.getDrawable(this, R.drawable.gradient_group_submit);
        rootLayout.setBackground(drw);

        if (mApprovalRequired)
            label.setText(R.string.you_have_submited_your_group_for_approval);
        else
            label.setText(R.string.group_created);

        // For a null or empty path the photo is hidden and the placeholder shown. Otherwise the
        // placeholder stays visible until Picasso's success callback swaps in the loaded photo.
        if (!TextUtils.isEmpty(mPath)) {
            placeHolder.setVisibility(View.VISIBLE);
            // fit delays the load until userPhoto is measured, and centerCrop then scales the
            // image to fill those bounds.
            Picasso.get().load(mPath)
                    .centerCrop().fit()
                    .into(userPhoto, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            userPhoto.setVisibility(View.VISIBLE);
                            placeHolder.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        } else {
            userPhoto.setVisibility(View.INVISIBLE);
            placeHolder.setVisibility(View.VISIBLE);
        }
    }

    private void setUIActions() {
        findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
