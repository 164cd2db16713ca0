/*
 * Keeps one process-wide cache of Typeface objects loaded from the app's assets, keyed by asset
 * path. getInstance creates the singleton on first use and takes the application object as its
 * context. get(int) turns a string resource into a path and then hands off to get(String).
 */
package com.valvilor.src.controllers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontsFactory {
    private static FontsFactory instance = null; 
    private static Context context = null;
    private HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    private FontsFactory() {}
 
    public static synchronized FontsFactory getInstance() {
        if (instance == null) {
            instance = new FontsFactory();

            context = ValvilorApplication.getInstance();
        }
        return instance;
    }
 
    /**
     * The resource must be a string resource whose value is an asset path, for example a font file
     * path under assets.
     */
    public Typeface get(int resource) {
        String path = context.getResources().getString(resource);
        return get(path);
    }
 
    public Typeface get(String filePath) {
        Typeface typeface = fontCache.get(filePath);
        // If loading throws, null is returned and nothing is cached, so a later call with the same
        // path tries to load it again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), filePath);
            }
            catch(Exception e) {
                return typeface;
            }
            fontCache.put(filePath, typeface); 
        }
        return typeface; 
    }
}
