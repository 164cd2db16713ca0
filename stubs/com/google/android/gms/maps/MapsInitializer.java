// Stand-in for Google Maps Android API (com.google.android.gms.maps), which is not served here: initialisation needs no work in-process, so it reports success. Not the library's code.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("context");
        return ConnectionResult.SUCCESS;
    }
}
