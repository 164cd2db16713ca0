package com.calroto.sdk.internal.connection;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.calroto.sdk.internal.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * ConnectionMonitor provides a filtered stream of network connectivity events, sensitive to real connectivity
 * state at the cost of delaying notifications of available connectivity. On API >= 21 devices this listens
 * for connectivity messages by registering for network callbacks.
 * <p>
 * Listeners are held weakly; listeners that have been garbage collected are dropped when notifying.
 */
abstract class ConnectionMonitor {
    private static final Logger.Tag LOG = Logger.tag(ConnectionMonitor.class);

    /**
     * The callback-based monitor needs API 21; older devices get the legacy implementation.
     */
    static ConnectionMonitor create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Callbacks are registered and received, see NetworkConnectionMonitor.java
            return new NetworkConnectionMonitor();
        } else {
            return new LegacyConnectionMonitor();
        }
    }

    /**
     * Weak references keep registration from holding a listener in memory. Cleared entries are
     * pruned in removeListener and notifyListeners.
     */
    private final ArrayList<WeakReference<Connectivity.Listener>> listeners = new ArrayList<>();
    /**
     * One thread runs every scheduled notification, so deliveries never overlap and arrive in
     * scheduling order.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> pendingNotification;

    /**
     * Adds a new listener to receive future network connectivity changes from the interface
     *
     * @param listener - listener to add
     */
    void addListener(Connectivity.Listener listener) {
        synchronized (listeners) {
            // Compared by identity, so the same instance is registered at most once.
            for (WeakReference<Connectivity.Listener> old : listeners) {
                if (old.get() == listener) return;
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes a listener so it is no longer called with future network connectivity events
     *
     * @param listener - listener to remove
     */
    void removeListener(Connectivity.Listener listener) {
        synchronized (listeners) {
            // Entries are gathered first and removed afterwards because removing inside the
            // for-each would throw ConcurrentModificationException. The same pass also drops
            // collected listeners.
            List<WeakReference<Connectivity.Listener>> expiredListeners = new ArrayList<>(1);
            for (WeakReference<Connectivity.Listener> weakListener : listeners) {
                Connectivity.Listener oldListener = weakListener.get();
                if (oldListener == null || oldListener == listener) {
                    expiredListeners.add(weakListener);
                }
            }
            listeners.removeAll(expiredListeners);
        }
    }

    /**
     * Starts monitoring connectivity for the given application.
     *
     * @param context The Application context
     */
    abstract void start(Application context);

    abstract boolean isConnected(Context context);

    /**
     * Notifies listeners of the new state after 200ms; a notification still pending is cancelled so that
     * only the latest state is delivered.
     */
    synchronized void scheduleNotification(boolean isConnected) {
        final Connectivity.ConnectionState newState;
        if (isConnected) {
            newState = com.calroto.sdk.internal.connection.Connectivity.ConnectionState.CONNECTION_AVAILABLE;
        } else {
            newState = com.calroto.sdk.internal.connection.Connectivity.ConnectionState.CONNECTION_UNAVAILABLE;
        }

        // cancel(false) drops a notification that has not started, but lets a running one finish.
        // For example, a loss at 0ms and a recovery at 50ms produce only CONNECTION_AVAILABLE, at
        // about 250ms.
        if (pendingNotification != null) {
            pendingNotification.cancel(false);
        }

        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = pendingNotification = executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (Logger.isLoggable(2)) {
                    Logger.verbose(LOG, "Notifying listeners of new connection event: " + newState.name());
                }

                notifyListeners(newState);
                synchronized (ConnectionMonitor.this) {
                    if (pendingNotification == self[0]) {
                        pendingNotification = null;
                    }
                }
            }
        }, 200L, TimeUnit.MILLISECONDS);
    }

    private void notifyListeners(Connectivity.ConnectionState newState) {
        // Live listeners are copied under the lock and called outside it. A listener may then add
        // or remove listeners without disturbing the iteration. The HashSet means call order is
        // not registration order.
        Set<Connectivity.Listener> notifiedObservers = new HashSet<>();
        synchronized (listeners) {
            List<WeakReference<Connectivity.Listener>> expiredListeners = new ArrayList<>(0);
            for (WeakReference<Connectivity.Listener> listener : listeners) {
                Connectivity.Listener observer = listener.get();
                if (observer == null) {
                    expiredListeners.add(listener);
                } else {
                    notifiedObservers.add(observer);
                }
            }

            listeners.removeAll(expiredListeners);
        }

        for (Connectivity.Listener l : notifiedObservers) {
            l.onConnectionChanged(newState);
        }
    }
}
