/*
 * Reads the extra pages for a campus and searches them by query with paging. A null campus_id or
 * query is left out of the URL.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.MorePagesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MorePagesService {

    @GET("more_pages")
    public Call<MorePagesResponse> getMorePages(@Query("campus_id") String id);

    @GET("more_pages/search")
    public Call<MorePagesResponse> searchMorePages(@Query("page") int page, @Query("query") String query);
}
