/*
 * Stand-in for the chat UI kit (com.calroto.atlas.messagetypes.location), which is not served here:
 * an attachment sender that sends the device's last known location as a location/coordinate part
 * holding JSON {"lat":..,"lon":..}; with no location known it sends nothing and shows a toast.
 * Not the library's code.
 */
package com.calroto.atlas.messagetypes.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.calroto.atlas.messagetypes.MessageSender;
import com.calroto.atlas.util.Log;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.nio.charset.StandardCharsets;

public class LocationSender extends MessageSender {
    public static final String MIME_TYPE = "location/coordinate";

    private final int mTitleResId;
    private final int mIconResId;
    private final Activity mActivity;

    public LocationSender(int titleResId, int iconResId, Activity activity) {
        mTitleResId = titleResId;
        mIconResId = iconResId;
        mActivity = activity;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    /** Sends the last known location; returns whether a message was sent. */
    public boolean requestSend() {
        LayerClient client = getLayerClient();
        if (client == null) return false;
        Location location = lastKnownLocation();
        if (location == null) {
            if (Log.isLoggable(Log.VERBOSE)) Log.v("No location available to send");
            Toast.makeText(mActivity, "Location not available", Toast.LENGTH_SHORT).show();
            return false;
        }
        String json = "{\"lat\":" + location.getLatitude() + ",\"lon\":" + location.getLongitude() + "}";
        MessagePart part = client.newMessagePart(MIME_TYPE, json.getBytes(StandardCharsets.UTF_8));
        Message message = client.newMessage(part);
        return send(message);
    }

    /** The most recent fix any enabled provider holds, or null. */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                if (Log.isLoggable(Log.ERROR)) Log.e("No location permission", e);
                return null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }
}
