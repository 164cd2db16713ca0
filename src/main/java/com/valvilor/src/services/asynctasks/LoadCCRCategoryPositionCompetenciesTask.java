package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRCompetency;
import com.valvilor.src.services.api.LoadCCRCategoryPositionCompetenciesService;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Loads the competencies offered for one category and position pair, off the main thread,
 * through the blocking {@link LoadCCRCategoryPositionCompetenciesService}. The execute parameters
 * are the category id, then the position id. Without both ids there is nothing to narrow the
 * competencies by, so no request is made and an empty list is reported as a success (callers then
 * keep the full list). Nothing is reported once the task is cancelled.
 */
public class LoadCCRCategoryPositionCompetenciesTask extends AsyncTask<String, Void, ArrayList<CCRCompetency>> {

    public interface OnLoadCCRCategoryPositionCompetenciesCallbacks {
        /**
         * @param competencies the competencies of the pair, empty (never null) when there are none
         */
        void onLoadCategoryPositionCompetenciesSuccess(ArrayList<CCRCompetency> competencies);

        void onLoadCategoryPositionCompetenciesFailure(String errorMessage);
    }

    private final OnLoadCCRCategoryPositionCompetenciesCallbacks callbacks;
    private String errorMessage = "";

    public LoadCCRCategoryPositionCompetenciesTask(OnLoadCCRCategoryPositionCompetenciesCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected ArrayList<CCRCompetency> doInBackground(String... params) {
        String categoryId = params != null && params.length > 0 ? params[0] : null;
        String positionId = params != null && params.length > 1 ? params[1] : null;
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(positionId)) {
            return new ArrayList<>();
        }
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return null;
        }
        LoadCCRCategoryPositionCompetenciesService service = new LoadCCRCategoryPositionCompetenciesService();
        ArrayList<CCRCompetency> competencies = service.load(categoryId, positionId);
        int responseCode = service.getResponseCode();
        if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
            errorMessage = service.getErrorMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
            }
            return null;
        }
        return competencies != null ? competencies : new ArrayList<CCRCompetency>();
    }

    @Override
    protected void onPostExecute(ArrayList<CCRCompetency> competencies) {
        if (callbacks == null || isCancelled()) {
            return;
        }
        if (competencies != null) {
            callbacks.onLoadCategoryPositionCompetenciesSuccess(competencies);
        } else {
            callbacks.onLoadCategoryPositionCompetenciesFailure(errorMessage);
        }
    }
}
