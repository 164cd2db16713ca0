/*
 * Carries the single unlock flag from a calendar unlock reply, mapped from a key matching the
 * field name.
 */
package com.valvilor.src.models.api.response;

public class CalendarUnlockResponse {

    private boolean unlock;

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
