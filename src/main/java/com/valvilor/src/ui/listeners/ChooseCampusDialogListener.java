package com.valvilor.src.ui.listeners;

import com.valvilor.src.models.core.Campus;

public interface ChooseCampusDialogListener {
    /**
     * Listener to get the campus selected by user
     * @param selectedCampus selected campus chosen
     */
    void onCampusSelectionDone(Campus selectedCampus);


    /**
     * Dismissal is reported separately from a campus selection.
     */
    void onDialogDismiss();
}
