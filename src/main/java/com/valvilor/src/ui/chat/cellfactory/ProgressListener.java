package com.valvilor.src.ui.chat.cellfactory;

import com.valvilor.src.models.core.Event;
import com.calroto.sdk.messaging.Message;

/**
 * Callbacks from EventCellFactory to the hosting screen for the add-to-agenda flow: show progress,
 * alert when not found, then add.
 */
public interface ProgressListener {
    /**
     * Shows the progress dialog.
     */
    void showProgressdailog();

    /**
     * shows error message dialog when event is not found.
     * @param message the chat message.
     */
    void showAlertDialog(Message message);

    /**
     * Adds this event to user's agenda.
     * @param event event info
     */
    void addToAgenda(Event event);
}
