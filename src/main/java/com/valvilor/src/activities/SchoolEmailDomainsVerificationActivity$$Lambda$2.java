/*
 * Adapts a click to the activity. Each instance keeps the SchoolEmailDomainsVerificationActivity
 * it was built with and forwards every onClick, with the clicked view, to that activity's
 * _lambda$setActionBar$1. get$Lambda and lambdaFactory$ both return a new instance on each call.
 */
package com.valvilor.src.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class SchoolEmailDomainsVerificationActivity$$Lambda$2 implements View.OnClickListener {
    /**
     * The activity is fixed at construction and is the only state the listener holds.
     */
    private final SchoolEmailDomainsVerificationActivity activity;

    private SchoolEmailDomainsVerificationActivity$$Lambda$2(SchoolEmailDomainsVerificationActivity schoolEmailDomainsVerificationActivity) {
        this.activity = schoolEmailDomainsVerificationActivity;
    }

    private static View.OnClickListener get$Lambda(SchoolEmailDomainsVerificationActivity schoolEmailDomainsVerificationActivity) {
        return new SchoolEmailDomainsVerificationActivity$$Lambda$2(schoolEmailDomainsVerificationActivity);
    }

    public static View.OnClickListener lambdaFactory$(SchoolEmailDomainsVerificationActivity schoolEmailDomainsVerificationActivity) {
        return new SchoolEmailDomainsVerificationActivity$$Lambda$2(schoolEmailDomainsVerificationActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.activity._lambda$setActionBar$1(view);
    }
}
