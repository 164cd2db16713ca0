/*
 * Building lookups on the main server: paged keyword search, the rooms of one building, place
 * queries, a location-based explore listing with sorting and tag filters, and the event tags near
 * a point.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.BuildingsResponse;
import com.valvilor.src.models.api.response.EventTagsResponse;
import com.valvilor.src.models.core.Places;
import com.valvilor.src.models.core.Rooms;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BuildingsService {
    @GET("buildings")
    Call<BuildingsResponse> getBuildings(@Query("page") int page, @Query("query") String keyWord);

    @GET("buildings/{building_id}/rooms")
    Call<Rooms> getRooms(@Path("building_id") String buildingId);

    @GET("buildings/query")
    Call<Places> getPlaces(@Query("query") String keyWord);


    /**
     * Each element of tags becomes its own tags[] parameter, e.g. [a, b] gives tags[]=a&tags[]=b.
     * Coordinates travel as strings, and Retrofit leaves out any null argument.
     */
    @GET("buildings/explore")
    Call<BuildingsResponse> getExploreBuildings(@Query("latitude") String latitude,
                                                @Query("longitude") String longitude,
                                                @Query("campus_id") String campusId,
                                                @Query("sort_by") String sortBy,
                                                @Query("tags[]") ArrayList<String> tags,
                                                @Query("query") String keyword);

    /**
     * Its path sits under events rather than buildings, and it takes the same coordinates as the
     * explore call.
     */
    @GET("events/pin_events/tags")
    Call<EventTagsResponse> getBuildingEventTags(@Query("latitude") String latitude,
                                                 @Query("longitude") String longitude);
}
