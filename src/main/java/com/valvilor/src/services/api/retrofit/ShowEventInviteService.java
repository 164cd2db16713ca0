/*
 * Reads the user's event invitations page by page, and either answers an event with a response
 * status or posts a comment on it. Each of the two POSTs sends one form field and discards the
 * reply body.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.core.EventInvite.EventInvite;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShowEventInviteService {

    @GET("user/event_invitations")
    Call<EventInvite> getEventInvite(@Query("page") int page);

    @FormUrlEncoded
    @POST("events/{event_id}/response")
    Call<Void> eventResponse(@Path("event_id") String event_id, @Field("response_status") String responseStatus);

    @FormUrlEncoded
    @POST("events/{event_id}/comments")
    Call<Void> postComment(@Path("event_id") String event_id, @Field("comment") String comment);
}
