package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the "up_to_date" check: whether the running app version is current and, if not,
 * whether the update is mandatory.
 */
public class ForceUpdate {

    @SerializedName("up_to_date")
    private boolean upToDate;
    @SerializedName("force_update")
    private boolean forceUpdate;

    public boolean isUpToDate() {
        return upToDate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
