/*
 * Retrofit calls for guides, served under "schedulesets" paths: listing and searching them,
 * reading one, choosing or unchoosing it, and reading its discussion threads, extra pages and
 * events. The two event methods share the guide id, per_page, campus_id and schedule_ids[] inputs.
 * One returns dates and the other returns events between a start date and an end date.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.api.response.GuideEventsDate;
import com.valvilor.src.models.api.response.GuidesResponse;
import com.valvilor.src.models.api.response.MorePagesResponse;
import com.valvilor.src.models.api.response.ThreadDiscussionsResponse;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.ThreadDiscussion;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GuidesService {

    @GET("schedulesets")
    Call<GuidesResponse> getGuides(@Query("page") int page, @Query("query") String query, @Query("campus_id") String campusId);

    @GET("schedulesets/{guide_id}")
    Call<Orientation> getGuideDetails(@Path("guide_id") String guideId);

    /**
     * Choose and unchoose are POSTs with no body, so Retrofit sends an empty request body. The
     * reply body is discarded as Void.
     */
    @POST("schedulesets/{guide_id}/choose")
    Call<Void> addGuide(@Path("guide_id") String guideId);

    @POST("schedulesets/{guide_id}/unchoose")
    Call<Void> removeGuide(@Path("guide_id") String guideId);

    @GET("schedulesets/{guide_id}/thread_discussions")
    Call<ThreadDiscussionsResponse> getThreads(@Path("guide_id") String guideId);

    @GET("schedulesets/{guide_id}/thread_discussions/{thread_id}")
    Call<ThreadDiscussion> getThreadDetails(@Path("guide_id") String guideId, @Path("thread_id") String threadId);

    /**
     * for_my_guides_module is sent as "true" or "false", and a null campus_id is left out.
     */
    @GET("schedulesets/{guide_id}/more_pages")
    Call<MorePagesResponse> getMorePages(@Path("guide_id") String guideId, @Query("campus_id") String campusId, @Query("for_my_guides_module") boolean forGuidesModule);

    /**
     * Each schedule id becomes its own schedule_ids[] pair. page and per_page are ints, so they
     * can never be null and are always sent, even when 0.
     */
    @GET("schedulesets/{guide_id}/events/dates")
    Call<GuideEventsDate> getDatesOfEvents(@Path("guide_id") String guideId, @Query("page") int page, @Query("per_page") int perPage,
                                           @Query("campus_id") String campusId, @Query("schedule_ids[]") ArrayList<String> scheduleIds, @Query("timezone") String timezone);

    @GET("schedulesets/{guide_id}/events")
    Call<EventsResponse> getGuideAllEventsByDate(@Path("guide_id") String guideId, @Query("per_page") int perPage,
                                                 @Query("campus_id") String campusId, @Query("start_date") String startDate,
                                                 @Query("end_date") String endDate,
                                                 @Query("schedule_ids[]") ArrayList<String> scheduleIds);

}
