/*
 * Retrofit request definitions for the signed-in user's account: email and phone login, sign-up,
 * sessions and token renewal, password reset, email verification, profile edits, connections,
 * blocks and contact import. Each method only describes a request and returns a Call for the
 * caller to run. Form methods send url-encoded fields, while changeUserInfo and
 * uploadUsersContacts take a prebuilt RequestBody. Many edits share the same PUT user endpoint,
 * each sending only its own field.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.ConnectionsResponse;
import com.valvilor.src.models.api.response.ManageablesResponse;
import com.valvilor.src.models.api.response.ResetPasswordResponse;
import com.valvilor.src.models.api.response.TaggedUserResponse;
import com.valvilor.src.models.api.response.UserProfileResponse;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.models.core.UserWrapper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {

    /**
     * Format templates for contact form keys; the %d takes the contact's index, so String.format
     * with 0 on the name template gives "contacts[0][[name]".
     */
    public static final String POST_CONTACTS_NAME_KEY = "contacts[%d][[name]";
    public static final String POST_CONTACTS_EMAILS_KEY = "contacts[%d][[emails][]";
    public static final String POST_CONTACTS_PHONE_NUMBERS_KEY = "contacts[%d][[phone_numbers][]";

    /**
     * Email login sends location, push token, platform and time zone together with the
     * credentials, school and login role; every value travels as a string.
     */
    @FormUrlEncoded
    @POST("logins")
    Call<UserWrapper> loginWithEmail(
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("device_token") String pushToken,
            @Field("platform") String platform,
            @Field("time_zone") String timeZone,
            @Field("email") String email,
            @Field("password") String password,
            @Field("school_id") String schoolId,
            @Field("login_role_id") String loginRoleId);

    /**
     * Phone login sends a Firebase ID token in place of an email and password.
     */
    @FormUrlEncoded
    @POST("phone_logins")
    Call<UserWrapper> loginWithPhone(
            @Field("login_role_id") String loginRoleId,
            @Field("firebase_id_token") String firebaseToken,
            @Field("platform") String platform,
            @Field("device_token") String pushToken,
            @Field("school_id") String schoolId);

    @POST("user/skip_phone_number_verify")
    Call<UserWrapper> skipPhoneVerification();

    /**
     * Retrofit sends the user_ids[] field once per list element, so several users are added in one
     * request.
     */
    @FormUrlEncoded
    @POST("user/connections")
    Call<Void> addToConnection(@Field("user_ids[]") ArrayList<String> id);

    @POST("user/skip_social_verify")
    Call<UserWrapper> skipSocialVerification();

    @FormUrlEncoded
    @POST("user/facebook_account")
    Call<Void> connectFacebookAccount(@Field("token") String userToken);

    @DELETE("user/facebook_account")
    Call<Void> disConnectFacebookAccount();

    /**
     * This and the following form PUT user methods each send a single field, so each request
     * carries only that change.
     */
    @FormUrlEncoded
    @PUT("user")
    Call<UserWrapper> changeVisibility(@Field("invisible") boolean invisible);

    @FormUrlEncoded
    @PUT("user")
    Call<UserWrapper> changeWhoCanContact(@Field("who_can_send_message") String destination);

    /**
     * Takes a ready-made body, so the caller decides the encoding and which fields go in it.
     */
    @PUT("user")
    Call<UserWrapper> changeUserInfo(@Body RequestBody changeSettingsBody);

    @FormUrlEncoded
    @PUT("user")
    Call<UserWrapper> changeTwitterInfo(@Field("twitter_username") String twitterUserName);

    @FormUrlEncoded
    @PUT("user")
    Call<UserWrapper> changeInstaInfo(@Field("instagram_username") String twitterUserName);

    @FormUrlEncoded
    @PUT("user")
    Call<UserWrapper> changeSnapInfo(@Field("snapchat_username") String twitterUserName);

    @FormUrlEncoded
    @PUT("user")
    Call<UserWrapper> putTimeZoneInfo(
            @Field("time_zone") String timeZone,
            @Field("time_zone_override") boolean override);

    @GET("user")
    Call<UserWrapper> getUser();

    /**
     * Blocked users come back page by page as ConnectionsResponse.
     */
    @GET("user/blocks")
    public Call<ConnectionsResponse> getBlockedConnections(@Query("page") int pageNumber);

    @POST("user/skip_add_connections")
    public Call<UserWrapper> skipAddConnection();

    @FormUrlEncoded
    @POST("user/resend_email_confirmation")
    Call<Void> resentEmailVerifyCode(@Field("email") String email);

    @FormUrlEncoded
    @POST("email_verifications")
    Call<Void> verifyUserEmail(@Field("email") String email);

    /**
     * Same user_profiles endpoint as getUserProfiles, decoded here as ConnectionsResponse; the
     * first parameter is the search text and the second the page.
     */
    @GET("user_profiles")
    public Call<ConnectionsResponse> getFindConnections(@Query("query") String pageNumber, @Query("page") int pageNumber1);

    @GET("user_profiles")
    Call<UserProfileResponse> getUserProfiles(@Query("query") String query, @Query("page") int pageNumber);

    @GET("user_profiles/{user_id}")
    Call<UserProfile> getUserProfile(@Path("user_id") String userId);


    /**
     * The contacts string goes out as the query parameter named query, alongside the page number.
     */
    @GET("user/connections/find_by_emails")
    public Call<ConnectionsResponse> getConnectionsFromContacts(@Query("page") int pageNumber, @Query("query") String contacts);




    @GET("user/manageables")
    public Call<ManageablesResponse> getManageables();
    @GET("user/taggable_users")
    Call<TaggedUserResponse> getTaggedUser(@Query("query") String query);

    /**
     * Connections are paged and filtered by the query text.
     */
    @GET("user/connections")
    Call<ConnectionsResponse> getConnections(@Query("page") int page, @Query("query") String query);

    @GET("user/connected_connections")
    public Call<ConnectionsResponse> getConnectedConnections(@Query("page") int pageNumber);

    
    @POST("user/contacts/import")
    Call<Void> uploadUsersContacts(@Body RequestBody body);

    @DELETE("sessions")
    Call<Void> logout(@Query("all_devices") boolean allDevices);

    /**
     * encoded = true tells Retrofit to send these values as given, so the caller must URL-encode
     * the expired token, encrypted token and IV beforehand.
     */
    @FormUrlEncoded
    @POST("sessions/renew")
    Call<UserWrapper> renewToken(
            @Field(value = "expired_involv_token", encoded = true) String expiredToken,
            @Field(value = "encrypted_token", encoded = true) String encryptedToken,
            @Field(value = "encryption_iv", encoded = true) String encryptionIv);

    @FormUrlEncoded
    @POST("sessions/update_device_token")
    Call<Void> updateDeviceToken(@Field("device_token") String deviceToken, @Field("platform") String platform);

    /**
     * Removes one connection by the id in the path, while addToConnection adds several at once
     * through a form field.
     */
    @DELETE("user/connections/{user_id}")
    Call<Void> removeFromConnection(@Path("user_id") String id);

    @FormUrlEncoded
    @PUT("user")
    Call<UserWrapper> putFireBaseToken(@Field(value = "firebase_id_token") String firebaseToken);

    @FormUrlEncoded
    @POST("user_passwords/reset")
    Call<Void> resetPassword(@Field("email") String email);

    /**
     * Password and confirmation are both sent; nothing in this interface compares them.
     */
    @FormUrlEncoded
    @POST("user_passwords/reset_by_token")
    Call<Void> resetPasswordByToken(@Field("password") String password,
                                          @Field("password_confirmation") String passwordConfirmation,
                                          @Field("reset_password_token") String resetPasswordToken);

    @FormUrlEncoded
    @POST("user_passwords/verify_email")
    Call<ResetPasswordResponse> verifyForResetPassword(@Field("email") String email, @Field("verification_digits") String verificationCode);

    /**
     * Sign-up carries the same location, device, school and role fields as email login, plus
     * first, last and full name.
     */
    @FormUrlEncoded
    @POST("user")
    Call<UserWrapper> signUpWithEmail(@Field("lat") String lat,
                                @Field("lng") String lng,
                                @Field("device_token") String pushToken,
                                @Field("platform") String platform,
                                @Field("time_zone") String timeZone,
                                @Field("email") String email,
                                @Field("password") String password,
                                @Field("school_id") String schoolId,
                                @Field("first_name") String firstName,
                                @Field("last_name") String lastName,
                                @Field("full_name") String fullName,
                                @Field("login_role_id") String loginRoleId);

    /**
     * Sets the school id together with the user's campus id and returns the updated user wrapper.
     */
    @POST("schools/set")
    @FormUrlEncoded
    Call<UserWrapper> setSchoolForUser(@Field("id") String id, @Field("campus_id") String userCampusId);

    @POST("user/verify_email")
    @FormUrlEncoded
    Call<UserWrapper> verifyUserEmailByCode(@Field("verification_digits") String verifyCode);

    @POST("user/blocks")
    @FormUrlEncoded
    Call<Void> blockUser(@Field("user_id") String id);

    /**
     * Unblocking puts the user id in the path, while blockUser sends it as a form field.
     */
    @DELETE("user/blocks/{user_id}")
    Call<Void> unblockUser(@Path("user_id") String id);

}
