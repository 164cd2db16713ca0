/*
 * Searches images using a key, an image type, a safe-search flag, query text, a page and a page
 * size. The relative "api" path resolves against the base URL this service is built with.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.ImageSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchOpenSourceImageService {

    @GET("api")
    Call<ImageSearchResponse> search(@Query("key") String key,
                                     @Query("image_type") String imageType,
                                     @Query("safesearch") boolean safeSearch,
                                     @Query("q") String query,
                                     @Query("page") int page,
                                     @Query("per_page") int perPage);
}
