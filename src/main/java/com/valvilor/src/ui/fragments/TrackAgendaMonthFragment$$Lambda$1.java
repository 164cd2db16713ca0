/*
 * Item-click listener that holds one TrackAgendaMonthFragment and passes every click to the
 * fragment's _lambda$initializeAgendaWeekCalendar$0 method, with the adapter view, row view,
 * position and id unchanged.
 */
package com.valvilor.src.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.lang.invoke.LambdaForm$Hidden;

final class TrackAgendaMonthFragment$$Lambda$1 implements AdapterView.OnItemClickListener {
    /**
     * The fragment that receives every click, set once in the constructor.
     */
    private final TrackAgendaMonthFragment fragment;

    private TrackAgendaMonthFragment$$Lambda$1(TrackAgendaMonthFragment trackAgendaMonthFragment) {
        this.fragment = trackAgendaMonthFragment;
    }

    private static AdapterView.OnItemClickListener get$Lambda(TrackAgendaMonthFragment trackAgendaMonthFragment) {
        return new TrackAgendaMonthFragment$$Lambda$1(trackAgendaMonthFragment);
    }

    /**
     * Each call builds a new listener bound to the given fragment, so no instance is shared.
     */
    public static AdapterView.OnItemClickListener lambdaFactory$(TrackAgendaMonthFragment trackAgendaMonthFragment) {
        return new TrackAgendaMonthFragment$$Lambda$1(trackAgendaMonthFragment);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    @LambdaForm$Hidden
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.fragment._lambda$initializeAgendaWeekCalendar$0(adapterView, view, position, id);
    }
}
