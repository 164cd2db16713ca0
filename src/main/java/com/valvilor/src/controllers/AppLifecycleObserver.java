/*
 * Records on the application singleton whether the app is in the foreground: the flag is set true
 * on a lifecycle start event and false on a stop event.
 */
package com.valvilor.src.controllers;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        ValvilorApplication.getInstance().setAppWasInForeground(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackGround() {
        ValvilorApplication.getInstance().setAppWasInForeground(false);
    }
}
