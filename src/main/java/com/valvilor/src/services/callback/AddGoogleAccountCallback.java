/*
 * Handles the reply to a request that links a Google account: on success it records the linked
 * calendar account and tells the listener; on failure it shows an error toast and then tells the
 * listener.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.listeners.AddGoogleAccountCallbackListener;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

public class AddGoogleAccountCallback extends ApiBuilder.CancelableCallback<Void> {

    private AddGoogleAccountCallbackListener addGoogleAccountCallbackListener;

    public AddGoogleAccountCallback(AddGoogleAccountCallbackListener apiBuilderCallbackListener) {
        this.addGoogleAccountCallbackListener = apiBuilderCallbackListener;
    }

    @Override
    protected void success(Response<Void> response) {
        // The flag is saved before the listener runs, so the listener already sees the account as
        // linked.
        UserWrapper.saveGoogleCalendarAccount(true);
        addGoogleAccountCallbackListener.onAddGoogleAccountSuccess();
    }

    @Override
    protected void failure(Throwable exception) {
        UIUtils.showErrorToast(exception);
        addGoogleAccountCallbackListener.onAddGoogleAccountFailure();
    }
}
