package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.services.api.GetSchoolInfoService;

/**
 * Reads off the main thread, through the blocking {@link GetSchoolInfoService}, whether the
 * school lets users type their own CCR positions. The school id is the single execute parameter.
 * The answer is always reported (screens wait for it before building their list): false when the
 * flag is off, the id is missing, the device is offline or the request fails. Nothing is reported
 * once the task is cancelled.
 */
public class GetSchoolInfoTask extends AsyncTask<String, Void, Boolean> {

    public interface OnLoadSchoolInfoCallbacks {
        /**
         * @param enableCustomPositions true when the school accepts custom positions
         */
        void onGetSchoolInfo(boolean enableCustomPositions);
    }

    private final OnLoadSchoolInfoCallbacks callbacks;

    public GetSchoolInfoTask(OnLoadSchoolInfoCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String schoolId = params != null && params.length > 0 ? params[0] : null;
        if (TextUtils.isEmpty(schoolId)) {
            return false;
        }
        // The service itself answers false when offline.
        return new GetSchoolInfoService().load(schoolId);
    }

    @Override
    protected void onPostExecute(Boolean enableCustomPositions) {
        if (callbacks != null && !isCancelled()) {
            callbacks.onGetSchoolInfo(Boolean.TRUE.equals(enableCustomPositions));
        }
    }
}
