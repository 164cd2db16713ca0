// Stand-in for Google Maps Android API (com.google.android.gms.maps), which is not served here: a camera move (target and zoom) applied by GoogleMap.moveCamera. Not the library's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
