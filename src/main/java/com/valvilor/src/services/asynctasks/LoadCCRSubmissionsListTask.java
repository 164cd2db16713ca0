package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRSubmissionsAssets;
import com.valvilor.src.services.api.LoadCCRSubmissionsListService;

import java.net.HttpURLConnection;

/**
 * Loads the user's CCR submissions, with the instructions and PDF links, off the main thread
 * through the blocking {@link LoadCCRSubmissionsListService}. A 2xx answer is a success even when
 * it holds no submissions; anything else is reported as a failure with the HTTP status, which is
 * 502 (HTTP_BAD_GATEWAY) when the device is offline or the host can't be reached. Nothing is
 * reported once the task is cancelled.
 */
public class LoadCCRSubmissionsListTask extends AsyncTask<Void, Void, CCRSubmissionsAssets> {

    public interface OnLoadCCRSubmissionsCallbacks {
        /**
         * @param submissionsAssets the submissions and document links, never null
         */
        void onLoadSubmissionsSuccess(CCRSubmissionsAssets submissionsAssets);

        /**
         * @param errorMessage why the list could not be loaded, possibly empty
         * @param responseCode the HTTP status of the request, 502 when offline
         */
        void onLoadSubmissionsFailure(String errorMessage, int responseCode);
    }

    private final OnLoadCCRSubmissionsCallbacks callbacks;
    private String errorMessage = "";
    private int responseCode;

    public LoadCCRSubmissionsListTask(OnLoadCCRSubmissionsCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected CCRSubmissionsAssets doInBackground(Void... params) {
        // The service sends its request without checking the network, so offline is caught here.
        if (!ValvilorApplication.isNetworkAvailable()) {
            responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return null;
        }
        LoadCCRSubmissionsListService service = new LoadCCRSubmissionsListService();
        CCRSubmissionsAssets assets = service.load();
        responseCode = service.getResponseCode();
        if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
            errorMessage = service.getErrorMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
            }
            return null;
        }
        return assets != null ? assets : new CCRSubmissionsAssets();
    }

    @Override
    protected void onPostExecute(CCRSubmissionsAssets assets) {
        if (callbacks == null || isCancelled()) {
            return;
        }
        if (assets != null) {
            callbacks.onLoadSubmissionsSuccess(assets);
        } else {
            callbacks.onLoadSubmissionsFailure(errorMessage, responseCode);
        }
    }
}
