/*
 * Retrofit request definitions for discussion threads: listing them, loading one by id, paging
 * campus and guide channels for a campus, and marking threads read.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.ThreadDiscussionChannelsResponse;
import com.valvilor.src.models.api.response.ThreadDiscussionsResponse;
import com.valvilor.src.models.core.ThreadDiscussion;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ThreadDiscussionsService {

    @GET("thread_discussions")
    Call<ThreadDiscussionsResponse> getThreads();

    @GET("thread_discussions/{thread_id}")
    Call<ThreadDiscussion> getThreadDetails(@Path("thread_id") String threadId);

    /**
     * Campus and guide channels take the same campus_id and page parameters and both decode into
     * ThreadDiscussionChannelsResponse.
     */
    @GET("thread_discussions/campus_channels")
    Call<ThreadDiscussionChannelsResponse> getCampusChannel(@Query("campus_id") String campusId, @Query("page") int page);

    @GET("thread_discussions/guide_channels")
    Call<ThreadDiscussionChannelsResponse> getGuidesChannel(@Query("campus_id") String campusId, @Query("page") int page);

    /**
     * Returns Call<Void>, so only the HTTP outcome matters, not a body.
     */
    @POST("posts/mark_threads_as_read")
    Call<Void> markAllTreadasRead();
}
