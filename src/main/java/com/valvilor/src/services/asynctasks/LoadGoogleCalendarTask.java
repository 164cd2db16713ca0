package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.GoogleCalendar;
import com.valvilor.src.services.api.LoadGoogleCalendarsService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the calendars of the connected Google account off the main thread with the blocking
 * {@link LoadGoogleCalendarsService} and hands them, with the service's error text, to the
 * {@link LoadCalendarCallback}. The callback is held weakly and is not called once the task is
 * cancelled.
 */
public class LoadGoogleCalendarTask extends AsyncTask<Void, Void, List<GoogleCalendar>> {

    public interface LoadCalendarCallback {
        /**
         * @param calendarList the calendars, empty (never null) when none came back
         * @param errorMessage why nothing could be loaded, or "" when there is nothing to report
         */
        void onLoadCalendarComplete(List<GoogleCalendar> calendarList, String errorMessage);
    }

    private final WeakReference<LoadCalendarCallback> callbackRef;
    private String errorMessage = "";

    public LoadGoogleCalendarTask(LoadCalendarCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected List<GoogleCalendar> doInBackground(Void... params) {
        // The service returns an empty list without a word when the device is offline, so the
        // reason is filled in here.
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return new ArrayList<>();
        }
        LoadGoogleCalendarsService service = new LoadGoogleCalendarsService();
        List<GoogleCalendar> calendars = service.load();
        errorMessage = service.getErrorMessage();
        return calendars != null ? calendars : new ArrayList<GoogleCalendar>();
    }

    @Override
    protected void onPostExecute(List<GoogleCalendar> calendars) {
        LoadCalendarCallback callback = callbackRef.get();
        if (callback != null && !isCancelled()) {
            callback.onLoadCalendarComplete(calendars, errorMessage);
        }
    }
}
