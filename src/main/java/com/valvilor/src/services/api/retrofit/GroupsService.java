/*
 * Retrofit calls for groups, which live under "lists" paths: browsing and searching them, reading
 * one list with its tags and events, subscribing, creating a group, and reading departments and
 * their surveys. Paged methods take a "page" query, and Retrofit leaves out any query passed as
 * null. Ids given with @Path are substituted into the URL, and Retrofit throws when the call is
 * built if a path value is null.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.DepartmentResponse;
import com.valvilor.src.models.api.response.DepartmentSurveyResponse;
import com.valvilor.src.models.api.response.EventTagsResponse;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.api.response.ListsResponse;
import com.valvilor.src.models.core.CreateGroupResponse;
import com.valvilor.src.models.core.ValvilorList;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GroupsService {

    /**
     * A null type, keyword or campus_id is left out of the query string.
     */
    @GET("lists")
    public Call<ListsResponse> getLists(@Query("type") String type, @Query("page") int page, @Query("keyword") String keyword, @Query("campus_id") String campusId);

    @GET("departments")
    public Call<DepartmentResponse> getDepartments(@Query("query") String query);

    @GET("lists/{id}")
    public Call<ValvilorList> getList(@Path("id") String id);

    @GET("lists/{id}/tags")
    public Call<EventTagsResponse> getGroupTags(@Path("id") String id);

    @GET("lists/{list_id}/events")
    public Call<EventsResponse> getListEvents(@Path("list_id") String listId, @Query("page") int page);

    /**
     * Uses the same path as getListEvents and adds filters. The tags list is repeated as one
     * filters[tags][]=value pair per element.
     */
    @GET("lists/{list_id}/events")
    public Call<EventsResponse> getListEventsByFilter(@Path("list_id") String listId, @Query("page") int page,
                                                      @Query("filters[type]") String type, @Query("filters[start_date]") String startDate,
                                                      @Query("filters[end_date]") String endDate, @Query("filters[time_of_day]") String timeOfDay,
                                                      @Query("filters[tags][]") ArrayList<String> tags, @Query("filters[time_zone]") String timeZone);

    /**
     * Subscribe and unsubscribe hit one path, told apart only by POST versus DELETE; both reply
     * with an ValvilorList.
     */
    @POST("lists/{id}/subscription")
    public Call<ValvilorList> subscribeToList(@Path("id") String id);

    @DELETE("lists/{id}/subscription")
    public Call<ValvilorList> unsubscribeFromList(@Path("id") String id);

    /**
     * The new group is sent as a raw RequestBody that the caller builds.
     */
    @POST("lists")
    public Call<ValvilorList> createGroup(@Body RequestBody body);

    /**
     * The today feed and the recommendation feed below use paths outside lists/, but they page the
     * same way and return EventsResponse.
     */
    @GET("today_list/events")
    public Call<EventsResponse> getTodayEvents(@Query("page") int page);

    @GET("recommendation_list/events")
    public Call<EventsResponse> getRecommendationEvents(@Query("page") int page);

    @GET("departments/{id}/department_survey")
    public Call<DepartmentSurveyResponse> getDepartmentsSurvey(@Path("id") String id);

    /**
     * A GET with no parameters whose reply is parsed as CreateGroupResponse, not as the
     * ValvilorList that createGroup returns.
     */
    @GET("list_setup")
    public Call<CreateGroupResponse> getUserCreatedGroupSetup();


}
