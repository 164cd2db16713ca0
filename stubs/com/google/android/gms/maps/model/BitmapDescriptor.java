// Stand-in for Google Maps Android API (com.google.android.gms.maps.model), which is not served here: an image reference for map markers, kept as a file path or an in-memory bitmap. Not the library's code.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final String path;
    final Bitmap bitmap;

    BitmapDescriptor(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }
}
