/*
 * Passes the outcome of a cancelable API call with no response body to an optional listener.
 * Success forwards the body; failure first shows an error toast, then forwards the throwable. A
 * null listener is skipped on both paths.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

public class UserConnectionCallBack extends ApiBuilder.CancelableCallback<Void>
{
    CallbackListener callbackListener;

    public UserConnectionCallBack(CallbackListener updateUserConnetionListener)
    {
        callbackListener = updateUserConnetionListener;
    }

    @Override
    protected void success(Response<Void> response)
    {
        if (callbackListener != null)
        {
            // The body is typed Void, so the value passed is always null.
            callbackListener.onUpdateConnectionSuccess(response.body());
        }
    }

    @Override
    protected void failure(Throwable t)
    {
        UIUtils.showErrorToast(t);
        if (callbackListener != null)
        {
            callbackListener.onUpdateConnectionFailure(t);
        }
    }

    public interface CallbackListener
    {

        void onUpdateConnectionSuccess(Void body);
        void onUpdateConnectionFailure(Throwable t);

    }
}
