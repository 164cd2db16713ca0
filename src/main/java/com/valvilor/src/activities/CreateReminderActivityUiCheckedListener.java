/*
 * Adapts a CreateReminderActivity to CompoundButton.OnCheckedChangeListener: every checked-state
 * change is forwarded, with the button and its new state, to the activity's onUiActionChecked.
 */
package com.valvilor.src.activities;

import android.widget.CompoundButton;

final class CreateReminderActivityUiCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    private final CreateReminderActivity activity;

    private CreateReminderActivityUiCheckedListener(CreateReminderActivity activity)
    {
        this.activity = activity;
    }

    private static CompoundButton.OnCheckedChangeListener get$Lambda(CreateReminderActivity activity)
    {
        return new CreateReminderActivityUiCheckedListener(activity);
    }

    /**
     * Returns a fresh listener on each call; the activity stays referenced for as long as the
     * listener is attached.
     */
    public static CompoundButton.OnCheckedChangeListener create(CreateReminderActivity activity)
    {
        return new CreateReminderActivityUiCheckedListener(activity);
    }

    /**
     * isChecked is the state after the change, so true means the button was just checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        activity.onUiActionChecked(compoundButton, isChecked);
    }
}
