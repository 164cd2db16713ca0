// Stand-in for Google Maps Android API (com.google.android.gms.maps.model), which is not served here: builds BitmapDescriptors from an image file path or a bitmap. Not the library's code.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** The file at the absolute path is read only when the image is drawn. */
    public static BitmapDescriptor fromPath(String absolutePath) {
        if (absolutePath == null) throw new NullPointerException("absolutePath");
        return new BitmapDescriptor(absolutePath, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image");
        return new BitmapDescriptor(null, image);
    }
}
