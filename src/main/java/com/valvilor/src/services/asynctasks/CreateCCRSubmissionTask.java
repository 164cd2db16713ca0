package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.services.api.CreateCCRSubmissionService;

import java.net.HttpURLConnection;

/**
 * Sends a new CCR submission off the main thread through the blocking
 * {@link CreateCCRSubmissionService}. The submission is the single execute parameter. A 2xx answer
 * is a success; the created submission as the server returned it is handed back, or null when the
 * answer had no readable body. Nothing is reported once the task is cancelled.
 */
public class CreateCCRSubmissionTask extends AsyncTask<CCRSubmission, Void, Boolean> {

    public interface OnCreateCCRSubmissionCallbacks {
        /**
         * @param createdSubmission the server's copy of the new submission, null when the server
         *                          accepted it without returning it
         */
        void onCreateCCRSubmissionSuccess(CCRSubmission createdSubmission);

        void onCreateCCRSubmissionFailure(String error);
    }

    private final OnCreateCCRSubmissionCallbacks callbacks;
    private CCRSubmission createdSubmission;
    private String errorMessage = "";

    public CreateCCRSubmissionTask(OnCreateCCRSubmissionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected Boolean doInBackground(CCRSubmission... params) {
        CCRSubmission submission = params != null && params.length > 0 ? params[0] : null;
        if (submission == null) {
            errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
            return false;
        }
        // Offline the service returns its input unchanged without sending anything, which must not
        // pass for a created submission.
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return false;
        }
        CreateCCRSubmissionService service = new CreateCCRSubmissionService();
        createdSubmission = service.create(submission);
        int responseCode = service.getResponseCode();
        boolean created = responseCode >= HttpURLConnection.HTTP_OK
                && responseCode < HttpURLConnection.HTTP_MULT_CHOICE;
        if (!created) {
            createdSubmission = null;
            errorMessage = service.getErrorMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
            }
        }
        return created;
    }

    @Override
    protected void onPostExecute(Boolean created) {
        if (callbacks == null || isCancelled()) {
            return;
        }
        if (Boolean.TRUE.equals(created)) {
            callbacks.onCreateCCRSubmissionSuccess(createdSubmission);
        } else {
            callbacks.onCreateCCRSubmissionFailure(errorMessage);
        }
    }
}
