/*
 * Retrofit request definition that searches tickets by a query string and decodes the matches into
 * TicketEventResponse.
 */
package com.valvilor.src.services.api.retrofit;

import com.valvilor.src.models.api.response.TicketEventResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TicketService {

    @GET("tickets")
    Call<TicketEventResponse> getAllTickets(@Query("query") String query);

}
