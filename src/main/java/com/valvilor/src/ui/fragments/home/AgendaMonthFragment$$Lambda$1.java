/*
 * Adapts a list-item click into a call on an AgendaMonthFragment. The listener keeps the fragment
 * it was made with and forwards every onItemClick argument, unchanged, to that fragment's
 * _lambda$initializeAgendaWeekCalendar$0 method.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.View;
import android.widget.AdapterView;

import java.lang.invoke.LambdaForm$Hidden;

final class AgendaMonthFragment$$Lambda$1 implements AdapterView.OnItemClickListener {
    /**
     * The fragment that receives each click; it is set once in the constructor and never replaced.
     */
    private final AgendaMonthFragment arg$1;

    private AgendaMonthFragment$$Lambda$1(AgendaMonthFragment agendaMonthFragment) {
        this.arg$1 = agendaMonthFragment;
    }

    private static AdapterView.OnItemClickListener get$Lambda(AgendaMonthFragment agendaMonthFragment) {
        return new AgendaMonthFragment$$Lambda$1(agendaMonthFragment);
    }

    /**
     * Each call returns a new listener, so two calls give two distinct objects that both target
     * the same fragment.
     */
    public static AdapterView.OnItemClickListener lambdaFactory$(AgendaMonthFragment agendaMonthFragment) {
        return new AgendaMonthFragment$$Lambda$1(agendaMonthFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.arg$1._lambda$initializeAgendaWeekCalendar$0(adapterView, view, i, j);
    }
}
