package com.valvilor.src.ui.listeners;

/**
 * Receives the account type picked in the account type dialog.
 */
public interface ChooseAccountTypeDialogListener {

    /**
     * Listener to get the type of account selected by user
     * @param selectedAccountType selected account type value
     */
    void onAccountTypeSelectionDone(Integer selectedAccountType);


}
