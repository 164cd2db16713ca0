/*
 * Wraps an ExploreFragment in a Runnable whose run calls the fragment's _lambda$onToolBarClicked$2
 * with no arguments. That step can then be handed to anything that accepts a Runnable and executed
 * later.
 */
package com.valvilor.src.ui.fragments.home;

import java.lang.invoke.LambdaForm$Hidden;

final class ExploreFragment$$Lambda$3 implements Runnable {
    private final ExploreFragment arg$1;

    private ExploreFragment$$Lambda$3(ExploreFragment exploreFragment) {
        this.arg$1 = exploreFragment;
    }

    private static Runnable get$Lambda(ExploreFragment exploreFragment) {
        return new ExploreFragment$$Lambda$3(exploreFragment);
    }

    /**
     * Each call returns a fresh Runnable bound to the given fragment.
     */
    public static Runnable lambdaFactory$(ExploreFragment exploreFragment) {
        return new ExploreFragment$$Lambda$3(exploreFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onToolBarClicked$2();
    }
}
