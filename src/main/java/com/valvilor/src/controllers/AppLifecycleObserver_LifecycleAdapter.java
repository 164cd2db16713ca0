/*
 * Passes lifecycle events to AppLifecycleObserver through direct calls rather than reflection.
 * callMethods maps ON_START to onMoveToForeground and ON_STOP to onMoveToBackGround, and lets an
 * optional logger approve each call first.
 */
package com.valvilor.src.controllers;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AppLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

  final AppLifecycleObserver mReceiver;

  AppLifecycleObserver_LifecycleAdapter(AppLifecycleObserver receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Nothing is dispatched when onAny is set, because the observer declares no ON_ANY handler.
    if (!onAny) {
      if (event == Lifecycle.Event.ON_START) {
        // With no logger the call always goes through; otherwise it runs only if the logger
        // approves this method name with call type 1.
        if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
          mReceiver.onMoveToForeground();
        }
        return;
      }
      if (event == Lifecycle.Event.ON_STOP) {
        if (!hasLogger || logger.approveCall("onMoveToBackGround", 1)) {
          mReceiver.onMoveToBackGround();
        }
        return;
      }
    }
  }
}
