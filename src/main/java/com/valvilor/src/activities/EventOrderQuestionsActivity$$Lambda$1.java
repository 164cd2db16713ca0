/*
 * Click listener that holds one EventOrderQuestionsActivity and forwards each click, with the
 * clicked view, to its _lambda$setActionBar$0 method.
 */
package com.valvilor.src.activities;

import android.view.View;

final class EventOrderQuestionsActivity$$Lambda$1 implements View.OnClickListener {
    private final EventOrderQuestionsActivity activity;

    private EventOrderQuestionsActivity$$Lambda$1(EventOrderQuestionsActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(EventOrderQuestionsActivity activity) {
        return new EventOrderQuestionsActivity$$Lambda$1(activity);
    }

    @Override
    public void onClick(View view) {
        activity._lambda$setActionBar$0(view);
    }

    /**
     * Public factory that returns a new forwarding listener for the given activity, the same
     * object that get$Lambda builds.
     */
    public static View.OnClickListener lambdaFactory$(EventOrderQuestionsActivity activity) {
        return new EventOrderQuestionsActivity$$Lambda$1(activity);
    }
}
