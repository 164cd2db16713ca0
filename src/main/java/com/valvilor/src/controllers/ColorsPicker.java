/*
 * Keeps the app's header, primary and badge colors in a named Settings store, with defaults taken
 * from color resources. init must run before getInstance is used, because it creates the
 * singleton, and its constructor fills the static default fields that setDefaults and the getters
 * read. Until then those fields are 0. Setters write ints under fixed keys. Getters read them back
 * and return the resource default when the stored value is not an int.
 */
package com.valvilor.src.controllers;

import android.content.Context;
import android.content.res.Resources;

import com.valvilor.src.R;
import com.valvilor.src.utils.Settings;

public class ColorsPicker {
    /**
     * These defaults are written by the constructor, so they stay 0 until init runs, and each
     * later init overwrites them.
     */
    public static int NEW_APP_PRIMARY_DEFAULT;

    public static int NEW_APP_PRIMARY_HEADER;
    public static int BADGE_COLOR_DEFAULT;

    /* keys for shared preferences */
    public static final String COLORS_SHARED_PREFERENCES_KEY = "COLORS_SHARED_PREFERENCES_KEY";
    public static final String HEADER_KEY = "HEADER";
    public static final String BADGE_COLOR_KEY = "BADGE_COLOR";
    public static final String PRIMARY_APP_COLOR_KEY = "PRIMARY_APP_COLOR";
    public static final String HEADER_PRIMARY_TEXT_KEY = "HEADER_PRIMARY_TEXT";
    public static final String HEADER_SECONDARY_TEXT_KEY = "HEADER_SECONDARY_TEXT";
    public static final String TERTIARY_APP_COLOR_KEY = "PRIMARY_TEXT_COLOR_KEY";
    public static final String SECONDARY_APP_COLOR_KEY = "SECONDARY_APP_COLOR";
    public static final String DROPDOWN_COLOR_KEY = "DROPDOWN_COLOR";

    private static ColorsPicker instance;

    /**
     * The initializer runs before the constructor body and takes the application singleton rather
     * than the context passed to init, so ValvilorApplication's instance must already exist.
     */
    private Settings colorsSharedPreferences =
            new Settings(ValvilorApplication.getInstance(), COLORS_SHARED_PREFERENCES_KEY);

    private ColorsPicker(Context applicationContext) {
        Resources resources = applicationContext.getResources();
        BADGE_COLOR_DEFAULT = resources.getColor(R.color.badge_color);
        NEW_APP_PRIMARY_DEFAULT = resources.getColor(R.color.valvilor_new_app_green);
        NEW_APP_PRIMARY_HEADER = resources.getColor(R.color.valvilor_new_app_header);
    }

    /**
     * Creates the singleton; default colors are read from the given context's resources.
     */
    public static void init(Context context) {
        // Each call replaces the instance; getInstance returns null before the first call.
        instance = new ColorsPicker(context);
    }

    public static ColorsPicker getInstance() {
        return instance;
    }

    /**
     * Overwrites any stored header, primary and badge colors with the resource defaults.
     */
    public void setDefaults() {
        setHeader(NEW_APP_PRIMARY_HEADER);
        setPrimaryAppColor(NEW_APP_PRIMARY_DEFAULT);
        setBadge(BADGE_COLOR_DEFAULT);
    }

    public void setHeader(int header) {
        colorsSharedPreferences.putValue(HEADER_KEY, header);
    }

    public void setBadge(int badge) {
        colorsSharedPreferences.putValue(BADGE_COLOR_KEY, badge);
    }

    public void setPrimaryAppColor(int color) {
        colorsSharedPreferences.putValue(PRIMARY_APP_COLOR_KEY, color);
    }

    public int getHeaderColor() {
        int defaultColor = NEW_APP_PRIMARY_HEADER;
        int result;

        // A ClassCastException means the key holds a value of another type; the default is
        // returned instead of the exception escaping. The two getters below work the same way.
        try {
            result = colorsSharedPreferences.getValue(HEADER_KEY, defaultColor);
        } catch (ClassCastException e) {
            result = defaultColor;
        }

        return result;
    }

    public int getPrimaryAppColor() {
        int defaultColor = NEW_APP_PRIMARY_DEFAULT;
        int result;

        try {
            result = colorsSharedPreferences.getValue(PRIMARY_APP_COLOR_KEY, defaultColor);
        } catch (ClassCastException e) {
            result = defaultColor;
        }

        return result;
    }

    public int getBadgeColor() {
        int defaultColor = BADGE_COLOR_DEFAULT;
        int result;

        try {
            result = colorsSharedPreferences.getValue(BADGE_COLOR_KEY, defaultColor);
        } catch (ClassCastException e) {
            result = defaultColor;
        }

        return result;
    }
}
