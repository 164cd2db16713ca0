// Stand-in for Google Maps Android API (com.google.android.gms.maps), which is not served here: an in-memory map model that remembers its camera target and zoom. Not the library's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    LatLng cameraTarget = new LatLng(0, 0);
    float cameraZoom = MIN_ZOOM;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) throw new NullPointerException("update");
        cameraTarget = update.target;
        cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
    }
}
