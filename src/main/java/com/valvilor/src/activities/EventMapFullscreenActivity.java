/*
 * Shows an event's location on a full-screen map and offers turn-by-turn directions. onCreate
 * reads the title, lat and lng extras and requests the map asynchronously; onMapReady then centers
 * the camera on the stored location. The directions menu item opens DirectionsDialogFragment,
 * whose Google Maps choice calls back into startNavigation.
 */
package com.valvilor.src.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.dialogs.DirectionsDialogFragment;

public class EventMapFullscreenActivity extends AppCompatHockeyActivity implements DirectionsDialogFragment.DirectionsDialogCallbacks,
        OnMapReadyCallback {


    private Context mContext;
    private LatLng eventLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_map);

        getSupportActionBar().setIcon(R.drawable.empty);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;

        getSupportActionBar().setTitle("Map");
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("title"));

        // Missing coordinate extras default to -1, so an intent with neither extra gives
        // LatLng(-1, -1) rather than failing.
        eventLocation = new LatLng(getIntent().getDoubleExtra("lat", -1), getIntent().getDoubleExtra("lng", -1));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, by which time eventLocation has already been
        // set above.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_map, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.directions:
                // The dialog's button choices come back to this activity through the
                // DirectionsDialogCallbacks methods below.
                new DirectionsDialogFragment().show(getSupportFragmentManager(), "DIRECTIONS_DIALOG");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startNavigation() {
        if(eventLocation != null) {
            // For latitude 48.85 and longitude 2.35, the URI becomes
            // google.navigation:q=48.85,2.35.
            Intent navigation = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + eventLocation.latitude + "," + eventLocation.longitude));
            navigation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(navigation);
            } catch (ActivityNotFoundException e) {
                // No app can handle the navigation link, so nothing is started.
            }
        }
    }

    @Override
    public void onGoogleMapsClick() {
        startNavigation();
    }

    /**
     * Dismissing the dialog needs no action here.
     */
    @Override
    public void onNevermindClick() {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Centers the camera on the event at zoom level 13, without animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocation, 13));
    }
}
