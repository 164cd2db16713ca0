package com.valvilor.src.ui.views.customfont;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.controllers.ValvilorApplication;

/**
 * Span that draws its text with a typeface loaded from the assets, e.g.
 * {@code new TypefaceSpan(context, "Roboto-Medium.ttf")}. Loaded typefaces are cached per asset.
 * If the asset cannot be loaded the text keeps the paint's typeface.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final LruCache<String, Typeface> TYPEFACE_CACHE = new LruCache<>(12);

    private final Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        typeface = getTypeface(context, typefaceName);
    }

    private static Typeface getTypeface(Context context, String assetName) {
        if (assetName == null) {
            return null;
        }
        Typeface typeface = TYPEFACE_CACHE.get(assetName);
        if (typeface != null) {
            return typeface;
        }
        if (ValvilorApplication.getInstance() != null) {
            try {
                typeface = FontsFactory.getInstance().get(assetName);
            } catch (RuntimeException ignored) {
                // Fall back to the context's assets below.
            }
        }
        if (typeface == null && context != null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            } catch (RuntimeException ignored) {
                // Missing or unreadable asset: no typeface.
            }
        }
        if (typeface != null) {
            TYPEFACE_CACHE.put(assetName, typeface);
        }
        return typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    private void apply(TextPaint paint) {
        if (typeface == null) {
            return;
        }
        paint.setTypeface(typeface);
        // Subpixel positioning keeps the custom font's glyph spacing accurate.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
