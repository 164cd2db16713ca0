package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.DialogChoicesAdapter;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Server;

/**
 * Lets a signed-out user pick the server region before signing in. Rows are, in this order,
 * {@link #POSITION_UNITED_STATES}, {@link #POSITION_CANADA} and {@link #POSITION_AUSTRALIA}; the
 * host (see SplashActivity) switches the server for the reported position. Every dismissal, after
 * a pick or not, is reported as onDialogDismissed; the server stays as it was without a pick.
 */
public class PickCountryDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    public static final int POSITION_UNITED_STATES = 0;
    public static final int POSITION_CANADA = 1;
    public static final int POSITION_AUSTRALIA = 2;

    private OnPickCountryCallbacks listener;

    public static PickCountryDialog newInstance() {
        PickCountryDialog dialog = new PickCountryDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        if (parent instanceof OnPickCountryCallbacks) {
            listener = (OnPickCountryCallbacks) parent;
        } else if (target instanceof OnPickCountryCallbacks) {
            listener = (OnPickCountryCallbacks) target;
        } else if (context instanceof OnPickCountryCallbacks) {
            listener = (OnPickCountryCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_country, container, false);
        ListView listView = (ListView) view.findViewById(R.id.countries_list);

        String[] countries = new String[]{
                getString(R.string.signin_pick_country_united_states),
                getString(R.string.signin_pick_country_canada),
                getString(R.string.signin_pick_country_australia)};
        int current = currentServerPosition();
        listView.setAdapter(new DialogChoicesAdapter(getActivity(), countries, current));
        listView.setItemChecked(current, true);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Back still closes it (the current server is kept), a stray tap outside does not.
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /** Row of the server in use: Canada or Australia when their host is set, else the US. */
    private int currentServerPosition() {
        String serverUrl = Constants.getInstance().serverUrl;
        if (serverUrl != null) {
            if (serverUrl.contains(Server.HOST_NAME_CANADIAN)) {
                return POSITION_CANADA;
            }
            if (serverUrl.contains(Server.HOST_NAME_AUSTRALIA)) {
                return POSITION_AUSTRALIA;
            }
        }
        return POSITION_UNITED_STATES;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The server is switched before the dismissal lets the host move on.
        if (listener != null) {
            listener.onCountrySelected(position);
        }
        dismissAllowingStateLoss();
    }

    /** Not reported while the activity is only being recreated; the dialog comes back then. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null && activity.isChangingConfigurations()) {
            return;
        }
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    public interface OnPickCountryCallbacks {
        /**
         * @param position {@link #POSITION_UNITED_STATES}, {@link #POSITION_CANADA} or
         *                 {@link #POSITION_AUSTRALIA}
         */
        void onCountrySelected(int position);

        void onDialogDismissed();
    }
}
