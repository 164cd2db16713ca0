/*
 * Turns editor actions from a TextView into calls on an ExploreFragment. The text view, the action
 * id i and the key event are passed through unchanged to _lambda$onCreateView$1.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.KeyEvent;
import android.widget.TextView;

import java.lang.invoke.LambdaForm$Hidden;

final class ExploreFragment$$Lambda$2 implements TextView.OnEditorActionListener {
    private final ExploreFragment arg$1;

    private ExploreFragment$$Lambda$2(ExploreFragment exploreFragment) {
        this.arg$1 = exploreFragment;
    }

    private static TextView.OnEditorActionListener get$Lambda(ExploreFragment exploreFragment) {
        return new ExploreFragment$$Lambda$2(exploreFragment);
    }

    public static TextView.OnEditorActionListener lambdaFactory$(ExploreFragment exploreFragment) {
        return new ExploreFragment$$Lambda$2(exploreFragment);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The fragment's result is returned as is. Under Android's contract, true marks the action
        // as consumed and false lets default handling run; keyEvent can be null when the action
        // comes from an IME action button.
        return this.arg$1._lambda$onCreateView$1(textView, i, keyEvent);
    }
}
