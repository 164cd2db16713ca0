package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.dialogs.ReminderDialog;

/**
 * Dialog-looking screen that shows one personal reminder over whatever is in front: from the
 * reminder alarm (EventReminderReceiver), from the reminder notification (through AgendaActivity)
 * and from the events search. It holds a {@link ReminderDialog} and closes with it. Declared with
 * a floating AppCompat dialog theme.
 */
public class ReminderDialogActivity extends AppCompatHockeyActivity
        implements ReminderDialog.ReminderDialogListener {

    public static final String EXTRA_REMINDER_ID = "extra_reminder_id";
    public static final String EXTRA_REMINDER_NAME = "extra_reminder_name";
    public static final String EXTRA_START_TIME = "extra_start_time";

    /**
     * @param reminderId   server id of the reminder
     * @param reminderName name shown until the reminder is loaded; may be null
     * @param startTime    ISO 8601 start time shown until the reminder is loaded; may be null
     */
    public static Intent getIntent(Context context, String reminderId, String reminderName, String startTime) {
        Intent intent = new Intent(context, ReminderDialogActivity.class);
        intent.putExtra(EXTRA_REMINDER_ID, reminderId);
        intent.putExtra(EXTRA_REMINDER_NAME, reminderName);
        intent.putExtra(EXTRA_START_TIME, startTime);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog draws its own title, so the window gets none.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reminder_dialog);
        setFinishOnTouchOutside(true);

        // After recreation the fragment manager has already restored the dialog.
        if (savedInstanceState == null) {
            showReminder(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showReminder(intent);
    }

    private void showReminder(Intent intent) {
        ReminderDialog dialog = ReminderDialog.newInstance(
                intent.getStringExtra(EXTRA_REMINDER_ID),
                intent.getStringExtra(EXTRA_REMINDER_NAME),
                intent.getStringExtra(EXTRA_START_TIME));
        // Added into the container, the dialog fragment is shown embedded, as this window's content.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.reminder_dialog_container, dialog, ReminderDialog.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onReminderDialogClosed() {
        finish();
    }
}
