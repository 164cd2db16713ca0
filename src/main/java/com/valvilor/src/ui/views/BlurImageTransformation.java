package com.valvilor.src.ui.views;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the loaded picture. The blur runs in plain Java: the bitmap is
 * scaled down by SAMPLING, blurred with three box passes per axis (close to a gaussian blur) and
 * scaled back up to the size Picasso handed in.
 */
public class BlurImageTransformation implements Transformation {

    /**
     * Box radius of each pass, in pixels of the scaled-down copy. Three passes of radius r give
     * roughly a gaussian of sigma r + 0.5, so 7 on a quarter-size copy is about 30px on the
     * original.
     */
    public static final int DEFAULT_RADIUS = 7;

    /**
     * The blur works on a copy scaled down by this factor, e.g. a 1080x720 cover is blurred at
     * 270x180.
     */
    public static final int SAMPLING = 4;

    private static final int PASSES = 3;

    private final int radius;

    public BlurImageTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    /**
     * The context is not needed by the Java blur; it is taken so callers can pass their screen as
     * for any other view helper.
     */
    public BlurImageTransformation(Context context, int radius) {
        this.radius = Math.max(1, radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap blurred = blur(source, radius, SAMPLING);
        Bitmap result = blurred;
        if (blurred.getWidth() != width || blurred.getHeight() != height) {
            result = Bitmap.createScaledBitmap(blurred, width, height, true);
            if (result != blurred) {
                blurred.recycle();
            }
        }
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "BlurImageTransformation(radius=" + radius + ", sampling=" + SAMPLING + ")";
    }

    /**
     * Returns a new ARGB_8888 bitmap holding source blurred, at source's size divided by sampling
     * (at least 1x1). The source is left untouched and is not recycled.
     */
    public static Bitmap blur(Bitmap source, int radius, int sampling) {
        int sample = Math.max(1, sampling);
        int w = Math.max(1, source.getWidth() / sample);
        int h = Math.max(1, source.getHeight() / sample);

        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        if (scaled != source) {
            scaled.recycle();
        }

        int r = Math.max(1, radius);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    /**
     * One box pass of radius r along rows (horizontal) or columns, with a running sum per
     * channel. Pixels beyond the edges repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int length = horizontal ? w : h;
        int lines = horizontal ? h : w;
        int lineStep = horizontal ? w : 1;
        int step = horizontal ? 1 : w;
        int window = 2 * r + 1;
        int half = window / 2;
        int last = length - 1;

        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[base + clamp(i, last) * step];
                sa += (c >>> 24);
                sr += (c >> 16) & 0xFF;
                sg += (c >> 8) & 0xFF;
                sb += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (((sa + half) / window) << 24)
                        | (((sr + half) / window) << 16)
                        | (((sg + half) / window) << 8)
                        | ((sb + half) / window);

                int outgoing = in[base + clamp(i - r, last) * step];
                int incoming = in[base + clamp(i + r + 1, last) * step];
                sa += (incoming >>> 24) - (outgoing >>> 24);
                sr += ((incoming >> 16) & 0xFF) - ((outgoing >> 16) & 0xFF);
                sg += ((incoming >> 8) & 0xFF) - ((outgoing >> 8) & 0xFF);
                sb += (incoming & 0xFF) - (outgoing & 0xFF);
            }
        }
    }

    private static int clamp(int index, int last) {
        return index < 0 ? 0 : (index > last ? last : index);
    }
}
