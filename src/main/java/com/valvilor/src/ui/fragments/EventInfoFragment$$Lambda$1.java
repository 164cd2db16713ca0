/*
 * Wraps an EventInfoFragment in a Runnable whose run() calls the fragment's showEventAttendees();
 * the fragment reference is the only state it keeps.
 */
package com.valvilor.src.ui.fragments;

import java.lang.invoke.LambdaForm.Hidden;

final class EventInfoFragment$$Lambda$1 implements Runnable {
    private final EventInfoFragment arg$1;

    private EventInfoFragment$$Lambda$1(EventInfoFragment eventInfoFragment) {
        this.arg$1 = eventInfoFragment;
    }

    private static Runnable get$Lambda(EventInfoFragment eventInfoFragment) {
        return new EventInfoFragment$$Lambda$1(eventInfoFragment);
    }

    /**
     * Each call builds a new instance, so two calls never share one Runnable.
     */
    public static Runnable lambdaFactory$(EventInfoFragment eventInfoFragment) {
        return new EventInfoFragment$$Lambda$1(eventInfoFragment);
    }

    @Override
    @Hidden
    public void run() {
        this.arg$1.showEventAttendees();
    }
}
