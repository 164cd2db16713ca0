/*
 * Adapts a CreateReminderActivity to View.OnClickListener, so a click on whatever view this
 * listener is set on is passed, together with that view, to the activity's onActionBarClick.
 */
package com.valvilor.src.activities;

import android.view.View;

final class CreateReminderActivityActionBarClickListener implements View.OnClickListener
{
    private final CreateReminderActivity activity;

    private CreateReminderActivityActionBarClickListener(CreateReminderActivity activity)
    {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(CreateReminderActivity activity)
    {
        return new CreateReminderActivityActionBarClickListener(activity);
    }

    /**
     * Each call returns a new listener that keeps a strong reference to the activity.
     */
    public static View.OnClickListener create(CreateReminderActivity activity)
    {
        return new CreateReminderActivityActionBarClickListener(activity);
    }

    @Override
    public void onClick(View view)
    {
        activity.onActionBarClick(view);
    }
}
