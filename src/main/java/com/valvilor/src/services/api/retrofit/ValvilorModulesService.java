/*
 * Retrofit calls for home-screen panes and the modules shown on them. getAllPanes lists the panes
 * and getPaneModules fetches one pane by id. Each module has its own involv_modules endpoint
 * scoped by campus_id, and a null campus id is left out of the URL. The four group modules share
 * the ListsResponse reply type and page through their results.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.AllPanesResponse;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.api.response.GuidesResponse;
import com.valvilor.src.models.api.response.ListsResponse;
import com.valvilor.src.models.api.response.MorePagesResponse;
import com.valvilor.src.models.api.response.PaneResponse;
import com.valvilor.src.models.core.UpNextEvent;
import com.valvilor.src.models.core.Weather;
import com.valvilor.src.models.core.YourDiscussion;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ValvilorModulesService {

    @GET("panes")
    public Call<AllPanesResponse> getAllPanes();

    /**
     * This module's reply is parsed as Weather.
     */
    @GET("involv_modules/campus_selector_module")
    public Call<Weather> getCampusSelectorModule(@Query("campus_id") String campusId);

    @GET("involv_modules/up_next_module")
    public Call<UpNextEvent> getUpNextEvents(@Query("campus_id") String campusId);

    @GET("involv_modules/more_module")
    public Call<MorePagesResponse> getMoreModule(@Query("campus_id") String campusId);

    @GET("involv_modules/your_discussions_module")
    public Call<YourDiscussion> getYourDiscussion(@Query("campus_id") String campusId);

    @GET("involv_modules/my_guides_module")
    public Call<GuidesResponse> getMyGuideModule(@Query("campus_id") String campusId, @Query("page") int page);

    /**
     * Upcoming campus events are paged and return EventsResponse, the same type the event feeds in
     * EventsService use.
     */
    @GET("involv_modules/upcoming_campus_events_module")
    public Call<EventsResponse> getUpcomingCampusEvents(@Query("campus_id") String campusId, @Query("page") int page);

    @GET("involv_modules/popular_groups_module")
    public Call<ListsResponse> getPopularGroupModule(@Query("campus_id") String campusId, @Query("page") int page);

    @GET("involv_modules/your_groups_module")
    public Call<ListsResponse> getYourGroupModule(@Query("campus_id") String campusId, @Query("page") int page);

    @GET("involv_modules/friends_groups_module")
    public Call<ListsResponse> getFriendsGroupModule(@Query("campus_id") String campusId, @Query("page") int page);

    @GET("involv_modules/all_groups_module")
    public Call<ListsResponse> getAllGroupModule(@Query("campus_id") String campusId, @Query("page") int page);

    @GET("panes/{id}")
    public Call<PaneResponse> getPaneModules(@Path("id") String id);


}
