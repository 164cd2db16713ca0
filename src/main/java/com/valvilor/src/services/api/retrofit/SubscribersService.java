/*
 * Retrofit request definitions for people tied to an event or a list; both decode into
 * AttendeesResponse.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.AttendeesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SubscribersService {

    @GET("events/{id}/attending")
    Call<AttendeesResponse> getEventAttendees(@Path("id") String id);

    /**
     * Pages through a list's users, filtered by the query text.
     */
    @GET("lists/{id}/users")
    Call<AttendeesResponse> getListSubscribers(@Path("id") String id, @Query("page")int page,@Query("query") String query);

}
