/*
 * Shows a single-choice list of server names taken from the fragment's arguments, with the current
 * server preselected, and switches the stored server when a different entry is picked.
 * onCreateDialog first builds the AlertDialog.Builder in setUIValues and then fills the list in
 * initialize. That order is required because both share the builder through the dialog field,
 * which is null until setUIValues runs. A pick saves the new address to Settings and, when a
 * parent activity was supplied, resets Constants and logs out a logged-in user.
 */
package com.valvilor.src.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.ServerUtils;
import com.valvilor.src.utils.Settings;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class ServerSelectionDialog extends DialogFragment implements TraceFieldInterface {

    public static final String DATA = "items";
    public static final String SELECTED = "selected";

    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }
    private Activity activity;
    AlertDialog.Builder dialog;
    /**
     * Index of the server that was current when the list was built. A tap on this same index only
     * closes the dialog.
     */
    int mSelectedPosition = 0;

    private void initialize() {
        final Bundle bundle = getArguments();
        mSelectedPosition = ServerUtils.getCurrentServerIndex();
        // The arguments must hold a String[] under DATA before the dialog is shown. Its positions
        // are the indexes later passed to ServerUtils.getServerByIndex.
        String[] data = (String[]) bundle.get(DATA);
        dialog.setSingleChoiceItems(data, mSelectedPosition, selectItemListener);
    }

    /**
     * Tracing one case: with a current index of 0, a tap on 0 only dismisses, while a tap on 2
     * saves the address for index 2 under "Server". The dialog parameter shadows the builder
     * field, so dismiss acts on the dialog being shown.
     */
    DialogInterface.OnClickListener selectItemListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != mSelectedPosition) {
                Settings instance = Settings.getInstance();
                String newServerAdress = ServerUtils.getServerByIndex(which);
                instance.putValueWithoutCheck("Server", newServerAdress);
                // instanceof is false for null. Without a prior setParentActivity call, the new
                // address is saved but Constants is not reset and no logout happens.
                if (activity instanceof Activity) {
                    Constants.reset(newServerAdress);
                    if (ValvilorApplication.isLoggedIn()) {
                        ActivityRouter.logout(getActivity());
                    }

                }
            }
            dialog.dismiss();
        }
    };

    private void setUIValues() {
        dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Please Select Server");
        dialog.setPositiveButton("Cancel", new PositiveButtonClickListener());
    }

    class PositiveButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    public void setParentActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setUIValues();
        initialize();
        return dialog.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor moni = ApplicationStateMonitor.getInstance();
        moni.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor moni = ApplicationStateMonitor.getInstance();
        moni.activityStopped();
    }
}
