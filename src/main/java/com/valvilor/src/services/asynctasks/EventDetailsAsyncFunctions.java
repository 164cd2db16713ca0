package com.valvilor.src.services.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.LoadEventDetailsService;
import com.valvilor.src.services.api.RespondToEventService;
import com.valvilor.src.services.asynctasks.RespondToEventAsyncTask.EventActions;

import java.net.HttpURLConnection;

/**
 * Background tasks behind the event screens and cards: answering an event (attend, leave, maybe)
 * and loading one event's details. Both run the blocking services off the main thread and report
 * back on the main thread; a cancelled task reports nothing.
 */
public final class EventDetailsAsyncFunctions {

    private EventDetailsAsyncFunctions() {
    }

    public interface AttendEventCallBack {
        /**
         * @param isSucceed    whether the server accepted the answer
         * @param attendStatus the status that was sent ("y", "n", "m" or "x"), which the event
         *                     has from now on when isSucceed is true
         * @param errorMessage the server's message on failure, possibly empty
         */
        void onAttendActionComplete(boolean isSucceed, String attendStatus, String errorMessage);
    }

    public interface EventCallBack {
        /**
         * @param event     the loaded event; null when the server answered 404
         * @param errorCode the HTTP status of the request, 404 when the event no longer exists and
         *                  0 when the event came from the local store
         */
        void onEventLoadingSuccess(Event event, int errorCode);
    }

    /**
     * Answers one event. With an empty responseStatus the attendance is toggled: an event the
     * user attends is left, any other is attended. Otherwise the given status is sent as is:
     * "y" going, "m" maybe, "n" or "d" not going, "x" archive.
     */
    public static class AttendEventTask extends AsyncTask<Void, Void, Boolean> {

        private final String eventId;
        private final EventActions eventAction;
        private final AttendEventCallBack callBack;
        private String errorMessage;

        public AttendEventTask(String eventId, boolean isAttending, AttendEventCallBack callBack, String responseStatus) {
            this.eventId = eventId;
            this.callBack = callBack;
            EventActions action = EventActions.fromStatus(responseStatus);
            if (action == null) {
                action = isAttending ? EventActions.Not_Going : EventActions.Going;
            }
            this.eventAction = action;
        }

        public EventActions getEventAction() {
            return eventAction;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (TextUtils.isEmpty(eventId)) {
                return false;
            }
            RespondToEventService service = new RespondToEventService();
            boolean succeeded = Boolean.TRUE.equals(service.respond(eventId, eventAction));
            if (!succeeded) {
                errorMessage = service.getErrorMessage();
            }
            return succeeded;
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            if (callBack != null) {
                callBack.onAttendActionComplete(Boolean.TRUE.equals(succeeded), eventAction.getStatus(),
                        errorMessage == null ? "" : errorMessage);
            }
        }
    }

    /**
     * Loads one event through LoadEventDetailsService: from the server when online, otherwise
     * from the local store. A failed load other than 404 is shown as a toast and not reported to
     * the callback.
     */
    public static class LoadEventDetailsTask extends AsyncTask<Void, Void, Event> {

        private final String eventId;
        private final Context context;
        private final EventCallBack callBack;
        private final boolean requireServer;
        private int responseCode;
        private String errorMessage;

        public LoadEventDetailsTask(String eventId, Context context, EventCallBack callBack) {
            this(eventId, context, callBack, false);
        }

        /**
         * @param requireServer true when only the server's copy will do, e.g. before adding the
         *                      event to the agenda: offline there is then no fallback to the
         *                      stored copy and the load fails
         */
        public LoadEventDetailsTask(String eventId, Context context, EventCallBack callBack, boolean requireServer) {
            this.eventId = eventId;
            this.context = context.getApplicationContext();
            this.callBack = callBack;
            this.requireServer = requireServer;
        }

        @Override
        protected Event doInBackground(Void... params) {
            if (TextUtils.isEmpty(eventId)) {
                return null;
            }
            if (requireServer && !ValvilorApplication.isNetworkAvailable()) {
                errorMessage = context.getString(R.string.no_internet_connection);
                return null;
            }
            LoadEventDetailsService service = new LoadEventDetailsService(context);
            Event event = service.load(eventId);
            responseCode = service.getResponseCode();
            errorMessage = service.getErrorMessage();
            // The service hands back an empty Event when the request or the parsing failed.
            if (event != null && TextUtils.isEmpty(event.getEventId())) {
                event = null;
            }
            return event;
        }

        @Override
        protected void onPostExecute(Event event) {
            if (event != null || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                if (callBack != null) {
                    callBack.onEventLoadingSuccess(event, responseCode);
                }
            } else {
                String message = TextUtils.isEmpty(errorMessage)
                        ? context.getString(R.string.error_loading_events) : errorMessage;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
