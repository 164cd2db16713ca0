// Stand-in for Google Maps Android API (com.google.android.gms.maps), which is not served here: callback receiving the GoogleMap once the map fragment's view exists. Not the library's code.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
