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
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.AccountTypesListAdapter;
import com.valvilor.src.ui.listeners.ChooseAccountTypeDialogListener;

import java.util.ArrayList;

/**
 * Lists account types (the names of a school's sign-in methods). A tap closes the dialog; the
 * tapped index, or -1 when it was closed without a choice, then goes to the parent fragment, the
 * target fragment or the host activity, whichever implements
 * {@link ChooseAccountTypeDialogListener}.
 */
public class ChooseAccountTypeDialog extends DialogFragment {

    private static final String EXTRA_ACCOUNT_TYPES = "extra_account_types";

    @Bind(R.id.account_types_list_view)
    ListView accountTypesListView;

    private AccountTypesListAdapter adapter;
    private ChooseAccountTypeDialogListener listener;

    /**
     * @param accountTypesNames names shown in order; the reported index is into this list
     */
    public static ChooseAccountTypeDialog newInstance(ArrayList<String> accountTypesNames) {
        ChooseAccountTypeDialog dialog = new ChooseAccountTypeDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_ACCOUNT_TYPES,
                accountTypesNames != null ? accountTypesNames : new ArrayList<String>());
        dialog.setArguments(args);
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
        if (parent instanceof ChooseAccountTypeDialogListener) {
            listener = (ChooseAccountTypeDialogListener) parent;
        } else if (target instanceof ChooseAccountTypeDialogListener) {
            listener = (ChooseAccountTypeDialogListener) target;
        } else if (context instanceof ChooseAccountTypeDialogListener) {
            listener = (ChooseAccountTypeDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_account_type, container, false);
        ButterKnife.bind(this, view);

        ArrayList<String> names = getArguments() != null
                ? getArguments().getStringArrayList(EXTRA_ACCOUNT_TYPES) : null;
        // The adapter records the tapped row and dismisses this dialog; onDismiss reports it.
        adapter = new AccountTypesListAdapter(getActivity(),
                names != null ? names : new ArrayList<String>(), this);
        accountTypesListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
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
            Integer selected = adapter != null ? adapter.getSelectedTypeIndex() : Integer.valueOf(-1);
            listener.onAccountTypeSelectionDone(selected);
        }
    }
}
