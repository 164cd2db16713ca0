package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.services.api.SaveGoogleCalendarsSelectionService;

import java.lang.ref.WeakReference;

/**
 * Saves which Google calendars are synced, off the main thread, with the blocking
 * {@link SaveGoogleCalendarsSelectionService}. The task's parameters are the Google ids of the
 * selected calendars; none at all unselects every calendar. The result goes to the
 * {@link OnSaveGoogleAccountCallbacks}, held weakly and not called once the task is cancelled.
 */
public class SaveGoogleCalendarsSelectionsTask extends AsyncTask<String, Void, Boolean> {

    public interface OnSaveGoogleAccountCallbacks {
        /**
         * @param success true when the server accepted the selection
         * @param error   why it failed, empty on success
         */
        void onSaveGoogleAccountComplete(boolean success, String error);
    }

    private final WeakReference<OnSaveGoogleAccountCallbacks> callbackRef;
    private String errorMessage = "";

    public SaveGoogleCalendarsSelectionsTask(OnSaveGoogleAccountCallbacks callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Boolean doInBackground(String... calendarIds) {
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return false;
        }
        SaveGoogleCalendarsSelectionService service = new SaveGoogleCalendarsSelectionService();
        boolean saved = service.save(calendarIds != null ? calendarIds : new String[0]);
        if (!saved) {
            errorMessage = service.getErrorMessage();
            // Only a 200 counts as saved, so another success code can leave the message empty.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = ValvilorApplication.loadString(R.string.error_http_code_failure);
            }
        }
        return saved;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        OnSaveGoogleAccountCallbacks callback = callbackRef.get();
        if (callback != null && !isCancelled()) {
            boolean success = saved != null && saved;
            callback.onSaveGoogleAccountComplete(success, success ? "" : errorMessage);
        }
    }
}
