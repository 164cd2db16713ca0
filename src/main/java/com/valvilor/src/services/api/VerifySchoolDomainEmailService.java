/*
 * Verifies a user's secondary school email, or skips that step, with an authenticated PUT. Its
 * form body holds either the email or a skip flag, plus the session token. verify and skip set the
 * fields that getParams reads and then call getResponse. They report success when a non-empty
 * reply came back and the inherited errorMessage is empty.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;

import java.util.ArrayList;

public final class VerifySchoolDomainEmailService extends ConnectionService {

    private static final String SKIP_EMAIL_VERIFY_PARAMETER = "skip_email_verify";
    private static final String SECONDARY_EMAIL_PARAMETER = "secondary_email";
    private String email;
    private boolean skipEmailVerification;

    @Override
    protected String getLink() {
        return Constants.getInstance().VERIFY_SECONDARY_EMAIL_LINK;
    }

    @Override
    protected String getMethod() {
        return "PUT";
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getParams() {
        ArrayList<NVP> paramsValues = new ArrayList<>();

        // The skip flag is never reset. Once skip has run on an instance, a later verify on the
        // same instance sends skip_email_verify instead of the email.
        if (skipEmailVerification) {
            paramsValues.add(new NVP(SKIP_EMAIL_VERIFY_PARAMETER, "true"));
        } else {
            paramsValues.add(new NVP(SECONDARY_EMAIL_PARAMETER, email));
        }

        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper
                    .getLoggedUser().getSessionToken()));
        }

        return encodeParams(paramsValues);
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected boolean isJson() {
        return false;
    }

    public boolean verify(String email) {
        this.email = email;

        String response = getResponse();

        return !TextUtils.isEmpty(response) && TextUtils.isEmpty(errorMessage);
    }

    public boolean skip() {
        skipEmailVerification = true;

        String response = getResponse();

        return !TextUtils.isEmpty(response) && TextUtils.isEmpty(errorMessage);
    }

}
