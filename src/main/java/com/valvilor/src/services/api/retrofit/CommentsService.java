/*
 * Endpoints for posts, called comments here: listing by postable item, creating, fetching,
 * reporting, deleting, liking and unliking, plus hashtag search, thread listing and a hashtag's
 * posts. The key constants name form fields a caller can place in the request body for tagged
 * users and location.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.CommentResponse;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.HashTag;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentsService {
    /**
     * Format these with an index, e.g. String.format(POST_TAGGED_USER_NAME_KEY, 0) gives
     * post[tagged_names_attributes][0][original_name]; the name, id and position of one tagged
     * user share that index.
     */
    String POST_TAGGED_USER_NAME_KEY = "post[tagged_names_attributes][%d][original_name]";
    String POST_TAGGED_USER_ID_KEY = "post[tagged_names_attributes][%d][user_id]";
    String POST_TAGGED_USER_POSITION_KEY = "post[tagged_names_attributes][%d][position]";
    String POST_CURRENT_LOCATION_LATITUDE = "post[location][latitude]";
    String POST_CURRENT_LOCATION_LONGITUDE = "post[location][longitude]";

    /**
     * Takes no page number; the request carries a before_time value instead.
     */
    @GET("posts")
    Call<CommentResponse> getComments(@Query("postable_id") String postableId,
                                      @Query("postable_type") String type,
                                      @Query("before_time") String time,
                                      @Query("campus_id") String campusId);

    /**
     * postComment, postCommentWithLocation and postCommentWithAttachment share this path and
     * signature, so what each sends depends only on the body the caller builds.
     */
    @POST("posts")
    Call<Comment> postComment(@Body RequestBody requestBody);

    @POST("posts")
    Call<Comment> postCommentWithLocation(@Body RequestBody requestBody);

    @POST("posts")
    Call<Comment> postCommentWithAttachment(@Body RequestBody requestBody);

    @GET("posts/{post_id}")
    Call<Comment> getComment(@Path("post_id") String commentId);

    /**
     * Void results carry no body to convert, so the outcome rests on the status code alone.
     */
    @POST("posts/{post_id}/report")
    Call<Void> reportComment(@Path("post_id") String commentId);

    @DELETE("posts/{post_id}")
    Call<Void> deleteComment(@Path("post_id") String commentId);

    @POST("posts/{post_id}/like")
    Call<Void> likeComment(@Path("post_id") String commentId);

    @POST("posts/{post_id}/unlike")
    Call<Void> unlikeComment(@Path("post_id") String commentId);

    @GET("hash_tags")
    Call<List<HashTag>> getSearchableTags(@Query("query") String query);

    @GET("posts/all_threads")
    Call<CommentResponse> getAllThreads(@Query("campus_id") String campusId, @Query("page") int page);


    @GET("hash_tags/{hash_tag_id}/posts")
    Call<CommentResponse> getAllHashTagPosts(@Path("hash_tag_id") String tag);
}
