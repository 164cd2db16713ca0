/*
 * Collects an email address, checks it against the platform's email pattern and for a network
 * connection, then passes it to a listener found at attach time. The listener is the parent
 * fragment or, failing that, the host context. The send button and the keyboard's send or done
 * action both run onSendClicked, so the checks live in one place. The listener is held only
 * between onAttach and onDetach, and the bound views only between onCreateView and onDestroyView.
 */
package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

/**
 * First step of the password reset: the user types the account's email address, which goes to
 * {@link EmailVerificationListener} (the host activity or parent fragment) to request a code.
 */
public class FragmentEmailVerification extends Fragment {

    /**
     * Marked nullable, so initUi and both click handlers check it before use; a layout without the
     * field gives a screen where sending does nothing.
     */
    @Nullable
    @Bind(R.id.email_edit)
    EditText emailEditText;
    /**
     * Anchor for the no-connection snackbar.
     */
    @Bind(R.id.container)
    View containerLayout;

    private EmailVerificationListener listener;

    public static FragmentEmailVerification newInstance() {
        FragmentEmailVerification fragment = new FragmentEmailVerification();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment wins when both it and the context implement the interface; when
        // neither does, listener stays null and both click handlers skip the callback.
        if (parent instanceof EmailVerificationListener) {
            listener = (EmailVerificationListener) parent;
        } else if (context instanceof EmailVerificationListener) {
            listener = (EmailVerificationListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to a host it has left.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_verification, container, false);
        // Binding has to run before initUi, which reads emailEditText.
        ButterKnife.bind(this, view);
        initUi(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife resets the bound fields to null here, which is why the handlers check
        // emailEditText for null.
        ButterKnife.unbind(this);
    }

    private void initUi(View view) {
        View sendButton = view.findViewById(R.id.send_code);
        if (sendButton != null) {
            SkinUtil.applyBackgroundTintTheme(sendButton, SkinUtil.PRIMARY);
        }
        if (emailEditText == null) {
            return;
        }

        // The keyboard's send action does the same as the send button.
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // SEND and DONE are both accepted, and returning true marks the action as handled;
                // any other action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    onSendClicked();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.send_code)
    void onSendClicked() {
        if (emailEditText == null) {
            return;
        }
        String email = emailEditText.getText().toString().trim();
        // An empty or non-matching address puts the error on the field and focuses it; nothing
        // reaches the listener.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEditText.setError(getString(R.string.invalid_email_msg));
            emailEditText.requestFocus();
            return;
        }
        // Clears the error left by an earlier bad attempt.
        emailEditText.setError(null);

        // Checked after the address, so an invalid address is reported even when offline.
        if (!ValvilorApplication.isNetworkAvailable()) {
            UIUtils.showSnackBar(containerLayout, getString(R.string.no_internet_connection),
                    SkinUtil.getColor(SkinUtil.SECONDARY));
            return;
        }

        UIUtils.hideKeyboard(emailEditText);
        if (listener != null) {
            listener.onSendConfirmationClicked(email);
        }
    }

    /**
     * Tells the listener first; unless it finished the screen itself, the activity then handles
     * Back as usual.
     */
    @OnClick(R.id.actionbar_back_icon)
    void onBackButtonCLicked() {
        if (emailEditText != null) {
            UIUtils.hideKeyboard(emailEditText);
        }
        if (listener != null) {
            listener.onBackPress();
        }
        // getActivity is null once the fragment is detached, which is why the null check is there.
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    /**
     * Implemented by the parent fragment or the host activity; onAttach looks at the parent first.
     */
    public interface EmailVerificationListener {
        /**
         * @param emailAddress the validated address the code is to be sent to
         */
        void onSendConfirmationClicked(String emailAddress);

        /** The screen's back icon was tapped. */
        void onBackPress();
    }
}
