package com.valvilor.src.services.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.services.api.MakeOrderService;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.util.HashMap;
import java.util.List;

/**
 * Places the reserved order of an event through the blocking {@link MakeOrderService}: the ticket
 * quantities, the optional coupon, the Stripe token paying for it, each ticket's registration
 * answers and bearer details. The screen shows its own progress, so this task shows none. An
 * order that comes back without a status, or with an error message, counts as a failure; any
 * other status (Order.STATUS_PAID once paid) is handed to the callback. Nothing is reported once
 * the task is cancelled.
 */
public class MakeOrderTask extends AsyncTask<Void, Void, Order> {

    public interface MakeTicketOrderCallbacks {
        void onTicketOrderMade(Order order);

        /**
         * @param errorMessage why the order was not placed, possibly empty
         */
        void onTicketOrderMakeFail(String errorMessage);
    }

    private final MakeTicketOrderCallbacks callbacks;
    private final String eventId;
    private final String couponCode;
    private final String stripeToken;
    private final HashMap<String, Integer> tickets;
    private final HashMap<String, List<Answer>> answers;
    private final HashMap<String, String[]> bearerInfos;
    private String errorMessage;

    /**
     * @param context     the screen placing the order; only its application is kept
     * @param couponCode  null or empty when no promo code applies
     * @param stripeToken id of the Stripe token paying for the order
     * @param tickets     ticket type id -> quantity
     * @param answers     ticket id -> that ticket's registration answers
     * @param bearerInfos ticket id -> {full name, email} of the ticket's bearer
     */
    public MakeOrderTask(Context context, MakeTicketOrderCallbacks callbacks, String eventId, String couponCode,
                         String stripeToken, HashMap<String, Integer> tickets,
                         HashMap<String, List<Answer>> answers, HashMap<String, String[]> bearerInfos) {
        this.callbacks = callbacks;
        this.eventId = eventId;
        this.couponCode = couponCode;
        this.stripeToken = stripeToken;
        // Copies, so later edits on the screen do not change what is being sent. The service
        // needs all three maps non-null.
        this.tickets = tickets != null ? new HashMap<>(tickets) : new HashMap<String, Integer>();
        this.answers = answers != null ? new HashMap<>(answers) : new HashMap<String, List<Answer>>();
        this.bearerInfos = bearerInfos != null ? new HashMap<>(bearerInfos) : new HashMap<String, String[]>();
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
        MakeOrderService service = new MakeOrderService();
        Order order = service.load(eventId, couponCode, tickets, stripeToken, answers, bearerInfos);
        if (order == null || TextUtils.isEmpty(order.getStatus()) || !TextUtils.isEmpty(order.getErrorMessage())) {
            errorMessage = order != null && !TextUtils.isEmpty(order.getErrorMessage())
                    ? order.getErrorMessage() : service.getErrorMessage();
            return null;
        }
        return order;
    }

    @Override
    protected void onPostExecute(Order order) {
        if (order != null) {
            trackOrder(order);
        }
        if (callbacks == null || isCancelled()) {
            return;
        }
        if (order != null) {
            callbacks.onTicketOrderMade(order);
        } else {
            callbacks.onTicketOrderMakeFail(errorMessage);
        }
    }

    private void trackOrder(Order order) {
        int quantity = 0;
        for (Integer count : tickets.values()) {
            quantity += count != null ? count : 0;
        }
        AnalyticsHelper.getInstance().trackEvent("Purchase Tickets", new Properties()
                .putValue("Event ID", eventId)
                .putValue("Status", order.getStatus())
                .putValue("Quantity", quantity)
                .putValue("Total Price", order.getTotalPrice())
                .putValue("Coupon", !TextUtils.isEmpty(couponCode)));
    }
}
