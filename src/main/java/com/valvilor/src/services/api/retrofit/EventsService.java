/*
 * Declares the Retrofit calls for event feeds, search, map pins, invitations, tags and conflict
 * checks. Retrofit builds the implementation, and each method only returns a one-shot Call that
 * the caller must execute or enqueue, or clone before running it again. Most paged methods take a
 * "page" query and return EventsResponse, but the two map-pin methods wrap that reply in
 * ServerResponseWrapper. Retrofit leaves out any query parameter passed as null, so a caller can
 * skip an optional filter by passing null.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.EventTagsResponse;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.api.response.InviteableUsersResponse;
import com.valvilor.src.models.api.response.ServerResponseWrapper;
import com.valvilor.src.models.core.Event;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EventsService {

    @GET("events")
    Call<EventsResponse> getEvents(@Query("page") int page);

    @GET("events/unattended")
    Call<EventsResponse> getUnattendedEvents(@Query("page") int page);

    @GET("events/upcoming_event_channels")
    Call<EventsResponse> getUpComingChannels(@Query("page") int page);

    @GET("events/class_channels")
    Call<EventsResponse> getClassChannels(@Query("campus_id") String campusId, @Query("page") int page);

    @GET("search_events")
    Call<EventsResponse> searchEvents(@Query("query") String query, @Query("page") int page);

    /**
     * Hits the same path as searchEvents but sends filters instead of a text query. Each element
     * of tags becomes its own pair, so ["music","art"] turns into
     * filters[tags][]=music&filters[tags][]=art.
     */
    @GET("search_events")
    Call<EventsResponse> searchEventsByFilters(@Query("filters[start_date]") String startDate, @Query("filters[end_date]") String endDate,
                                               @Query("filters[time_of_day]") String timeOfDay, @Query("filters[tags][]") ArrayList<String> tags,
                                               @Query("page") int page, @Query("campus_id") String campusId);

    /**
     * Unlike the other feeds, this reply is wrapped in ServerResponseWrapper. Latitude and
     * longitude are sent exactly as the strings given, so their format is set by the caller.
     */
    @GET("events/pin_events")
    Call<ServerResponseWrapper<EventsResponse>> getBuildingEvents(@Query("page") int page, @Query("latitude") String lat, @Query("longitude") String lon);

    @GET("events/{id}")
    Call<Event> getEventDetails(@Path("id") String id);

    /**
     * The invitation payload is a raw RequestBody, so its content type and its shape come entirely
     * from the caller.
     */
    @POST("events/{event_id}/event_invitations")
    Call<Void> inviteUsers(@Path("event_id") String event_id, @Body RequestBody body);

    @GET("events/{event_id}/invitable_users")
    Call<InviteableUsersResponse> getInvitableUsers(@Path("event_id") String event_id, @Query("page") int page, @Query("query") String query);

    /**
     * affect_events is passed through as given, and a null value drops the parameter from the URL.
     */
    @DELETE("events/{id}")
    Call<Void> deleteEvent(@Path("id") String id, @Query("affect_events") String affectedEventValue);

    /**
     * Shares its path and its wrapped reply with getBuildingEvents, and adds type, date,
     * time-of-day, tag and time-zone filters. Any filter passed as null is left out.
     */
    @GET("events/pin_events")
    Call<ServerResponseWrapper<EventsResponse>> getBuildingEventsByFilter(@Query("page") int page, @Query("latitude") String lat,
                                                                          @Query("longitude") String lon, @Query("filters[type]") String type,
                                                                          @Query("filters[start_date]") String startDate, @Query("filters[end_date]") String endDate,
                                                                          @Query("filters[time_of_day]") String timeOfDay, @Query("filters[tags][]") ArrayList<String> tags,
                                                                          @Query("filters[time_zone]") String timeZone);

    @GET("events/tags")
    Call<EventTagsResponse> getEventTags();

    @GET("school/tags")
    Call<EventTagsResponse> getSchoolTags();

    /**
     * Returns a bare list of Event rather than a paged response. event_id, start_time and end_time
     * are sent as the strings given.
     */
    @GET("conflict_events")
    Call<List<Event>> checkConflictingEvents(@Query("event_id") String event_id, @Query("start_time") String startTime, @Query("end_time") String endTime);

}
