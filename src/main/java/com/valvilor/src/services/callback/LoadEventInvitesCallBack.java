/*
 * Passes a loaded EventInvite, or the failure, straight to its listener.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.models.core.EventInvite.EventInvite;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.listeners.LoadEventInvitesCallBackListener;

import retrofit2.Response;

public class LoadEventInvitesCallBack extends ApiBuilder.CancelableCallback<EventInvite> {

    /**
     * Must not be null, since both handlers call it without a check.
     */
    LoadEventInvitesCallBackListener loadEventInvitesCallBackListener;

    public LoadEventInvitesCallBack(LoadEventInvitesCallBackListener loadEventInvitesCallBackListener) {
        this.loadEventInvitesCallBackListener = loadEventInvitesCallBackListener;
    }

    @Override
    protected void success(Response<EventInvite> response) {
        // The body is passed on unchecked, so the listener must cope with a null body.
        loadEventInvitesCallBackListener.onLoadEventInvitesSuccess(response.body());
    }

    @Override
    protected void failure(Throwable exception) {
        loadEventInvitesCallBackListener.onLoadEventInvitesFailure(exception);
    }
}
