/*
 * Fetches the policy as a plain string-to-string map, accepts it with a GET that has no body and
 * returns a UserWrapper, and asks the server to email it.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.core.UserWrapper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SISPolicyService {

    @GET("sis_policy")
    Call<HashMap<String, String>> getSISPolicy();

    @GET("sis_policy/accept")
    Call<UserWrapper> acceptSISPolicy();

    /**
     * The email address is URL-encoded into a single path segment.
     */
    @GET("sis_policy/{email}")
    Call<Void> emailSISPolicyToUser(@Path("email") String email);

}
