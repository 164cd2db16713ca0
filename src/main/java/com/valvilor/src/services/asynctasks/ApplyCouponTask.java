package com.valvilor.src.services.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.services.api.ReserveOrderService;
import com.valvilor.src.services.api.RollbackOrderService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * Checks a promo code against the current ticket selection and prices the selection with it. The
 * server prices coupons only on reservation, so the selection is reserved with the code through
 * {@link ReserveOrderService} and the reservation is released again at once with
 * {@link RollbackOrderService}; checkout reserves for real later. The reply's quantities, coupon
 * code and total are what the callback gets. A progress dialog covers the given screen meanwhile.
 * Nothing is reported once the task is cancelled.
 */
public class ApplyCouponTask extends AsyncTask<Void, Void, Order> {

    public interface OnApplyCouponCallback {
        /**
         * @param order the selection priced with the coupon: quantities per ticket type, the
         *              accepted coupon code and the discounted total
         */
        void onCouponApplied(Order order);

        /**
         * @param errorMessage why the code was refused, never empty
         */
        void onCouponFailed(String errorMessage);
    }

    /**
     * Words in a coupon status that mean the code was refused (e.g. "invalid", "expired",
     * "not_found", "used_up").
     */
    private static final String[] REJECTED_STATUS_WORDS = {"invalid", "expired", "not", "used", "error", "fail", "reject"};

    private final WeakReference<Context> contextRef;
    private final OnApplyCouponCallback callback;
    private final String eventId;
    private final String couponCode;
    private final HashMap<String, Integer> tickets;
    private ProgressDialog progressDialog;
    private String errorMessage;

    /**
     * @param tickets ticket type id -> quantity; the coupon needs at least one ticket
     */
    public ApplyCouponTask(Context context, OnApplyCouponCallback callback, String eventId, String couponCode,
                           HashMap<String, Integer> tickets) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.eventId = eventId;
        this.couponCode = couponCode != null ? couponCode.trim() : null;
        // A copy: the screen keeps changing its selection while the request runs.
        this.tickets = tickets != null ? new HashMap<>(tickets) : new HashMap<String, Integer>();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = GetOrderInfoTask.showProgress(contextRef.get());
    }

    @Override
    protected Order doInBackground(Void... params) {
        if (TextUtils.isEmpty(couponCode)) {
            errorMessage = ValvilorApplication.loadString(R.string.promo_code_warning_message);
            return null;
        }
        if (TextUtils.isEmpty(eventId) || tickets.isEmpty()) {
            errorMessage = ValvilorApplication.loadString(R.string.activity_create_order_please_select_tickets);
            return null;
        }
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return null;
        }
        ReserveOrderService reserveService = new ReserveOrderService();
        Order order = reserveService.load(eventId, couponCode, tickets);
        if (order == null) {
            errorMessage = reserveService.getErrorMessage();
            return null;
        }
        // The tickets were only held to price them.
        new RollbackOrderService().load(eventId);

        if (!isCouponAccepted(order)) {
            errorMessage = !TextUtils.isEmpty(order.getErrorMessage())
                    ? order.getErrorMessage()
                    : ValvilorApplication.loadString(R.string.promo_code_invalid_message);
            return null;
        }
        if (order.getTicketTypes() == null) {
            errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
            return null;
        }
        return order;
    }

    /**
     * The code counts as applied when the reply carries no error, names a coupon and its status
     * does not say the code was refused.
     */
    private static boolean isCouponAccepted(Order order) {
        if (!TextUtils.isEmpty(order.getErrorMessage()) || TextUtils.isEmpty(order.getCouponCode())) {
            return false;
        }
        String status = order.getCouponStatus();
        if (TextUtils.isEmpty(status)) {
            return true;
        }
        String lower = status.toLowerCase(Locale.US);
        for (String word : REJECTED_STATUS_WORDS) {
            if (lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Order order) {
        GetOrderInfoTask.dismissProgress(progressDialog);
        progressDialog = null;
        if (callback == null || isCancelled()) {
            return;
        }
        if (order != null) {
            callback.onCouponApplied(order);
        } else {
            callback.onCouponFailed(TextUtils.isEmpty(errorMessage)
                    ? ValvilorApplication.loadString(R.string.server_error_msg) : errorMessage);
        }
    }

    @Override
    protected void onCancelled() {
        GetOrderInfoTask.dismissProgress(progressDialog);
        progressDialog = null;
    }
}
