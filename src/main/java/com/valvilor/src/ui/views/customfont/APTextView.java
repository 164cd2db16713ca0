package com.valvilor.src.ui.views.customfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.controllers.ValvilorApplication;

import java.util.Locale;

/**
 * Text view drawn with the app's Roboto font from the assets. The weight follows the view's
 * textStyle (bold) or fontFamily (medium, light); everything else uses Roboto Regular.
 */
public class APTextView extends AppCompatTextView {

    private static final int[] FONT_FAMILY_ATTRS = new int[]{android.R.attr.fontFamily};

    public APTextView(Context context) {
        super(context);
        applyFont(this, null, 0);
    }

    public APTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs, 0);
    }

    public APTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this, attrs, defStyleAttr);
    }

    /**
     * Sets the Roboto face matching the style the view was inflated with. An italic style is
     * kept (drawn slanted), bold selects Roboto-Bold. If the font cannot be loaded the view keeps
     * its current typeface. Shared by all views of this package.
     */
    static void applyFont(TextView view, AttributeSet attrs, int defStyleAttr) {
        Typeface current = view.getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;

        int fontRes;
        if ((style & Typeface.BOLD) != 0) {
            fontRes = R.string.font_roboto_bold;
        } else {
            fontRes = getFontForFamily(view.getContext(), attrs, defStyleAttr);
        }

        Typeface typeface = loadFont(view.getContext(), fontRes, view.isInEditMode());
        if (typeface == null) {
            return;
        }
        if ((style & Typeface.ITALIC) != 0) {
            view.setTypeface(typeface, Typeface.ITALIC);
        } else {
            view.setTypeface(typeface);
        }
    }

    /**
     * Loads one of the font_roboto_* assets. Uses the app-wide FontsFactory cache when the
     * application is up, otherwise (layout preview, early inflation) reads the asset from the
     * context directly. Returns null when the font cannot be loaded.
     */
    static Typeface loadFont(Context context, int fontRes, boolean editMode) {
        if (!editMode && ValvilorApplication.getInstance() != null) {
            try {
                Typeface typeface = FontsFactory.getInstance().get(fontRes);
                if (typeface != null) {
                    return typeface;
                }
            } catch (RuntimeException ignored) {
                // Fall through to the context's assets.
            }
        }
        try {
            return Typeface.createFromAsset(context.getAssets(), context.getString(fontRes));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Maps android:fontFamily ("sans-serif-medium", "sans-serif-light" ...) to the matching
     * asset; anything else is Regular.
     */
    private static int getFontForFamily(Context context, AttributeSet attrs, int defStyleAttr) {
        String family = null;
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, FONT_FAMILY_ATTRS, defStyleAttr, 0);
            family = array.getString(0);
        } catch (RuntimeException ignored) {
            // An unresolvable attribute simply means the default weight.
        } finally {
            if (array != null) {
                array.recycle();
            }
        }

        if (family != null) {
            family = family.toLowerCase(Locale.US);
            if (family.contains("medium")) {
                return R.string.font_roboto_medium;
            }
            if (family.contains("light") || family.contains("thin")) {
                return R.string.font_roboto_light;
            }
            if (family.contains("bold") || family.contains("black")) {
                return R.string.font_roboto_bold;
            }
        }
        return R.string.font_roboto_regular;
    }
}
