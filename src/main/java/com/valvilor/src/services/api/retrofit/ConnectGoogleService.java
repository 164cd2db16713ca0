/*
 * Retrofit endpoints that link, check and unlink the user's Google account on one
 * "user/google_account" path, told apart by POST, a GET on its "ping" child, and DELETE.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.CalendarSyncResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ConnectGoogleService {
    @FormUrlEncoded
    @POST("user/google_account")
    public Call<Void> addGoogleAccount(@Field("token") String token);

    @GET("user/google_account/ping")
    public Call<CalendarSyncResponse> checkSyncGoogleCalendarStatus();

    @DELETE("user/google_account")
    public Call<Void> deleteGoogleAccount();
}
