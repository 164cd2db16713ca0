/*
 * Stand-in for the chat UI kit (com.calroto.atlas.util.imagepopup), which is not served here: a
 * full-screen activity, built in code, that shows one image message part (or an image Uri given
 * as the intent's data) and closes on tap. Not the library's code.
 */
package com.calroto.atlas.util.imagepopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.MessagePart;

public class AtlasImagePopupActivity extends Activity {
    private static LayerClient sLayerClient;
    private static MessagePart sPendingPart;

    /** Keeps the client the popup works with; call before starting the activity. */
    public static void init(LayerClient layerClient) {
        sLayerClient = layerClient;
    }

    /** Opens the popup on an image message part. */
    public static void start(Context context, MessagePart imagePart) {
        sPendingPart = imagePart;
        Intent intent = new Intent(context, AtlasImagePopupActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);

        MessagePart part = sPendingPart;
        sPendingPart = null;
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (part != null && part.isContentReady() && part.getData() != null) {
            byte[] data = part.getData();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) imageView.setImageBitmap(bitmap);
        } else if (uri != null) {
            imageView.setImageURI(uri);
        }
    }
}
