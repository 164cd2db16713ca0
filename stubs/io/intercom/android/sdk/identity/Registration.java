/*
 * Stand-in for Intercom (io.intercom.android.sdk.identity), which is not served here: the user id
 * and attributes of an identified user to register. Not the library's code.
 */
package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

public class Registration {

    private String userId;
    private UserAttributes userAttributes;

    public Registration() {
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withUserAttributes(UserAttributes userAttributes) {
        this.userAttributes = userAttributes;
        return this;
    }

    public String userId() {
        return userId;
    }

    public UserAttributes userAttributes() {
        return userAttributes;
    }
}
