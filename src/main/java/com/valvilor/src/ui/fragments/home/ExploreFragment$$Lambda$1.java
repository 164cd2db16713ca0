/*
 * Forwards focus changes on a view to an ExploreFragment. Each onFocusChange passes the view and
 * its new focus state (z, true when focus is gained) to the fragment's _lambda$onCreateView$0.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ExploreFragment$$Lambda$1 implements View.OnFocusChangeListener {
    /**
     * The captured fragment; it is set once in the constructor and never replaced.
     */
    private final ExploreFragment arg$1;

    private ExploreFragment$$Lambda$1(ExploreFragment exploreFragment) {
        this.arg$1 = exploreFragment;
    }

    private static View.OnFocusChangeListener get$Lambda(ExploreFragment exploreFragment) {
        return new ExploreFragment$$Lambda$1(exploreFragment);
    }

    public static View.OnFocusChangeListener lambdaFactory$(ExploreFragment exploreFragment) {
        return new ExploreFragment$$Lambda$1(exploreFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onFocusChange(View view, boolean z) {
        this.arg$1._lambda$onCreateView$0(view, z);
    }
}
