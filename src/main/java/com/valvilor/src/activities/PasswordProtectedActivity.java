/*
 * Shows a password form for one protected item and returns the unlocked item to whoever started
 * it. A caller uses one of the start overloads, which all build the same intent through getIntent;
 * onCreate reads that intent back and cancels at once when the item has no id. The unlock button
 * and the keyboard's Done action both call unlock, which checks the input and the network and then
 * runs an UnlockTask. That task reports to onUnlockResult on the main thread. The unlockTask field
 * is shared by these steps: it blocks a second request while one is running, is cleared when the
 * result arrives, and is cancelled in onDestroy.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.services.api.UnlockContentService;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.lang.ref.WeakReference;

/**
 * Asks for the password of a protected group (list), calendar or guide track and unlocks it with
 * UnlockContentService. On success the item comes back in {@link #ITEM_EXTRA} with
 * requirePassword cleared, under RESULT_OK; groups and tracks use request code
 * {@link #REQUEST_UNLOCK_ITEM} (177), calendars {@link #REQUEST_UNLOCK_CALENDAR} (456). Backing
 * out returns RESULT_CANCELED.
 */
public class PasswordProtectedActivity extends AppCompatHockeyActivity {

    /**
     * Key for the item in both directions: the request carries the locked item, and the RESULT_OK
     * intent carries the same object with requirePassword set to false. The item is a
     * ValvilorList, Calendar or Track.
     */
    public static final String ITEM_EXTRA = "ITEM_EXTRA";

    /**
     * The index the caller passed with a track, returned with the result (-1 when none).
     */
    public static final String TRACK_INDEX_EXTRA = "TRACK_INDEX_EXTRA";

    public static final int REQUEST_UNLOCK_ITEM = 177;
    public static final int REQUEST_UNLOCK_CALENDAR = 456;

    /**
     * Private, so only getIntent sets it; when it is missing, onCreate falls back to the list
     * type.
     */
    private static final String UNLOCK_TYPE_EXTRA = "UNLOCK_TYPE_EXTRA";

    /**
     * Read from the launch intent in onCreate; it is changed in place on success and returned.
     */
    private Parcelable item;
    private int unlockType;
    /**
     * -1 for groups and calendars; it is only passed back in the result.
     */
    private int trackIndex;

    private EditText passwordEditText;
    private View progressBarLayout;
    /**
     * Non-null only while a request runs; unlock returns early while it is set.
     */
    private UnlockTask unlockTask;

    /**
     * Unlocks a group; the result goes to fragment's onActivityResult with code 177. Nothing
     * happens without a fragment to receive the result.
     */
    public static void start(Fragment fragment, ValvilorList list) {
        // A detached fragment has no context to build the intent with, so the call is dropped.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = getIntent(fragment.getContext(), list, UnlockContentService.UNLOCK_LIST_TYPE, -1);
        fragment.startActivityForResult(intent, REQUEST_UNLOCK_ITEM);
    }

    /**
     * Unlocks a calendar; the result goes to fragment's onActivityResult with code 456. Nothing
     * happens without a fragment to receive the result.
     */
    public static void start(Fragment fragment, Calendar calendar) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = getIntent(fragment.getContext(), calendar, UnlockContentService.UNLOCK_CALENDAR_TYPE, -1);
        fragment.startActivityForResult(intent, REQUEST_UNLOCK_CALENDAR);
    }

    /**
     * Unlocks a calendar for an activity; the result comes back with code 456.
     */
    public static void start(Activity activity, Calendar calendar) {
        // The result reaches this activity's own onActivityResult, not a fragment's.
        Intent intent = getIntent(activity, calendar, UnlockContentService.UNLOCK_CALENDAR_TYPE, -1);
        activity.startActivityForResult(intent, REQUEST_UNLOCK_CALENDAR);
    }

    /**
     * Unlocks a guide track; the result goes to fragment's onActivityResult with code 177 and
     * carries trackIndex back in {@link #TRACK_INDEX_EXTRA}.
     */
    public static void start(Context context, Fragment fragment, Track track, int trackIndex) {
        // Only the fragment is checked; the intent is built from the context the caller passes.
        if (fragment == null) {
            return;
        }
        Intent intent = getIntent(context, track, UnlockContentService.UNLOCK_TRACK_TYPE, trackIndex);
        fragment.startActivityForResult(intent, REQUEST_UNLOCK_ITEM);
    }

    /**
     * This is a static overload of getIntent. The no-argument getIntent() in onCreate still
     * returns this activity's launch intent.
     */
    private static Intent getIntent(Context context, Parcelable item, int unlockType, int trackIndex) {
        Intent intent = new Intent(context, PasswordProtectedActivity.class);
        intent.putExtra(ITEM_EXTRA, item);
        intent.putExtra(UNLOCK_TYPE_EXTRA, unlockType);
        intent.putExtra(TRACK_INDEX_EXTRA, trackIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_protected);

        item = getIntent().getParcelableExtra(ITEM_EXTRA);
        // Keeps the unlock type apart from the item's class; trackUnlock uses it for analytics,
        // and UnlockTask passes it to the service.
        unlockType = getIntent().getIntExtra(UNLOCK_TYPE_EXTRA, UnlockContentService.UNLOCK_LIST_TYPE);
        trackIndex = getIntent().getIntExtra(TRACK_INDEX_EXTRA, -1);
        // getItemId returns null for any Parcelable that is not one of the three types, so an
        // unknown item also cancels without showing the form.
        if (item == null || TextUtils.isEmpty(getItemId())) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        setActionBar();

        TextView messageView = (TextView) findViewById(R.id.password_message);
        String name = getItemName();
        // An item with no name gets the generic message, so no blank name appears in the text.
        messageView.setText(TextUtils.isEmpty(name)
                ? getString(R.string.password_protected_message_no_name)
                : getString(R.string.password_protected_message, name));

        passwordEditText = (EditText) findViewById(R.id.password_edit_text);
        // Done on the keyboard does the same as the button; returning true consumes the action,
        // and other actions go on to the default handling.
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                unlock();
                return true;
            }
            return false;
        });

        Button unlockButton = (Button) findViewById(R.id.unlock_button);
        SkinUtil.applyBackgroundTintTheme(unlockButton, SkinUtil.PRIMARY);
        unlockButton.setOnClickListener(v -> unlock());

        progressBarLayout = findViewById(R.id.progress_bar_layout);
        // Stays hidden until unlock starts a request, and is hidden again in onUnlockResult.
        progressBarLayout.setVisibility(View.GONE);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        View customView = actionBar.getCustomView();
        TextView titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(R.string.password_protected_title);
        // PasswordProtectedActivityOnClickListener forwards to the same method.
        customView.findViewById(R.id.actionbar_back_button)
                .setOnClickListener(v -> onActionBarBack(v));
        // The layout's unlock button submits the password, so the action bar's done button is
        // hidden.
        customView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    }

    /**
     * The action bar's back button: leaves without unlocking.
     */
    void onActionBarBack(View view) {
        UIUtils.hideKeyboard(view);
        // Same outcome as leaving the screen before a result is set.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void unlock() {
        // Stops a second request when the button and Done are both used quickly.
        if (unlockTask != null) {
            return;
        }
        String password = passwordEditText.getText().toString();
        // Only the emptiness check uses the trimmed text; the password is sent untrimmed. For
        // example, "   " shows the error, and " ab " is sent with its spaces.
        if (TextUtils.isEmpty(password.trim())) {
            passwordEditText.setError(getString(R.string.password_protected_empty));
            return;
        }
        // Checked before the progress layout is shown, so the form stays usable when the device is
        // offline.
        if (!ValvilorApplication.isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        UIUtils.hideKeyboard(passwordEditText);
        progressBarLayout.setVisibility(View.VISIBLE);
        // The id and type are copied into the task, so the task does not read activity fields from
        // its background thread.
        unlockTask = new UnlockTask(this, getItemId(), unlockType);
        unlockTask.execute(password);
    }

    private void onUnlockResult(boolean unlocked) {
        // Clears the guard first, so the user can try again after a wrong password.
        unlockTask = null;
        progressBarLayout.setVisibility(View.GONE);
        // Both outcomes are recorded before the branch.
        trackUnlock(unlocked);
        if (!unlocked) {
            // Clears the wrong password so the next attempt starts from an empty field.
            passwordEditText.setText("");
            Toast.makeText(this, R.string.password_protected_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        // The password is no longer needed for this user, so callers' "requires password" checks
        // let the returned copy through.
        if (item instanceof ValvilorList) {
            ((ValvilorList) item).setRequirePassword(false);
        } else if (item instanceof Calendar) {
            ((Calendar) item).setRequirePassword(false);
        } else if (item instanceof Track) {
            ((Track) item).setRequirePassword(false);
        }
        // A fresh result intent: the request extras, including UNLOCK_TYPE_EXTRA, are not copied
        // over.
        Intent result = new Intent();
        result.putExtra(ITEM_EXTRA, item);
        result.putExtra(TRACK_INDEX_EXTRA, trackIndex);
        setResult(RESULT_OK, result);
        finish();
    }

    private String getItemId() {
        if (item instanceof ValvilorList) {
            // Lists expose their id through getListId, not getId.
            return ((ValvilorList) item).getListId();
        } else if (item instanceof Calendar) {
            return ((Calendar) item).getId();
        } else if (item instanceof Track) {
            return ((Track) item).getId();
        }
        return null;
    }

    private String getItemName() {
        if (item instanceof ValvilorList) {
            return ((ValvilorList) item).getName();
        } else if (item instanceof Calendar) {
            return ((Calendar) item).getName();
        } else if (item instanceof Track) {
            return ((Track) item).getName();
        }
        return null;
    }

    private void trackUnlock(boolean unlocked) {
        String type;
        // Both UNLOCK_LIST_TYPE and any unrecognised value are reported as "Group".
        switch (unlockType) {
            case UnlockContentService.UNLOCK_TRACK_TYPE:
                type = "Track";
                break;
            case UnlockContentService.UNLOCK_CALENDAR_TYPE:
                type = "Calendar";
                break;
            default:
                type = "Group";
                break;
        }
        // Sends the id and name of the item under the same keys whether the unlock succeeded or
        // failed.
        AnalyticsHelper.getInstance().trackEvent("Unlock Password Protected Content", new Properties()
                .putValue("Content Type", type)
                .putValue("Content ID", getItemId())
                .putValue("Content Name", getItemName())
                .putValue("Success", unlocked));
    }

    @Override
    protected void onDestroy() {
        if (unlockTask != null) {
            // After cancel, AsyncTask runs onCancelled instead of onPostExecute, so no result
            // reaches a destroyed activity.
            unlockTask.cancel(true);
            unlockTask = null;
        }
        super.onDestroy();
    }

    /**
     * Runs the blocking unlock call off the main thread. The activity is held weakly, so a result
     * arriving after it is gone is dropped.
     */
    private static class UnlockTask extends AsyncTask<String, Void, Boolean> {

        private final WeakReference<PasswordProtectedActivity> activityReference;
        private final String id;
        /**
         * Passed on unchanged to UnlockContentService.unlock.
         */
        private final int unlockType;

        UnlockTask(PasswordProtectedActivity activity, String id, int unlockType) {
            this.activityReference = new WeakReference<>(activity);
            this.id = id;
            this.unlockType = unlockType;
        }

        @Override
        protected Boolean doInBackground(String... passwords) {
            // execute is called with exactly one password, so only index 0 is read.
            return new UnlockContentService().unlock(passwords[0], id, unlockType);
        }

        @Override
        protected void onPostExecute(Boolean unlocked) {
            PasswordProtectedActivity activity = activityReference.get();
            // Also skips an activity that is already finishing, for example after the back button.
            if (activity != null && !activity.isFinishing()) {
                // A null result from the service counts as a failed unlock.
                activity.onUnlockResult(unlocked != null && unlocked);
            }
        }
    }
}
