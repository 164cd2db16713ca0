/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), which is not served here: signs a user in
 * with a phone credential by checking its code against the one PhoneAuthProvider "sent"; one user
 * (and uid) per phone number, kept in memory. Not the library's code.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> usersByPhone = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!(credential instanceof PhoneAuthCredential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("Unsupported credential: " + credential));
        }
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        String phoneNumber = PhoneAuthProvider.redeem(phone.verificationId(), phone.smsCode());
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        FirebaseUser user = usersByPhone.get(phoneNumber);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), phoneNumber);
            usersByPhone.put(phoneNumber, user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }
}
