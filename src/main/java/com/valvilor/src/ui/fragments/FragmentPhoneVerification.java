package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lamudi.phonefield.PhoneEditText;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.util.Locale;

/**
 * First step of the phone sign-in: the user types a mobile number, which is checked and turned
 * into international (E.164) form before it goes to {@link PhoneVerificationListener} (the host
 * activity or parent fragment), which sends the SMS code.
 */
public class FragmentPhoneVerification extends Fragment {

    private static final String KEY_SHOW_PROGRESS = "key_show_progress";

    @Bind(R.id.edit_text)
    PhoneEditText phoneEditText;
    @Bind(R.id.container)
    View containerLayout;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.skinable_progress_bar)
    ProgressBar progressBar;

    private PhoneVerificationListener listener;
    /** Kept apart from the view so a call made before the view exists still applies. */
    private boolean showProgress;

    public static FragmentPhoneVerification newInstance() {
        FragmentPhoneVerification fragment = new FragmentPhoneVerification();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof PhoneVerificationListener) {
            listener = (PhoneVerificationListener) parent;
        } else if (context instanceof PhoneVerificationListener) {
            listener = (PhoneVerificationListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            showProgress = savedInstanceState.getBoolean(KEY_SHOW_PROGRESS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_verification, container, false);
        ButterKnife.bind(this, view);
        initUi(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHOW_PROGRESS, showProgress);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initUi(View view) {
        View sendButton = view.findViewById(R.id.send_code);
        if (sendButton != null) {
            SkinUtil.applyBackgroundTintTheme(sendButton, SkinUtil.PRIMARY);
        }
        View needHelp = view.findViewById(R.id.need_help);
        if (needHelp instanceof TextView) {
            SkinUtil.applyTextColorTheme((TextView) needHelp, SkinUtil.PRIMARY);
        }

        // The keyboard's send action does the same as the send button.
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    onSendClicked();
                    return true;
                }
                return false;
            }
        });

        applyProgressVisibility();
    }

    /**
     * Shows or hides the progress overlay, which also blocks taps on the form while a request
     * runs.
     */
    public void showProgressBar(boolean show) {
        showProgress = show;
        applyProgressVisibility();
    }

    private void applyProgressVisibility() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.send_code)
    void onSendClicked() {
        if (phoneEditText == null) {
            return;
        }
        String phoneNumber = normalizePhoneNumber(getContext(), phoneEditText.getText().toString());
        if (phoneNumber == null) {
            phoneEditText.setError(getString(R.string.signin_phone_verification_invalid_number));
            phoneEditText.requestFocus();
            return;
        }
        phoneEditText.setError(null);

        if (!ValvilorApplication.isNetworkAvailable()) {
            UIUtils.showSnackBar(containerLayout, getString(R.string.no_internet_connection),
                    SkinUtil.getColor(SkinUtil.SECONDARY));
            return;
        }

        UIUtils.hideKeyboard(phoneEditText);
        if (listener != null) {
            listener.onSendConfirmationClicked(phoneNumber);
        }
    }

    @OnClick(R.id.actionbar_back_icon)
    void onBackButtonCLicked() {
        if (phoneEditText != null) {
            UIUtils.hideKeyboard(phoneEditText);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @OnClick(R.id.need_help)
    void onNeedHelpClicked() {
        if (listener != null) {
            listener.onNeedHelpClicked();
        }
    }

    /**
     * Turns what the user typed into E.164 ("+15555550123"). A number without a leading "+" is
     * read as a number of the SIM's, the network's or else the locale's country. Returns null when
     * the text is not a valid phone number.
     */
    static String normalizePhoneNumber(Context context, String rawNumber) {
        if (rawNumber == null) {
            return null;
        }
        String number = rawNumber.trim();
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        String e164 = PhoneNumberUtils.formatNumberToE164(number, getDefaultCountryIso(context));
        if (!TextUtils.isEmpty(e164)) {
            return e164;
        }

        // Numbers the metadata does not know are still accepted in explicit international form,
        // so the SMS provider can decide on them.
        if (number.startsWith("+")) {
            String digits = number.replaceAll("[^0-9]", "");
            if (digits.length() >= 8 && digits.length() <= 15) {
                return "+" + digits;
            }
        }
        return null;
    }

    private static String getDefaultCountryIso(Context context) {
        String countryIso = null;
        if (context != null) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                countryIso = telephonyManager.getSimCountryIso();
                if (TextUtils.isEmpty(countryIso)) {
                    countryIso = telephonyManager.getNetworkCountryIso();
                }
            }
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = "US";
        }
        return countryIso.toUpperCase(Locale.US);
    }

    public interface PhoneVerificationListener {
        /**
         * @param phoneNumber the number in E.164 form, country code included
         */
        void onSendConfirmationClicked(String phoneNumber);

        void onNeedHelpClicked();
    }
}
