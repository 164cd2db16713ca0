/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal.connection), which is not served here: the
 * connection monitor for API < 21, driven by the CONNECTIVITY_ACTION broadcast and the active
 * network info. Not the library's code.
 */
package com.calroto.sdk.internal.connection;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calroto.sdk.internal.utils.Logger;

@SuppressWarnings("deprecation")
class LegacyConnectionMonitor extends ConnectionMonitor {
    private static final Logger.Tag LOG = Logger.tag(LegacyConnectionMonitor.class);

    @Override
    void start(Application application) {
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = isConnected(context);
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.verbose(LOG, "Connectivity broadcast, connected: " + connected);
                }
                scheduleNotification(connected);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    boolean isConnected(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) return false;
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
