/*
 * Delivers a loaded Orientation, or the failure, to a CallbackListener; with a null listener both
 * results are silently ignored.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.services.api.retrofit.ApiBuilder;

import retrofit2.Response;

public class LoadGuideDetailsCallback extends ApiBuilder.CancelableCallback<Orientation> {

    /**
     * May be null; both handlers check it before use.
     */
    CallbackListener callbackListener;

    public LoadGuideDetailsCallback(CallbackListener loadPaneModuleCallBackListener) {
        this.callbackListener = loadPaneModuleCallBackListener;
    }

    @Override
    protected void success(Response<Orientation> response) {
        if (callbackListener != null) {

            callbackListener.onLoadGuideSuccess(response.body());
        }
    }

    @Override
    protected void failure(Throwable exception) {
        if (callbackListener != null) {

            callbackListener.onLoadGuideFailure(exception);
        }
    }

    /**
     * Callers implement this to receive the decoded Orientation, which may be null as the body is
     * not checked, or the exception.
     */
    public interface CallbackListener {
        void onLoadGuideSuccess(Orientation o);

        void onLoadGuideFailure(Throwable exception);
    }
}
