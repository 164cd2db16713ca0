/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), which is not served here: "sends" a
 * random 6-digit code for a phone number (logged with android.util.Log, tag "PhoneAuthProvider",
 * as the SMS would reach the phone) and calls onCodeSent on the main thread; FirebaseAuth checks
 * credentials against it. getLastSentCode(phoneNumber) is the stand-in's way of reading that SMS.
 * Not the library's code.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** verification id -> pending verification; removed once a sign-in redeems it. */
    private static final Map<String, Pending> PENDING = new HashMap<>();
    /** normalized phone number -> last code sent to it. */
    private static final Map<String, String> LAST_CODE = new HashMap<>();

    private static final class Pending {
        final String phoneNumber;
        final String code;

        Pending(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    /** Returned with a sent code; lets the caller ask for the code to be sent again. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(com.google.firebase.FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken forceResendingToken) {
        if (activity == null || callbacks == null || unit == null) {
            throw new IllegalArgumentException("activity, unit and callbacks must not be null");
        }
        Handler main = new Handler(Looper.getMainLooper());
        String normalized = normalize(phoneNumber);
        if (normalized == null) {
            main.post(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "The format of the phone number provided is incorrect: use E.164 (+ country code and number)."));
                }
            });
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        String verificationId = UUID.randomUUID().toString();
        synchronized (PhoneAuthProvider.class) {
            PENDING.put(verificationId, new Pending(normalized, code));
            LAST_CODE.put(normalized, code);
        }
        Log.i(TAG, "SMS to " + normalized + ": your verification code is " + code);
        ForceResendingToken token = new ForceResendingToken();
        main.post(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                callbacks.onCodeSent(verificationId, token);
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * The stand-in's way of reading the SMS: the last code "sent" to this phone number, or null if
     * none was sent.
     */
    public static synchronized String getLastSentCode(String phoneNumber) {
        String normalized = normalize(phoneNumber);
        return normalized == null ? null : LAST_CODE.get(normalized);
    }

    /**
     * Checks a code against the verification it was sent for; on a match the verification is used
     * up and the verified phone number is returned, otherwise null.
     */
    static synchronized String redeem(String verificationId, String smsCode) {
        Pending pending = verificationId == null ? null : PENDING.get(verificationId);
        if (pending == null || smsCode == null || !pending.code.equals(smsCode.trim())) {
            return null;
        }
        PENDING.remove(verificationId);
        return pending.phoneNumber;
    }

    /** "+" and 7 to 15 digits once spaces, dashes, dots and brackets are removed; else null. */
    private static String normalize(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        String compact = phoneNumber.replaceAll("[\\s\\-().]", "");
        return compact.matches("\\+[1-9][0-9]{6,14}") ? compact : null;
    }
}
