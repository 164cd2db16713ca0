package com.valvilor.src.services.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.services.api.ReserveOrderService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Reserves the chosen tickets of an event (ticket type id -> quantity), with an optional coupon,
 * through the blocking {@link ReserveOrderService}. The reserved order holds the tickets for its
 * reservation period. A progress dialog covers the given screen meanwhile. An order without ticket
 * types, or one carrying an error message, counts as a failure. Nothing is reported once the task
 * is cancelled.
 */
public class ReserveOrderTask extends AsyncTask<Void, Void, Order> {

    public interface ReserveTicketOrderCallbacks {
        void onTicketOrderReserved(Order order);

        /**
         * @param errorMessage why nothing was reserved, never empty
         */
        void onTicketOrderReserveFail(String errorMessage);
    }

    private final WeakReference<Context> contextRef;
    private final ReserveTicketOrderCallbacks callbacks;
    private final String eventId;
    private final String couponCode;
    private final HashMap<String, Integer> tickets;
    private ProgressDialog progressDialog;
    private String errorMessage;

    /**
     * @param couponCode null or empty when no promo code applies
     * @param tickets    ticket type id -> quantity
     */
    public ReserveOrderTask(Context context, ReserveTicketOrderCallbacks callbacks, String eventId,
                            String couponCode, HashMap<String, Integer> tickets) {
        this.contextRef = new WeakReference<>(context);
        this.callbacks = callbacks;
        this.eventId = eventId;
        this.couponCode = couponCode;
        this.tickets = tickets != null ? new HashMap<>(tickets) : new HashMap<String, Integer>();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = GetOrderInfoTask.showProgress(contextRef.get());
    }

    @Override
    protected Order doInBackground(Void... params) {
        if (TextUtils.isEmpty(eventId) || tickets.isEmpty()) {
            errorMessage = ValvilorApplication.loadString(R.string.activity_create_order_please_select_tickets);
            return null;
        }
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return null;
        }
        ReserveOrderService service = new ReserveOrderService();
        Order order = service.load(eventId, couponCode, tickets);
        if (order == null || order.getTicketTypes() == null || !TextUtils.isEmpty(order.getErrorMessage())) {
            errorMessage = order != null && !TextUtils.isEmpty(order.getErrorMessage())
                    ? order.getErrorMessage() : service.getErrorMessage();
            return null;
        }
        return order;
    }

    @Override
    protected void onPostExecute(Order order) {
        GetOrderInfoTask.dismissProgress(progressDialog);
        progressDialog = null;
        if (callbacks == null || isCancelled()) {
            return;
        }
        if (order != null) {
            callbacks.onTicketOrderReserved(order);
        } else {
            callbacks.onTicketOrderReserveFail(TextUtils.isEmpty(errorMessage)
                    ? ValvilorApplication.loadString(R.string.server_error_msg) : errorMessage);
        }
    }

    @Override
    protected void onCancelled() {
        GetOrderInfoTask.dismissProgress(progressDialog);
        progressDialog = null;
    }
}
