package com.valvilor.src.ui.listeners;

/**
 * Callback listener for add google account request
 */
public interface AddGoogleAccountCallbackListener {

    /**
     * Neither callback carries data, only whether adding the account succeeded.
     */
    void onAddGoogleAccountSuccess();

    void onAddGoogleAccountFailure();

}
