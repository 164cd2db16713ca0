package com.valvilor.src.services.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.services.api.LoadOrderService;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;

import java.lang.ref.WeakReference;

/**
 * Loads the new order of a ticketed event (its ticket types, prices and fees) with the blocking
 * {@link LoadOrderService}, showing a progress dialog over the given screen meanwhile. An order
 * without ticket types, or one carrying an error message, counts as a failure. Nothing is reported
 * once the task is cancelled.
 */
public class GetOrderInfoTask extends AsyncTask<Void, Void, Order> {

    public interface TicketOrderInfoCallbacks {
        void onTicketOrderInfoReceived(Order order);

        /**
         * @param errorMessage why the order could not be loaded, never empty
         */
        void onTicketOrderInfoFail(String errorMessage);
    }

    private final WeakReference<Context> contextRef;
    private final TicketOrderInfoCallbacks callbacks;
    private final String eventId;
    private ProgressDialog progressDialog;
    private String errorMessage;

    public GetOrderInfoTask(Context context, TicketOrderInfoCallbacks callbacks, String eventId) {
        this.contextRef = new WeakReference<>(context);
        this.callbacks = callbacks;
        this.eventId = eventId;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = showProgress(contextRef.get());
    }

    @Override
    protected Order doInBackground(Void... params) {
        if (TextUtils.isEmpty(eventId)) {
            errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
            return null;
        }
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return null;
        }
        LoadOrderService service = new LoadOrderService();
        Order order = service.load(eventId);
        if (order == null || order.getTicketTypes() == null || order.getTicketTypes().isEmpty()
                || !TextUtils.isEmpty(order.getErrorMessage())) {
            errorMessage = order != null && !TextUtils.isEmpty(order.getErrorMessage())
                    ? order.getErrorMessage() : service.getErrorMessage();
            return null;
        }
        return order;
    }

    @Override
    protected void onPostExecute(Order order) {
        dismissProgress(progressDialog);
        progressDialog = null;
        if (callbacks == null || isCancelled()) {
            return;
        }
        if (order != null) {
            callbacks.onTicketOrderInfoReceived(order);
        } else {
            callbacks.onTicketOrderInfoFail(TextUtils.isEmpty(errorMessage)
                    ? ValvilorApplication.loadString(R.string.server_error_msg) : errorMessage);
        }
    }

    @Override
    protected void onCancelled() {
        dismissProgress(progressDialog);
        progressDialog = null;
    }

    /**
     * A non-cancelable spinner over the screen, or null when the context is not a running
     * activity. Shared by the other order tasks of this package.
     */
    static ProgressDialog showProgress(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new SkinableProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the spinner; a window already gone with its screen is ignored.
     */
    static void dismissProgress(ProgressDialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The screen was destroyed while the request ran; its window went with it.
        }
    }
}
