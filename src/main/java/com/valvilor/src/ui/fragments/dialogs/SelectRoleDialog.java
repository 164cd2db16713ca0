/*
 * Builds a role picker from a list handed to newInstance, which is copied into the fragment
 * arguments so it survives recreation. onCreateView reads the list back and gives it to a
 * LoginRoleAdapter that reports taps to onLoginRoleClicked. onAttach picks the listener and
 * onDetach clears it, so a tap only reaches a receiver while the dialog is attached.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valvilor.src.R;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.ui.adapters.list.LoginRoleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a school's login roles (student, staff…). The tapped role is reported, after the dialog
 * closes, to the parent fragment, the target fragment or the host activity, whichever implements
 * {@link DialogListener}.
 */
public class SelectRoleDialog extends DialogFragment implements LoginRoleAdapter.LoginRoleListener {

    /**
     * Argument key for the roles; newInstance writes it and onCreateView reads it.
     */
    private static final String EXTRA_LOGIN_ROLES = "extra_login_roles";

    /**
     * Stays null when none of the three candidates implements DialogListener; taps then only close
     * the dialog.
     */
    private DialogListener listener;

    public static SelectRoleDialog newInstance(List<LoginRoles> loginRoles) {
        SelectRoleDialog dialog = new SelectRoleDialog();
        Bundle args = new Bundle();
        // The bundle takes an ArrayList, so the roles are copied into one; a null list becomes an
        // empty one.
        ArrayList<LoginRoles> roles = new ArrayList<>();
        if (loginRoles != null) {
            roles.addAll(loginRoles);
        }
        args.putParcelableArrayList(EXTRA_LOGIN_ROLES, roles);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        // The parent fragment is checked first, then the target fragment, then the activity, so a
        // nested host wins over the activity.
        if (parent instanceof DialogListener) {
            listener = (DialogListener) parent;
        } else if (target instanceof DialogListener) {
            listener = (DialogListener) target;
        } else if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_role, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.roles_recycler_view);

        // Missing arguments or a missing list give an empty adapter rather than a crash.
        ArrayList<LoginRoles> roles = getArguments() != null
                ? getArguments().<LoginRoles>getParcelableArrayList(EXTRA_LOGIN_ROLES) : null;
        LoginRoleAdapter adapter = new LoginRoleAdapter(getActivity(), this);
        adapter.setItems(roles != null ? roles : new ArrayList<LoginRoles>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the dialog and its window can be null, so each is checked before the window is
        // widened to full width.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onLoginRoleClicked(LoginRoles loginRole) {
        // The listener is read into a local first, so the callback still has its receiver however
        // dismissal and onDetach, which clears the field, are ordered.
        DialogListener callback = listener;
        dismissAllowingStateLoss();
        // A null role is dropped without a callback.
        if (callback != null && loginRole != null) {
            callback.onPopoverItemSelect(loginRole);
        }
    }

    public interface DialogListener {
        void onPopoverItemSelect(LoginRoles item);
    }
}
