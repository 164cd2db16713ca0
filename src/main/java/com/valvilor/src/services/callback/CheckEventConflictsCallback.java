/*
 * Handles a list of conflicting events returned by the server before an event is added. It hides
 * the progress bar first, then either lets the listener proceed with adding when there are no
 * conflicts, or shows a dialog listing them. Failures only hide the progress bar and show an error
 * toast, so adding never proceeds on failure.
 */
package com.valvilor.src.services.callback;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;
import com.valvilor.src.utils.UIUtils;

import java.util.List;

import retrofit2.Response;

public class CheckEventConflictsCallback extends ApiBuilder.CancelableCallback<List<Event>> {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final CallbackListener listener;

    boolean showContinueText;

    /**
     * Leaves showContinueText at its default false.
     */
    public CheckEventConflictsCallback(Context context, FragmentManager fragmentManager, CallbackListener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    public CheckEventConflictsCallback(Context context, FragmentManager fragmentManager, CallbackListener listener, boolean showContinueText) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.showContinueText = showContinueText;
    }

    @Override
    protected void success(Response<List<Event>> response) {
        listener.hideProgressBar();
        List<Event> eventList = response.body();
        // A null body is treated like an empty list, so either case lets adding proceed.
        if (eventList == null || eventList.size() == 0) {
            listener.proceedAddingToAgenda();
        } else {
            EventConflictsDialog dialog = EventConflictsDialog.createDialog(eventList, showContinueText);
            // commitAllowingStateLoss lets the dialog be added even after the activity saved its
            // state, where a plain commit would throw.
            fragmentManager.beginTransaction().add(dialog, EventConflictsDialog.TAG).commitAllowingStateLoss();
        }
    }

    @Override
    protected void failure(Throwable t) {
        listener.hideProgressBar();
        UIUtils.showErrorToast(t);
    }

    public interface CallbackListener {
        void proceedAddingToAgenda();

        void hideProgressBar();
    }
}
