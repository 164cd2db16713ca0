package com.valvilor.src.ui.listeners;

import com.valvilor.src.models.core.EventInvite.EventInvite;

/**
 * Call back for loading event invites
 */
public interface LoadEventInvitesCallBackListener {

    /**
     * Success delivers the loaded EventInvite; failure delivers the Throwable.
     */
    void onLoadEventInvitesSuccess(EventInvite eventInvite);

    void onLoadEventInvitesFailure(Throwable e);

}
