/*
 * Handles the reply to a Google Calendar sync: success reports whether the server says the sync
 * has completed, and failure picks a toast by error type before telling the listener. Network
 * errors map to fixed messages, HTTP errors use the server's message or a generic one, and 401 and
 * 404 stay silent.
 */
package com.valvilor.src.services.callback;

import android.text.TextUtils;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.CalendarSyncResponse;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.listeners.SyncGoogleCalendarCallbackListener;
import com.valvilor.src.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.Response;

public class SyncGoogleCalendarCallback extends ApiBuilder.CancelableCallback<CalendarSyncResponse> {

    private SyncGoogleCalendarCallbackListener syncGoogleCalendarCallbackListener;

    public SyncGoogleCalendarCallback(SyncGoogleCalendarCallbackListener apiBuilderCallbackListener, boolean errorMessage) {
        // The flag is passed unchanged to the base callback.
        super(errorMessage);
        this.syncGoogleCalendarCallbackListener = apiBuilderCallbackListener;
    }

    @Override
    protected void success(Response<CalendarSyncResponse> response) {
        CalendarSyncResponse syncResponse = response.body();
        // Only the completion flag reaches the listener, not the whole response.
        boolean syncStatus = syncResponse.isSyncCompleted();
        syncGoogleCalendarCallbackListener.onSyncGoogleCalendarSuccess(syncStatus);
    }

    @Override
    protected void failure(Throwable exception) {
        if (exception instanceof IOException) {
            // UnknownHostException and SSLException both extend IOException, so they are tested
            // inside this branch; any other IOException gets the generic message.
            if (exception instanceof UnknownHostException) {
                Toast.makeText(ValvilorApplication.getInstance(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            } else if (exception instanceof SSLException) {
                Toast.makeText(ValvilorApplication.getInstance(), R.string.network_limited_connectivity_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ValvilorApplication.getInstance(), R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
            }
        } else if (exception instanceof HttpCodeFailureException) {
            // The code is logged for every HTTP failure, even when no toast follows.
            Logger.d("SyncGoogleCalendar", "failure " + ((HttpCodeFailureException) exception).getCode());
            int statusCode = ((HttpCodeFailureException) exception).getCode();
            String errorMessage = ((HttpCodeFailureException) exception).getErrorMessage();
            // Example: a 500 with an empty error message falls back to the generic error string,
            // while a 500 with a message shows that message.
            if (TextUtils.isEmpty(errorMessage))
                errorMessage = ValvilorApplication.getInstance().getString(R.string.error_http_code_failure);
            // 401 and 404 show no toast
            switch (statusCode) {
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    break;
                default:
                    Toast.makeText(ValvilorApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }

        } else {
            Toast.makeText(ValvilorApplication.getInstance(), R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, including the silent 401 and 404 cases, so the listener always
        // learns of the failure.
        syncGoogleCalendarCallbackListener.onSyncGoogleCalendarFailure();
    }
}
