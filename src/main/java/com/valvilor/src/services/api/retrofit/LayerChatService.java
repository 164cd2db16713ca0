/*
 * Retrofit calls behind the chat feature. They exchange a nonce for an identity token, search chat
 * participants one page at a time, and upload a conversation image as a raw request body whose
 * content type the caller sets.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.ConversationImageResponse;
import com.valvilor.src.models.api.response.LayerIdentityToken;
import com.valvilor.src.models.api.response.ParticipantsResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LayerChatService {

    /**
     * The nonce goes in a form-encoded body, not in the URL.
     */
    @FormUrlEncoded
    @POST("layer/identity_token")
    public Call<LayerIdentityToken> createIdentityToken(@Field("nonce") String nonce);

    @GET("layer/users")
    Call<ParticipantsResponse> getLayerParticipants(@Query("search") String search, @Query("page") int page);

    @POST("user/conversation_images")
    public Call<ConversationImageResponse> postConversationImage(@Body RequestBody body);
}
