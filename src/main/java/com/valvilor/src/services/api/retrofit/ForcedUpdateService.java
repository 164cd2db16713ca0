/*
 * Asks the server whether this app build is up to date. It sends platform, app identifier, the
 * branded flag as "true" or "false", and the app version as query parameters.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.core.ForceUpdate;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ForcedUpdateService {
    @GET("up_to_date")
    Call<ForceUpdate> getUpdateStatus(@Query("platform") String platform,
                                      @Query("app_identifier") String appIdentifier,
                                      @Query("branded") boolean branded,
                                      @Query("app_version") String appVersion);
}
