package com.valvilor.src.services.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.services.api.RollbackOrderService;

import java.lang.ref.WeakReference;

/**
 * Releases the tickets the user has reserved for an event, through the blocking
 * {@link RollbackOrderService}, with a progress dialog over the given screen meanwhile. Nothing is
 * reported once the task is cancelled.
 */
public class RollbackOrderTask extends AsyncTask<Void, Void, Order> {

    public interface RollbackTicketOrderCallbacks {
        /**
         * @param order the order as the server left it after the release
         */
        void onTicketOrderRolledBack(Order order);

        /**
         * @param errorMessage why the reservation could not be released, never empty
         */
        void onTicketOrderRollbackFail(String errorMessage);
    }

    private final WeakReference<Context> contextRef;
    private final RollbackTicketOrderCallbacks callbacks;
    private final String eventId;
    private ProgressDialog progressDialog;
    private String errorMessage;

    public RollbackOrderTask(Context context, RollbackTicketOrderCallbacks callbacks, String eventId) {
        this.contextRef = new WeakReference<>(context);
        this.callbacks = callbacks;
        this.eventId = eventId;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = GetOrderInfoTask.showProgress(contextRef.get());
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
        RollbackOrderService service = new RollbackOrderService();
        Order order = service.load(eventId);
        if (order == null) {
            errorMessage = service.getErrorMessage();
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
            callbacks.onTicketOrderRolledBack(order);
        } else {
            callbacks.onTicketOrderRollbackFail(TextUtils.isEmpty(errorMessage)
                    ? ValvilorApplication.loadString(R.string.server_error_msg) : errorMessage);
        }
    }

    @Override
    protected void onCancelled() {
        GetOrderInfoTask.dismissProgress(progressDialog);
        progressDialog = null;
    }
}
