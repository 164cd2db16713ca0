/*
 * Retrofit calls for the user's own reminders and for alerts tied to events. Reminders are created
 * and updated from form fields, while their rrule map goes into the URL query. Update and delete
 * also pass affect_reminders through as given. Event alerts are created, read, updated and deleted
 * on one events/{event_id}/event_alert path, told apart only by the HTTP method.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.EventAlertResponse;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventAlert;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RemindersService {

    /**
     * The rrule entries go into the URL, not the form body, so a map entry a=b adds a=b to the
     * query string. Retrofit rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @POST("reminders")
    Call<Event> createReminder(@Field("name") String name, @Field("all_day") boolean all_day, @Field("start_time") String start_time, @Field("recurring") boolean recurring, @QueryMap Map<String, String> rrule);

    @GET("reminders/{reminder_id}")
    Call<Event> getReminder(@Path("reminder_id") String rm_id);

    /**
     * Sends the same form fields and rrule map as createReminder, plus the reminder id in the path
     * and affect_reminders as a query.
     */
    @FormUrlEncoded
    @PUT("reminders/{reminder_id}")
    Call<Event> updateReminder(@Path("reminder_id") String rm_id, @Field("name") String name, @Field("all_day") boolean all_day, @Field("start_time") String start_time, @Field("recurring") boolean recurring, @QueryMap Map<String, String> rrule, @Query("affect_reminders") String affect_recurring);

    @DELETE("reminders/{reminder_id}")
    Call<Void> deleteReminder(@Path("reminder_id") String rm_id, @Query("affect_reminders") String affect_recurring);

    @POST("reminders/{reminder_id}/done")
    Call<Void> markDone(@Path("reminder_id") String rm_id);

    @POST("reminders/{reminder_id}/undone")
    Call<Void> markUndone(@Path("reminder_id") String rm_id);


    /**
     * The minBefore value is sent as the "period" form field.
     */
    @FormUrlEncoded
    @POST("events/{event_id}/event_alert")
    Call<EventAlert> createEventReminder(@Path("event_id") String event_id, @Field("period") int minBefore);

    @GET("events/{event_id}/event_alert")
    Call<EventAlert> getEventReminder(@Path("event_id") String event_id);

    @FormUrlEncoded
    @PUT("events/{event_id}/event_alert")
    Call<EventAlert> updateEventReminder(@Path("event_id") String event_id, @Field("period") int minBefore);

    @DELETE("events/{event_id}/event_alert")
    Call<Void> deleteEventReminder(@Path("event_id") String event_id);

    /**
     * Lists the user's event alerts a page at a time.
     */
    @GET("user/event_alerts")
    Call<EventAlertResponse> getUserEventReminders(@Query("page") int page);
}
