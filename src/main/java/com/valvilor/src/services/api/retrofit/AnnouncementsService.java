/*
 * Retrofit interface for announcement messages: fetch one message's type by id, or page through
 * messages with short-version and archived filters sent as strings.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.AnnouncementResponse;
import com.valvilor.src.models.core.AnnouncementMessageType;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AnnouncementsService {
    @GET("messages/{id}")
    Call<AnnouncementMessageType> getAnnouncementMessageType(@Path("id") String id);

    @GET("messages")
    Call<AnnouncementResponse> getAnnouncements(@Query("page") int page, @Query("short_version") String shortVersion, @Query("archived") String archived);
}
