package com.valvilor.src.ui.listeners;

import com.valvilor.src.models.core.School;

/**
 * Selection and dismissal are two separate callbacks on this dialog listener.
 */
public interface ChooseSchoolDialogListener {

    /**
     * Listener to get the school selected by user
     * @param selectedSchool item which is selected
     */
    void onSchoolSelectionDone(School selectedSchool);

    /**
     * Callback when user dismisses dialog
     */
    void onDialogDismiss();

}
