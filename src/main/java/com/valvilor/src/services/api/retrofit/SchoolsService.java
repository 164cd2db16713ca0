/*
 * Retrofit calls for finding a school, reading how it signs users in, logging in, and reading
 * school-level content such as the welcome message, campuses, domains and events. Login roles,
 * authentication methods and domains take a school id in the path. The welcome message, campuses
 * and school events take no school id. Both login calls return a UserWrapper and send their data
 * as form fields.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.api.response.SchoolCampusesResponse;
import com.valvilor.src.models.api.response.SchoolDomainsResponse;
import com.valvilor.src.models.core.AuthenticationMethod;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.SchoolList;
import com.valvilor.src.models.core.SchoolMessage;
import com.valvilor.src.models.core.UserWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SchoolsService {

    /**
     * The reply is a map from string keys to SchoolList. A null keyword is left out of the URL.
     */
    @GET("schools")
    public Call<HashMap<String, SchoolList>> getSchoolsList(@Query("keyword") String keyword, @Query("page") int page);

    @GET("schools/branded_app/{app_identifier}")
    public Call<School> getSchoolsByBrandedAppIdentifier(@Path("app_identifier") String app_identifier);

    @GET("schools/{school_id}/login_roles")
    public Call<ArrayList<LoginRoles>> getLoginRoles(@Path("school_id") String school_id);

    /**
     * The reply maps string keys to lists of AuthenticationMethod entries.
     */
    @GET("schools/{school_id}/authentication_methods")
    public Call<HashMap<String, ArrayList<AuthenticationMethod>>> getSchoolLoginAccountTypes(@Path("school_id") String schoolId);

    /**
     * Username, password, auth method id, device token and platform go in a form-encoded POST body
     * under the school's school_sessions path. Retrofit leaves out any field passed as null.
     */
    @FormUrlEncoded
    @POST("schools/{school_id}/school_sessions")
    public Call<UserWrapper> loginWithLDAPAuthenticationMethod(@Path("school_id") String schoolId,
                                                               @Field("username") String userName,
                                                               @Field("password") String password,
                                                               @Field("auth_method_id") String authMethodId,
                                                               @Field("device_token") String userToken,
                                                               @Field("platform") String platform);

    /**
     * Posts to the top-level sessions path with no school id. The token and its source are sent
     * along with the device token and platform.
     */
    @FormUrlEncoded
    @POST("sessions")
    public Call<UserWrapper> loginWithShibbolethAuthenticationMethod(@Field("device_token") String userToken,
                                                                     @Field("platform") String platform,
                                                                     @Field("token") String token,
                                                                     @Field("source") String source);

    @GET("school_welcome_message")
    public Call<SchoolMessage> getSchoolWelcomeMessage();

    /**
     * This 8-parameter overload adds start and end dates. Because Retrofit drops null queries,
     * calling it with null dates builds the same URL as the 6-parameter overload below.
     */
    @GET("school/events")
    public Call<EventsResponse> getSchoolEvents(@Query("filters[type]") String type,
                                                @Query("filters[start_date]") String startDate,
                                                @Query("filters[end_date]") String endDate,
                                                @Query("filters[time_of_day]") String timeOfDay,
                                                @Query("filters[tags][]") ArrayList<String> tags,
                                                @Query("filters[time_zone]") String timeZone,
                                                @Query("page") int page,
                                                @Query("campus_id") String campusId);

    @GET("campuses")
    public Call<SchoolCampusesResponse> getSchoolCampuses();

    /**
     * The reply type is the nested SchoolDomainsResponse.SchoolDomainsResponseWrapper, not
     * SchoolDomainsResponse itself.
     */
    @GET("schools/{school_id}/domains")
    public Call<SchoolDomainsResponse.SchoolDomainsResponseWrapper> getSchoolDomains(@Path("school_id") String schoolId);

    /**
     * Uses the same path as the longer overload but has no date filters. Java picks between the
     * two by argument count, 6 here against 8. Tags are repeated as one filters[tags][]=value pair
     * per element.
     */
    @GET("school/events")
    public Call<EventsResponse> getSchoolEvents(@Query("filters[type]") String type,
                                                @Query("filters[time_of_day]") String timeOfDay,
                                                @Query("filters[tags][]") ArrayList<String> tags,
                                                @Query("filters[time_zone]") String timeZone,
                                                @Query("page") int page,
                                                @Query("campus_id") String campusId);

}
