/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal.connection), which is not served here: the
 * connectivity states and listener of the connection monitors, and a facade that starts one monitor
 * for the application and lets the SDK listen to it. Not the library's code.
 */
package com.calroto.sdk.internal.connection;

import android.app.Application;
import android.content.Context;

public final class Connectivity {
    public enum ConnectionState {
        CONNECTION_AVAILABLE,
        CONNECTION_UNAVAILABLE
    }

    public interface Listener {
        void onConnectionChanged(ConnectionState state);
    }

    private static ConnectionMonitor monitor;

    private Connectivity() {
    }

    /** Creates and starts the monitor for this application; later calls keep the first one. */
    public static synchronized void start(Application application) {
        if (monitor == null) {
            monitor = ConnectionMonitor.create();
            monitor.start(application);
        }
    }

    /** Listeners are held weakly by the monitor. Does nothing before start. */
    public static synchronized void addListener(Listener listener) {
        if (monitor != null) monitor.addListener(listener);
    }

    public static synchronized void removeListener(Listener listener) {
        if (monitor != null) monitor.removeListener(listener);
    }

    /** False before start, otherwise what the monitor has seen. */
    public static synchronized boolean isConnected(Context context) {
        return monitor != null && monitor.isConnected(context);
    }
}
