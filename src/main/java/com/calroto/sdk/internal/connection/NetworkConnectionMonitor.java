/*
 * Keeps a set of the networks with internet capability that are currently available, filled by a
 * ConnectivityManager callback registered in start. isConnected ignores its context and reports
 * whether that set is non-empty. Each availability or loss updates the set first, then passes the
 * new state to the base class's delayed, self-cancelling notification.
 */
package com.calroto.sdk.internal.connection;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.calroto.sdk.internal.utils.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkConnectionMonitor extends ConnectionMonitor {
    private static final Logger.Tag LOG2 = Logger.tag(NetworkConnectionMonitor.class);
    private final Set<Integer> activeNetworks;

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    NetworkConnectionMonitor() {
        // Synchronized because the callback writes the set while isConnected may read it from
        // other threads.
        activeNetworks = Collections.synchronizedSet(new HashSet<Integer>(2));
    }

    @Override
    void start(Application application) {
        ConnectivityManager mgr = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a manager no callback is registered, so the set stays empty and isConnected
        // keeps returning false.
        if (mgr == null) {
            if (Logger.isLoggable(4)) {
                Logger.info(LOG2, "Cannot find connectivity manager for connectivity monitoring");
            }
            return;
        }

        NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        mgr.registerNetworkCallback(request, new ConnectivityCallback());
    }

    @Override
    boolean isConnected(Context context) {
        return hasActiveNetwork();
    }

    /**
     * Checks whether any network reported by the registered callback is currently available.
     *
     * @return true if at least one network is available
     */
    private boolean hasActiveNetwork() {
        boolean isConnected = !activeNetworks.isEmpty();
        if (Logger.isLoggable(2)) {
            Logger.verbose(LOG2, "Network is connected: " + isConnected);
            Logger.verbose(LOG2, "Active network count: " + activeNetworks.size());
        }
        return isConnected;
    }

    private class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            // Keyed by hash code; a repeated onAvailable for the same network leaves the set
            // unchanged.
            activeNetworks.add(network.hashCode());
            scheduleNotification(hasActiveNetwork());
        }

        @Override
        public void onLost(Network network) {
            // With Wi-Fi and cellular both present, losing Wi-Fi leaves one entry, so listeners
            // still receive CONNECTION_AVAILABLE.
            activeNetworks.remove(network.hashCode());
            scheduleNotification(hasActiveNetwork());
        }
    }
}
