package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.services.api.RespondToEventService;

/**
 * Sends one response (going, maybe, not going or archive) for an event off the main thread and
 * reports the outcome on the main thread. Nothing is reported once the task is cancelled.
 */
public class RespondToEventAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The answers a user can give to an event. Each carries the one-letter response status the
     * server stores for it, which is also what Event.getAttendingStatus returns afterwards.
     */
    public enum EventActions {
        Going("y"),
        Not_Going("n"),
        May_Be("m"),
        Archive("x");

        private final String status;

        EventActions(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Maps a response status back to its action, ignoring case. "d" (declined) counts as not
         * going. Returns null for null, empty or unknown values.
         */
        public static EventActions fromStatus(String status) {
            if (TextUtils.isEmpty(status)) {
                return null;
            }
            if ("d".equalsIgnoreCase(status)) {
                return Not_Going;
            }
            for (EventActions action : values()) {
                if (action.status.equalsIgnoreCase(status)) {
                    return action;
                }
            }
            return null;
        }
    }

    public interface OnRespondToEventCallbacks {
        void onRespondToEventSuccess(String eventId, EventActions eventAction);

        void onRespondToEventFailure(String eventId, EventActions eventAction, String errorMessage);
    }

    private final String eventId;
    private final EventActions eventAction;
    private final OnRespondToEventCallbacks callbacks;
    private String errorMessage;

    public RespondToEventAsyncTask(String eventId, EventActions eventAction, OnRespondToEventCallbacks callbacks) {
        this.eventId = eventId;
        this.eventAction = eventAction;
        this.callbacks = callbacks;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        RespondToEventService service = new RespondToEventService();
        boolean succeeded = Boolean.TRUE.equals(service.respond(eventId, eventAction));
        if (!succeeded) {
            errorMessage = service.getErrorMessage();
        }
        return succeeded;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        if (callbacks == null) {
            return;
        }
        if (Boolean.TRUE.equals(succeeded)) {
            callbacks.onRespondToEventSuccess(eventId, eventAction);
        } else {
            callbacks.onRespondToEventFailure(eventId, eventAction, errorMessage);
        }
    }
}
