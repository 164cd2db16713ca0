/*
 * Calendar endpoints: listing and detail lookup, subscription toggling, unlocking, and two views
 * of a calendar's events. Subscribing and unsubscribing share one path, using POST and DELETE
 * respectively, and each returns the updated calendar.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.CalendarUnlockResponse;
import com.valvilor.src.models.api.response.CalendarsResponse;
import com.valvilor.src.models.api.response.EventTagsResponse;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.core.Calendar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CalendarsService {
    @GET("calendars/{calendar_id}")
    Call<Calendar> getCalendarDetails(@Path("calendar_id") String calendarId);

    /**
     * types is a single string, not a list; page is always sent, since an int cannot be null.
     */
    @GET("calendars")
    Call<CalendarsResponse> getCalendars(@Query("type") String types,
                                         @Query("page") int page,
                                         @Query("keyword") String keyword,
                                         @Query("campus_id") String campusId);

    @POST("calendars/{calendar_id}/subscription")
    Call<Calendar> subscribe(@Path("calendar_id") String calendarId);

    @DELETE("calendars/{calendar_id}/subscription")
    Call<Calendar> unSubscribe(@Path("calendar_id") String calendarId);

    /**
     * Same endpoint as getEventsByFilter without the filters; the boolean is sent as "true" or
     * "false".
     */
    @GET("calendars/{calendar_id}/events")
    Call<EventsResponse> getEvents(@Path("calendar_id") String calendarId,
                                           @Query("page") int page,
                                           @Query("historical_events") boolean historicalEvents);

    /**
     * Filter keys use bracket notation. Retrofit omits null arguments, so only the supplied
     * filters go out, and each tag is repeated as its own filters[tags][]=value parameter, e.g.
     * two tags give two such parameters.
     */
    @GET("calendars/{calendar_id}/events")
    Call<EventsResponse> getEventsByFilter(@Path("calendar_id") String calendarId,
                                           @Query("page") int page,
                                           @Query("historical_events") boolean historicalEvents,
                                           @Query("filters[type]") String type,
                                           @Query("filters[start_date]") String startDate,
                                           @Query("filters[end_date]") String endDate,
                                           @Query("filters[time_of_day]") String timeOfDay,
                                           @Query("filters[tags][]") ArrayList<String> tags,
                                           @Query("filters[time_zone]") String timeZone);

    @GET("calendars/{calendar_id}/tags")
    Call<EventTagsResponse> getCalendarEventTags(@Path("calendar_id") String calendarId);

    /**
     * POST with no body; the calendar is named only by the path.
     */
    @POST("calendars/{calendar_id}/unlock")
    Call<CalendarUnlockResponse> unlock(@Path("calendar_id") String calendarId);
}
