package com.valvilor.src.services.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valvilor.src.ui.views.BlurImageTransformation;

import java.lang.ref.WeakReference;

/**
 * Blurs the picture shown by one ImageView off the main thread and fades the result into another,
 * e.g. an avatar into the blurred header behind it. The picture is read when the task starts, so
 * the source must already show its bitmap. Nothing is set if the target view is gone or the
 * screen is finishing by then.
 */
public class BlurTask extends AsyncTask<Void, Void, Bitmap> {

    private static final int BLUR_RADIUS = BlurImageTransformation.DEFAULT_RADIUS;
    private static final int SAMPLING = BlurImageTransformation.SAMPLING;

    private final WeakReference<ImageView> sourceViewRef;
    private final WeakReference<ImageView> targetViewRef;
    private final WeakReference<Context> contextRef;
    private Bitmap sourceBitmap;

    public BlurTask(ImageView sourceView, ImageView targetView, Context context) {
        this.sourceViewRef = new WeakReference<>(sourceView);
        this.targetViewRef = new WeakReference<>(targetView);
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        ImageView sourceView = sourceViewRef.get();
        sourceBitmap = sourceView != null ? toBitmap(sourceView.getDrawable()) : null;
        if (sourceBitmap == null) {
            cancel(false);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap source = sourceBitmap;
        if (isCancelled() || source == null || source.isRecycled()) {
            return null;
        }
        return BlurImageTransformation.blur(source, BLUR_RADIUS, SAMPLING);
    }

    @Override
    protected void onPostExecute(Bitmap blurred) {
        sourceBitmap = null;
        ImageView targetView = targetViewRef.get();
        Context context = contextRef.get();
        if (blurred == null || targetView == null || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        targetView.setImageBitmap(blurred);
        targetView.setAlpha(0f);
        targetView.animate()
                .alpha(1f)
                .setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    @Override
    protected void onCancelled() {
        sourceBitmap = null;
    }

    /**
     * The drawable's own bitmap when it has one, else the drawable rendered at its intrinsic size;
     * null when there is nothing to draw.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = drawable.getBounds().width();
            height = drawable.getBounds().height();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawn with the view's own drawable, whose bounds are put back afterwards.
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
