/*
 * Searches directory profile pages by keyword, one page at a time. A null keyword is dropped from
 * the query string.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.ProfileDirectoryResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProfileDirectoryService {

    @GET("directories_profile_pages")
    public Call<ProfileDirectoryResponse> searchProfiles(@Query("keyword") String keyword, @Query("page") int page);
}
