/*
 * Mark-done result callback: success gets event, adapter position and response; failure gets the
 * error.
 */
package com.valvilor.src.ui.listeners;

import com.valvilor.src.models.core.Event;

import retrofit2.Response;

public interface MarkDoneCallbackListener {

    void onMarkDoneSuccess(Event event, int adapterPosition, Response response);

    void onMarkDoneFailure(Throwable e);

}
