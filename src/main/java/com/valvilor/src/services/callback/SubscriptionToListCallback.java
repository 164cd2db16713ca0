/*
 * Passes the ValvilorList returned by a subscription request, or the failure, to a
 * GroupSubscriptionCallbackListener; with no listener both results are dropped.
 */
package com.valvilor.src.services.callback;

import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.services.api.retrofit.ApiBuilder;

import retrofit2.Response;

public class SubscriptionToListCallback extends ApiBuilder.CancelableCallback<ValvilorList> {

    GroupSubscriptionCallbackListener callbackListener;

    public SubscriptionToListCallback(GroupSubscriptionCallbackListener groupSubscriptionCallbackListener){
        callbackListener=groupSubscriptionCallbackListener;
    }

    @Override
    protected void success(Response<ValvilorList> response) {
        if (callbackListener != null) {
            // The decoded list is passed unchecked and may be null.
            callbackListener.onGroupSubscriptionSuccess(response.body());
        }
    }

    @Override
    protected void failure(Throwable exception) {
        if (callbackListener != null) {

            callbackListener.onGroupSubscriptionFailure(exception);
        }
    }

    /**
     * Implementers get the list on success and the raw exception on failure; no error toast is
     * shown here, so showing errors is up to them.
     */
    public interface GroupSubscriptionCallbackListener {
        void onGroupSubscriptionSuccess(ValvilorList o);

        void onGroupSubscriptionFailure(Throwable exception);
    }
}
