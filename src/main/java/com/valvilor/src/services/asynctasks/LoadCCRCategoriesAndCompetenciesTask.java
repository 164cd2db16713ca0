package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRCreateSubmissionAssets;
import com.valvilor.src.services.api.LoadCCRSubmissionCategoriesAndCompetenciesService;

/**
 * Loads the categories and competencies offered when creating a CCR submission, off the main
 * thread, through the blocking {@link LoadCCRSubmissionCategoriesAndCompetenciesService}. The load
 * fails when the categories could not be read. Offline the failure message is the service's
 * {@link #NO_INTERNET_ERROR} ("No Internet"), which callers test for to offer a reload. Nothing is
 * reported once the task is cancelled.
 */
public class LoadCCRCategoriesAndCompetenciesTask extends AsyncTask<Void, Void, CCRCreateSubmissionAssets> {

    /**
     * The message the service leaves when the device is offline.
     */
    public static final String NO_INTERNET_ERROR = "No Internet";

    public interface OnLoadCCRSubmissionCategoriesCallbacks {
        /**
         * @param assets the categories and competencies; the competencies list may be empty
         */
        void onLoadSubmissionCategoriesSuccess(CCRCreateSubmissionAssets assets);

        /**
         * @param errorMessage never null: {@link #NO_INTERNET_ERROR} when offline, else the server's
         *                     message or a generic one
         */
        void onLoadSubmissionCategoriesFailure(String errorMessage);
    }

    private final OnLoadCCRSubmissionCategoriesCallbacks callbacks;
    private String errorMessage = "";

    public LoadCCRCategoriesAndCompetenciesTask(OnLoadCCRSubmissionCategoriesCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected CCRCreateSubmissionAssets doInBackground(Void... params) {
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = NO_INTERNET_ERROR;
            return null;
        }
        LoadCCRSubmissionCategoriesAndCompetenciesService service =
                new LoadCCRSubmissionCategoriesAndCompetenciesService();
        CCRCreateSubmissionAssets assets = service.load();
        // The service sets both lists together, and only when the categories could be read.
        if (assets == null || assets.getCategories() == null) {
            errorMessage = service.getErrorMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
            }
            return null;
        }
        return assets;
    }

    @Override
    protected void onPostExecute(CCRCreateSubmissionAssets assets) {
        if (callbacks == null || isCancelled()) {
            return;
        }
        if (assets != null) {
            callbacks.onLoadSubmissionCategoriesSuccess(assets);
        } else {
            callbacks.onLoadSubmissionCategoriesFailure(errorMessage != null ? errorMessage : "");
        }
    }
}
