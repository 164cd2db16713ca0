/*
 * Turns notification permissions on and off through two POST paths, enable and disable. Which
 * setting changes depends only on the form field each method sends: either one boolean flag or a
 * resource type with an id. getNotificationsPermissions reads the current state, and every call
 * here replies with PermissionResponse.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.PermissionResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface NotificationsService {
    /**
     * Both fields go in the form body. Retrofit leaves out a null field, so passing null for both
     * sends an empty form.
     */
    @FormUrlEncoded
    @POST("notification_permissions/enable")
    Call<PermissionResponse> enableNotificationPermissionForCustomResource(@Field("resource_type") String resource_type, @Field("resource_id") String resource_id);

    /**
     * The boolean is sent as "true" or "false". Passing false here still goes to the enable path.
     */
    @FormUrlEncoded
    @POST("notification_permissions/enable")
    Call<PermissionResponse> enableNotificationPermissionForThreadDiscussion(@Field("thread_discussions") boolean thread_discussions);

    @FormUrlEncoded
    @POST("notification_permissions/enable")
    Call<PermissionResponse> enableNotificationPermissionForRepliesAndLikes(@Field("replies_and_likes") boolean replies_and_likes);

    @FormUrlEncoded
    @POST("notification_permissions/enable")
    Call<PermissionResponse> enableNotificationPermissionForLists(@Field("lists") boolean lists);

    /**
     * Mirrors the enable call for a single resource, on the disable path.
     */
    @FormUrlEncoded
    @POST("notification_permissions/disable")
    Call<PermissionResponse> disableNotificationPermissionForCustomResource(@Field("resource_type") String resource_type, @Field("resource_id") String resource_id);

    @FormUrlEncoded
    @POST("notification_permissions/disable")
    Call<PermissionResponse> disableNotificationPermissionForThreadDiscussion(@Field("thread_discussions") boolean thread_discussions);

    @FormUrlEncoded
    @POST("notification_permissions/disable")
    Call<PermissionResponse> disableNotificationPermissionForRepliesAndLikes(@Field("replies_and_likes") boolean replies_and_likes);

    @FormUrlEncoded
    @POST("notification_permissions/disable")
    Call<PermissionResponse> disableNotificationPermissionForLists(@Field("lists") boolean lists);

    @GET("notification_permissions")
    Call<PermissionResponse> getNotificationsPermissions();
}
