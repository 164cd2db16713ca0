/*
 * Handles the reply to a guide deletion: success hides the progress bar and reports success to the
 * listener, failure hides it and shows an error toast.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

public class DeleteGuideCallback extends ApiBuilder.CancelableCallback<Void> {

    private final CallbackListener listener;
    boolean showContinueText;

    public DeleteGuideCallback( CallbackListener listener) {

        this.listener = listener;
    }


    @Override
    protected void success(Response<Void> response) {
        if (listener != null) {
            listener.hideProgressBar();
            listener.onDeleteGuideSuccess();
        }
    }

    @Override
    protected void failure(Throwable t) {
        if (listener != null) {
            listener.hideProgressBar();
        }
        // The toast sits outside the null check, so errors are shown even when no listener was
        // given.
        UIUtils.showErrorToast(t);
    }

    public interface CallbackListener {
        void onDeleteGuideSuccess();

        void hideProgressBar();
    }
}
