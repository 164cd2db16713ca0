/*
 * Stand-in for Urban Airship (com.urbanairship), which is not served here: take-off creates the
 * install's push channel id (kept in the app's SharedPreferences), calls the ready callback on the
 * main looper and, once a new channel is created, sends CHANNEL_UPDATED to the app's own declared
 * receiver. Opens no network connection. Not the library's code.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.urbanairship.push.PushManager;

import java.util.List;
import java.util.UUID;

public class UAirship {

    /** SharedPreferences file holding the channel id and push settings. */
    static final String PREFS_NAME = "com.urbanairship.standin";
    static final String PREF_CHANNEL_ID = "channel_id";

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static volatile UAirship sharedAirship;

    private final Application application;
    private final AirshipConfigOptions options;
    private final PushManager pushManager;

    private UAirship(Application application, AirshipConfigOptions options, PushManager pushManager) {
        this.application = application;
        this.options = options;
        this.pushManager = pushManager;
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        if (application == null) {
            throw new IllegalArgumentException("Application argument must not be null");
        }
        final UAirship airship;
        final boolean channelCreated;
        final String channelId;
        synchronized (UAirship.class) {
            if (sharedAirship != null) {
                Log.e("Airship", "takeOff() was already called; ignoring");
                return;
            }
            AirshipConfigOptions config = options != null ? options : new AirshipConfigOptions.Builder().build();
            Logger.logLevel = config.logLevel();

            SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = prefs.getString(PREF_CHANNEL_ID, null);
            channelCreated = stored == null;
            channelId = channelCreated ? UUID.randomUUID().toString() : stored;
            if (channelCreated) {
                prefs.edit().putString(PREF_CHANNEL_ID, channelId).apply();
            }
            airship = new UAirship(application, config, new PushManager(prefs, channelId));
            sharedAirship = airship;
        }
        Logger.info("Airship taking off with app key " + airship.options.appKey() + ", channel " + channelId);

        new Handler(Looper.getMainLooper()).post(() -> {
            if (readyCallback != null) {
                readyCallback.onAirshipReady(airship);
            }
            if (channelCreated) {
                airship.announceChannel(channelId);
            }
        });
    }

    public static UAirship shared() {
        UAirship airship = sharedAirship;
        if (airship == null) {
            throw new IllegalStateException("UAirship.takeOff() must be called before UAirship.shared()");
        }
        return airship;
    }

    /** The taken-off instance, or null before take-off (used by the receiver). */
    static UAirship sharedOrNull() {
        return sharedAirship;
    }

    AirshipConfigOptions options() {
        return options;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    /** Tells the app's own declared receiver (if any) about the new channel, as the service would. */
    private void announceChannel(String channelId) {
        String pkg = application.getPackageName();
        Intent intent = new Intent(AirshipReceiver.ACTION_CHANNEL_UPDATED)
                .addCategory(pkg)
                .setPackage(pkg)
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, channelId);
        List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers != null && !receivers.isEmpty()) {
            application.sendBroadcast(intent);
        }
    }
}
