/*
 * Retrofit request definitions to choose or unchoose a track and to load its events either by type
 * or by a date window.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.EventsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TracksService {

    /**
     * Page sizes are kept as strings because getTrackEvents takes per_page as a String.
     */
    String PAGE_LIMIT_DEFAULT = "30";
    String PAGE_LIMIT_LATEST_EVENT = "1";
    @POST("schedules/{track_id}/unchoose")
    Call<Void> unchooseGuideTrack(@Path("track_id") String id);

    @GET("schedules/{track_id}/events")
    Call<EventsResponse> getTrackEvents(@Path("track_id") String id, @Query("type") String type, @Query("per_page") String perPage);

    /**
     * Same endpoint as getTrackEvents, but it pages by an int size and filters by start and end
     * date instead of type.
     */
    @GET("schedules/{track_id}/events")
    Call<EventsResponse> getTrackEventsByDate(@Path("track_id") String id, @Query("per_page") int perPage, @Query("start_date") String startDate, @Query("end_date") String endDate);

    @POST("schedules/{track_id}/choose")
    Call<Void> chooseGuideTrack(@Path("track_id") String id);
}
