/*
 * Check-in endpoints: posting a check-in for an event or a room together with coordinates, listing
 * check-ins by page, checking out of one check-in, and scanning a QR code URL.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.CheckinResponse;
import com.valvilor.src.models.api.response.ScanQrCodeResponse;
import com.valvilor.src.models.core.CheckIn;
import com.valvilor.src.models.core.EventCheckInResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CheckInsService {
    /**
     * Form-encoded body. postCheckInsRoom posts to the same path with room_id in place of
     * event_id; both send longitude as lng and latitude as lat.
     */
    @FormUrlEncoded
    @POST("check_ins")
    Call<EventCheckInResult> postCheckIns(@Field("event_id") String eventId,
                                          @Field("lng") String longitude,
                                          @Field("lat") String latitude);

    @GET("check_ins")
    Call<CheckinResponse> getCheckIns(@Query("page") int page);

    /**
     * No body; the check-in is identified only by the path.
     */
    @POST("check_ins/{check_in_id}/check_out")
    Call<CheckIn> checkOut(@Path("check_in_id") String checkInId);

    @FormUrlEncoded
    @POST("qr_codes/scan")
    Call<ScanQrCodeResponse> scanQrCode(@Field("qr_code_url") String url);

    @FormUrlEncoded
    @POST("check_ins")
    Call<EventCheckInResult> postCheckInsRoom(@Field("room_id") String roomId,
                                              @Field("lng") String longitude,
                                              @Field("lat") String latitude);


}
