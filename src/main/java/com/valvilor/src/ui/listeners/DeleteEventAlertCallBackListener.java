package com.valvilor.src.ui.listeners;

import retrofit2.Response;

/**
 * call back for deleting event requests
 */
public interface DeleteEventAlertCallBackListener {

    /**
     * Success hands back the raw Retrofit response; failure hands back the thrown error.
     */
    void onDeleteEventAlertSuccess(Response response);

    void onDeleteEventAlertFailure(Throwable e);

}
