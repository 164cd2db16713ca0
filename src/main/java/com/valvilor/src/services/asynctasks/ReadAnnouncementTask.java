package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.services.api.ReadAnnouncementService;

/**
 * Marks one announcement as read by fetching it through ReadAnnouncementService; the server
 * records the read and returns the announcement with its read-at time. Takes the announcement id
 * as the single execute parameter. Nothing is reported once the task is cancelled.
 */
public class ReadAnnouncementTask extends AsyncTask<String, Void, Announcement> {

    public interface OnReadAnnouncementCallbacks {
        void onReadAnnouncementSuccess(Announcement announcement);

        void onReadAnnouncementFailure(String errorMessage);
    }

    private final OnReadAnnouncementCallbacks callbacks;
    private String errorMessage;

    public ReadAnnouncementTask(OnReadAnnouncementCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected Announcement doInBackground(String... params) {
        if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
            return null;
        }
        ReadAnnouncementService service = new ReadAnnouncementService();
        Announcement announcement = service.read(params[0]);
        if (announcement == null) {
            errorMessage = service.getErrorMessage();
        }
        return announcement;
    }

    @Override
    protected void onPostExecute(Announcement announcement) {
        if (callbacks == null) {
            return;
        }
        if (announcement != null) {
            callbacks.onReadAnnouncementSuccess(announcement);
        } else {
            callbacks.onReadAnnouncementFailure(errorMessage);
        }
    }
}
