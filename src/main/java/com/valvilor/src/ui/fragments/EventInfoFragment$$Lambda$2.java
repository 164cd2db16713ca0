/*
 * Turns an EventInfoFragment into a View.OnClickListener: each click passes the clicked view
 * straight to the fragment's _lambda$setClickListenerForAttendeesPanel$0, and the fragment is the
 * only state kept.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm.Hidden;

final class EventInfoFragment$$Lambda$2 implements View.OnClickListener {
    private final EventInfoFragment arg$1;

    private EventInfoFragment$$Lambda$2(EventInfoFragment eventInfoFragment) {
        this.arg$1 = eventInfoFragment;
    }

    private static View.OnClickListener get$Lambda(EventInfoFragment eventInfoFragment) {
        return new EventInfoFragment$$Lambda$2(eventInfoFragment);
    }

    /**
     * Each call builds a fresh listener bound to the given fragment, with no caching between
     * calls.
     */
    public static View.OnClickListener lambdaFactory$(EventInfoFragment eventInfoFragment) {
        return new EventInfoFragment$$Lambda$2(eventInfoFragment);
    }

    @Override
    @Hidden
    public void onClick(View view) {
        this.arg$1._lambda$setClickListenerForAttendeesPanel$0(view);
    }
}
