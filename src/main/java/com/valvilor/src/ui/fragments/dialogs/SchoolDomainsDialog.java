/*
 * newInstance puts the pre-checked index, a copy of the domain list and the public sign-up flag
 * into the arguments. onCreateView reads them back, appends the "Other email" label when public
 * sign-up is allowed, clamps the index and hands the rows to the adapter, which then holds the
 * checked position. onAttach resolves the listener and onDetach clears it. Done maps the adapter's
 * checked position back onto the domain list, and onDismiss reports every close except one caused
 * by the activity being recreated. The checked row survives recreation through the saved state
 * bundle.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.SchoolDomainsAdapter;
import com.valvilor.src.utils.SkinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single choice among a school's email domains, as radio rows with Done and Cancel. When the
 * school also allows public sign-up, a last row "Other email" stands for an address outside the
 * school domains and is reported as an empty domain. Done reports the checked row to the parent
 * fragment, the target fragment or the host activity, whichever implements
 * {@link OnChooseSchoolDomainCallbacks}; every dismissal is reported as well.
 */
public class SchoolDomainsDialog extends DialogFragment {

    /**
     * Argument keys written by newInstance and read by onCreateView; KEY_CHECKED_INDEX is the
     * saved-state key, and when the dialog is recreated it wins over the argument index.
     */
    private static final String EXTRA_SELECTED_INDEX = "extra_selected_index";
    private static final String EXTRA_DOMAINS = "extra_domains";
    private static final String EXTRA_ENABLE_PUBLIC_SIGN_UP = "extra_enable_public_sign_up";
    private static final String KEY_CHECKED_INDEX = "key_checked_index";

    @Bind(R.id.list_school_domains)
    RecyclerView listSchoolDomains;
    @BindString(R.string.school_domains_dialog_default_option)
    String defaultSchoolDomain;

    private SchoolDomainsAdapter adapter;
    /**
     * Holds only the school domains, never the "Other email" label, so Done can tell a domain row
     * from the extra row by comparing the position with this list's size.
     */
    private ArrayList<String> domains = new ArrayList<>();
    private boolean enablePublicSignUp;
    private OnChooseSchoolDomainCallbacks listener;

    /**
     * @param selectedIndex      row checked when the dialog opens
     * @param domains            the school's domains, without "@"
     * @param enablePublicSignUp adds the "Other email" row after the domains
     */
    public static SchoolDomainsDialog newInstance(int selectedIndex, List<String> domains,
                                                  boolean enablePublicSignUp) {
        SchoolDomainsDialog dialog = new SchoolDomainsDialog();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SELECTED_INDEX, selectedIndex);
        // The list is copied, so later changes to the caller's list do not reach the arguments;
        // null becomes an empty list.
        args.putStringArrayList(EXTRA_DOMAINS,
                domains != null ? new ArrayList<>(domains) : new ArrayList<String>());
        args.putBoolean(EXTRA_ENABLE_PUBLIC_SIGN_UP, enablePublicSignUp);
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
        // The parent fragment is checked first, then the target fragment, then the host activity,
        // and the first that implements the callbacks is used; with none, the dialog still works
        // but reports nothing.
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        if (parent instanceof OnChooseSchoolDomainCallbacks) {
            listener = (OnChooseSchoolDomainCallbacks) parent;
        } else if (target instanceof OnChooseSchoolDomainCallbacks) {
            listener = (OnChooseSchoolDomainCallbacks) target;
        } else if (context instanceof OnChooseSchoolDomainCallbacks) {
            listener = (OnChooseSchoolDomainCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_school_domains, container, false);
        ButterKnife.bind(this, view);

        // Arguments are missing when the dialog was not built by newInstance; the defaults then
        // give an empty list, no public row and index 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<String> argDomains = args.getStringArrayList(EXTRA_DOMAINS);
        domains = argDomains != null ? argDomains : new ArrayList<String>();
        enablePublicSignUp = args.getBoolean(EXTRA_ENABLE_PUBLIC_SIGN_UP, false);
        int selectedIndex = args.getInt(EXTRA_SELECTED_INDEX, 0);
        // On recreation, the row the user last checked replaces the index passed in.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(KEY_CHECKED_INDEX, selectedIndex);
        }

        List<String> rows = new ArrayList<>(domains);
        if (enablePublicSignUp) {
            rows.add(defaultSchoolDomain);
        }
        // An out-of-range index falls back to the first row; e.g. two domains with public sign-up
        // give three rows, so an index of 3 or -1 becomes 0.
        if (selectedIndex < 0 || selectedIndex >= rows.size()) {
            selectedIndex = 0;
        }

        adapter = new SchoolDomainsAdapter(getActivity());
        adapter.setSelectedIndex(selectedIndex);
        listSchoolDomains.setLayoutManager(new LinearLayoutManager(getActivity()));
        listSchoolDomains.setAdapter(adapter);
        adapter.setData(rows);

        // Only buttons found as TextViews are tinted with the primary skin color.
        for (int id : new int[]{R.id.positive_btn, R.id.negative_btn}) {
            View button = view.findViewById(id);
            if (button instanceof TextView) {
                SkinUtil.applyTextColorTheme((TextView) button, SkinUtil.PRIMARY);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Touching outside closes the dialog, which still goes through onDismiss and is
            // reported.
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // Saves the adapter's checked row rather than the initial index, so a change the user
            // made survives rotation.
            outState.putInt(KEY_CHECKED_INDEX, adapter.getSelectedPosition());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.positive_btn)
    void onDoneClicked() {
        // The listener is read before dismissing, because dismissal leads to onDetach, which
        // clears the field.
        OnChooseSchoolDomainCallbacks callback = listener;
        int position = adapter != null ? adapter.getSelectedPosition() : -1;
        dismissAllowingStateLoss();
        // With no listener or no checked row (a negative position), nothing is chosen and only the
        // dismissal is reported.
        if (callback == null || position < 0) {
            return;
        }
        // E.g. with domains "a.edu" and "b.edu" and public sign-up on, position 1 reports "b.edu"
        // and position 2 reports "" with index 2.
        if (position < domains.size()) {
            callback.onChooseSchoolDomain(domains.get(position), position);
        } else if (enablePublicSignUp) {
            // "Other email": no school domain is appended to the address.
            callback.onChooseSchoolDomain("", position);
        }
    }

    @OnClick(R.id.negative_btn)
    void onCancelClicked() {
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
            listener.onChooseSchoolDomainDismiss();
        }
    }

    public interface OnChooseSchoolDomainCallbacks {
        /**
         * @param domain              the chosen domain without "@", or "" for "Other email"
         * @param selectedDomainIndex the chosen row, to preselect it next time
         */
        void onChooseSchoolDomain(String domain, int selectedDomainIndex);

        void onChooseSchoolDomainDismiss();
    }
}
