/*
 * Binds an EventsFragment and a list into a Runnable whose run() hands that list to the fragment's
 * _lambda$saveNonAgendaEvents$0, so the save can run later.
 */
package com.valvilor.src.ui.fragments;

import java.util.List;

final class EventsFragment$$Lambda$1 implements Runnable {
    private final EventsFragment arg$1;
    /**
     * Kept by reference, not copied, so run() passes the list with whatever it holds when run() is
     * called.
     */
    private final List arg$2;

    private EventsFragment$$Lambda$1(EventsFragment eventsFragment, List list) {
        this.arg$1 = eventsFragment;
        this.arg$2 = list;
    }

    private static Runnable get$Lambda(EventsFragment eventsFragment, List list) {
        return new EventsFragment$$Lambda$1(eventsFragment, list);
    }

    public static Runnable lambdaFactory$(EventsFragment eventsFragment, List list) {
        return new EventsFragment$$Lambda$1(eventsFragment, list);
    }

    @Override
    public void run() {
        this.arg$1._lambda$saveNonAgendaEvents$0(this.arg$2);
    }
}
