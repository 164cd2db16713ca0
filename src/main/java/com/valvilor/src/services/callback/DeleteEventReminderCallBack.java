/*
 * Forwards the reply to a reminder deletion to its listener, passing the raw Response on success
 * and the Throwable on failure; with a null listener both outcomes are dropped.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.listeners.DeleteEventAlertCallBackListener;

import retrofit2.Response;

public class DeleteEventReminderCallBack extends ApiBuilder.CancelableCallback<Void> {

    DeleteEventAlertCallBackListener deleteEventAlertCallBackListener;

    public DeleteEventReminderCallBack(DeleteEventAlertCallBackListener deleteEventAlertCallBackListener) {
        this.deleteEventAlertCallBackListener = deleteEventAlertCallBackListener;
    }

    @Override
    protected void success(Response<Void> response) {
        // The null check lets the callback be created without a listener, in which case the result
        // is ignored.
        if (deleteEventAlertCallBackListener != null) {
            deleteEventAlertCallBackListener.onDeleteEventAlertSuccess(response);
        }
    }

    @Override
    protected void failure(Throwable exception) {
        if (deleteEventAlertCallBackListener != null) {
            deleteEventAlertCallBackListener.onDeleteEventAlertFailure(exception);
        }
    }
}
