/*
 * Delivers loaded PaneResponse data, or the failure, to a CallbackListener, doing nothing when no
 * listener was given.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.models.api.response.PaneResponse;
import com.valvilor.src.services.api.retrofit.ApiBuilder;

import retrofit2.Response;

public class LoadPaneModulesCallBack extends ApiBuilder.CancelableCallback<PaneResponse> {

    CallbackListener callbackListener;

    public LoadPaneModulesCallBack(CallbackListener loadPaneModuleCallBackListener) {
        this.callbackListener = loadPaneModuleCallBackListener;
    }

    @Override
    protected void success(Response<PaneResponse> response) {
        if (callbackListener != null) {

            // The body goes through unchecked, so onPaneModuleLoadSuccess may receive null.
            callbackListener.onPaneModuleLoadSuccess(response.body());
        }
    }

    @Override
    protected void failure(Throwable exception) {
        if (callbackListener != null) {

            callbackListener.onPaneModuleLoadFailure(exception);
        }
    }

    /**
     * Only these two methods are called, each passing the result through without transformation.
     */
    public interface CallbackListener {
        void onPaneModuleLoadSuccess(PaneResponse o);

        void onPaneModuleLoadFailure(Throwable exception);
    }
}
