/*
 * Reports the result of marking an event done, handing back the event and position captured at
 * construction so the listener knows which item the reply belongs to.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.listeners.MarkDoneCallbackListener;

import retrofit2.Response;

/**
 * Extends the raw base type, so success receives an untyped Response.
 */
public class MarkDoneCallback extends ApiBuilder.CancelableCallback {


    MarkDoneCallbackListener markDoneCallbackListener;
    private Event event;
    private int position;

    public MarkDoneCallback(Event event, int position, MarkDoneCallbackListener markDoneCallbackListener) {
        this.event = event;
        this.position = position;
        this.markDoneCallbackListener = markDoneCallbackListener;
    }

    @Override
    protected void success(Response response) {
        markDoneCallbackListener.onMarkDoneSuccess(event, position, response);
    }

    @Override
    protected void failure(Throwable t) {
        markDoneCallbackListener.onMarkDoneFailure(t);
    }
}
