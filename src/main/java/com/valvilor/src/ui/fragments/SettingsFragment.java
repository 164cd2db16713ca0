/*
 * Builds the settings screen from the stored logged-in user and the local Settings, then sends
 * each change to the server through UserService and stores the new value locally only when the
 * server call succeeds. Each kind of change keeps one cancelable callback field: a new request
 * cancels the previous one of the same kind, and onStop cancels all those still pending. A single
 * shared progress dialog covers the requests. Feedback and account deletion run blocking services
 * in AsyncTasks that hold the fragment weakly. Log out and delete go through a CustomAlertDialog,
 * and its positive click comes back to onPositiveClick, where the dialog id tells the two apart.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.BuildConfig;
import com.valvilor.src.R;
import com.valvilor.src.activities.BackgroundRefreshActivity;
import com.valvilor.src.activities.ChangePasswordActivity;
import com.valvilor.src.activities.EditSettingsActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.NotificationsPreferencesActivity;
import com.valvilor.src.activities.QuestionsActivity;
import com.valvilor.src.activities.SettingsActivity;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.TimeZone;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.DeleteAccountService;
import com.valvilor.src.services.api.SubmitFeedbackService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.adapters.list.TimeZoneItemAdapter;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * The settings screen of {@link SettingsActivity}: role and campus, who can message the user,
 * invisible mode, email addresses, password, time zone, notification preferences, background
 * refresh, school questions, feedback, terms and privacy, account deletion and log out. A changed
 * time zone is reported to the activity's caller as
 * {@link SettingsActivity#EXTRA_TIMEZONE_CHANGED}.
 */
public class SettingsFragment extends Fragment implements CustomAlertDialog.DialogListener {

    public static final String TAG = SettingsFragment.class.getName();

    /**
     * Dialog ids passed to CustomAlertDialog's build and matched again in onPositiveClick.
     */
    private static final int DIALOG_DELETE_ACCOUNT = 1;
    private static final int DIALOG_LOGOUT = 2;

    /**
     * Set as the intent data for EmbeddedBrowserActivity rather than opened as a web address.
     */
    private static final String TERMS_URI = "valvilor://open_terms";
    private static final String PRIVACY_URI = "valvilor://open_privacy";
    /**
     * Value of the question-type extra that is given to QuestionsActivity.
     */
    private static final String SCHOOL_QUESTIONS_TYPE = "school";

    /**
     * Set by ButterKnife in onCreateView and nulled by unbind in onDestroyView, so late callbacks
     * must check them for null.
     */
    @Bind(R.id.contact_me_option) TextView contactMeTv;
    @Bind(R.id.settings_change_password_panel) View changePswdPanel;
    @Bind(R.id.root_layout) View rootContainer;
    @Bind(R.id.student_role) TextView studentRole;
    @Bind(R.id.user_campus) TextView userCampus;

    // Rows without a binding in the binder.
    private SwitchCompat invisibleSwitch;
    /**
     * Looked up in onCreateView and nulled in onDestroyView; the show helpers skip them while they
     * are null.
     */
    private TextView timeZoneTv;
    private TextView backgroundRefreshTv;

    /**
     * Obtained in onCreate, before any click can send a request.
     */
    private UserService userService;
    /**
     * Shared by every request. showProgressDialog reuses a dialog that is already showing, so
     * overlapping requests share one dialog and the first to finish dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * One field per request kind, kept so that a newer request or onStop can cancel a pending one.
     */
    private ChangeContactCallback changeContactCallback;
    private ChangeVisibilityCallback changeVisibilityCallback;
    private ChangeCampusCallback changeCampusCallback;
    private ChangeTimeZoneCallback changeTimeZoneCallback;
    private LogoutCallback logoutCallback;
    /**
     * The tasks are kept so that a second start is refused while one is still running.
     */
    private SubmitFeedbackTask submitFeedbackTask;
    private DeleteAccountTask deleteAccountTask;

    /**
     * Held in a field so setInvisibleChecked can detach and reattach the same listener instance.
     */
    private final CompoundButton.OnCheckedChangeListener invisibleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every toggle by the user sends a request at once, with no progress dialog.
            changeVisibility(isChecked);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userService = ApiBuilder.getInstance().obtainUserService();
        AnalyticsHelper.getInstance().trackScreen("Settings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binds the annotated fields and wires the OnClick methods; the rows handled below are
        // looked up by hand.
        ButterKnife.bind(this, view);

        invisibleSwitch = (SwitchCompat) view.findViewById(R.id.settings_invisible_switch);
        timeZoneTv = (TextView) view.findViewById(R.id.settings_time_zone_value);
        backgroundRefreshTv = (TextView) view.findViewById(R.id.settings_background_refresh_value);
        // The skin is applied before setUIValues sets the initial checked state.
        applySwitchSkin(invisibleSwitch);

        view.findViewById(R.id.settings_emails_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditSettingsActivity.start(getActivity());
            }
        });
        view.findViewById(R.id.settings_logout_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(DIALOG_LOGOUT, R.string.settings_screen_logout_message, R.string.settings_screen_logout);
            }
        });
        ((TextView) view.findViewById(R.id.settings_version_text))
                .setText(getString(R.string.settings_screen_version, BuildConfig.VERSION_NAME));

        // Fills the rows from the stored user once the views exist.
        setUIValues(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background refresh and the stored user can change on the screens opened from here.
        showBackgroundRefresh();
        // Read from the stored user again, because ChangeContactCallback is not the only place
        // that may change it.
        showContactMe(UserWrapper.getWhoCanContact());
    }

    @Override
    public void onStop() {
        // Cancelled so their success handlers do not run against a stopped screen.
        cancel(changeContactCallback);
        cancel(changeCampusCallback);
        cancel(changeTimeZoneCallback);
        // The visibility switch has already flipped before its request was sent, so a cancelled
        // request must also put the switch back.
        if (changeVisibilityCallback != null && !changeVisibilityCallback.isCompleted()) {
            changeVisibilityCallback.cancel();
            // The change never arrived: the switch goes back to the stored value.
            setInvisibleChecked(UserWrapper.getInvisibleMode());
        }
        // Pending requests were just cancelled, so nothing would dismiss the dialog later.
        dismissProgressDialog();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Also covers a dialog shown after onStop, before the views are released.
        dismissProgressDialog();
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The manual fields are nulled like the bound ones, so helpers called late find null and
        // skip their work.
        invisibleSwitch = null;
        timeZoneTv = null;
        backgroundRefreshTv = null;
    }

    @Override
    public void onDestroy() {
        // With cancel(false), doInBackground runs to its end, but onPostExecute is not called; the
        // delete task is not cancelled and still reports back.
        if (submitFeedbackTask != null) {
            submitFeedbackTask.cancel(false);
        }
        super.onDestroy();
    }

    private void setUIValues(View view) {
        // The returned user is used without a null check, so a logged-in user has to be stored
        // before this screen opens.
        User user = UserWrapper.getLoggedUser();

        String role = user.getRole();
        // The role row is hidden for a null or empty role, and capitalize then returns an empty
        // string.
        view.findViewById(R.id.settings_role_layout).setVisibility(TextUtils.isEmpty(role) ? View.GONE : View.VISIBLE);
        studentRole.setText(capitalize(role));

        School school = user.getSchool();
        List<Campus> campuses = school != null ? school.getCampuses() : null;
        // The campus row only appears when the school has at least one campus; onUserCampusClicked
        // checks this again.
        view.findViewById(R.id.campus_layout).setVisibility(campuses == null || campuses.isEmpty() ? View.GONE : View.VISIBLE);
        showCampus(user.getCampus());

        showContactMe(UserWrapper.getWhoCanContact());
        setInvisibleChecked(UserWrapper.getInvisibleMode());

        // Accounts signed in through the school have no password here.
        boolean hasPassword = !user.isAuthenticatedThroughSso() && !TextUtils.isEmpty(user.getPrimaryEmail());
        changePswdPanel.setVisibility(hasPassword ? View.VISIBLE : View.GONE);

        // The questions row needs both a school and its custom-questions flag.
        boolean hasQuestions = school != null && school.isHasCustomQuestions();
        view.findViewById(R.id.school_questions_panel).setVisibility(hasQuestions ? View.VISIBLE : View.GONE);

        showTimeZone();
        showBackgroundRefresh();
    }

    /** The switch takes the school's primary colour when on. */
    private void applySwitchSkin(SwitchCompat switchView) {
        // ColorStateList takes the first state set that matches; the empty set matches everything,
        // so the checked entry has to come first.
        int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{}};
        int primary = SkinUtil.getColor(SkinUtil.PRIMARY);
        int offThumb = getResources().getColor(R.color.white);
        int offTrack = getResources().getColor(R.color.checkbox_unselected_color);
        switchView.setThumbTintList(new ColorStateList(states, new int[]{primary, offThumb}));
        switchView.setTrackTintList(new ColorStateList(states, new int[]{primary, offTrack}));
    }

    private void showCampus(Campus campus) {
        if (userCampus == null) {
            return;
        }
        // A null campus or a campus without a name shows the "not set" text.
        if (campus != null && !TextUtils.isEmpty(campus.getName())) {
            userCampus.setText(campus.getName());
        } else {
            userCampus.setText(R.string.settings_screen_not_set);
        }
    }

    private void showContactMe(String whoCanContact) {
        if (contactMeTv != null) {
            // Any value other than MY_CONNECTIONS, null included, is shown as everyone.
            contactMeTv.setText(UserWrapper.ContactMeParameters.MY_CONNECTIONS.equals(whoCanContact)
                    ? R.string.settings_screen_contact_connections
                    : R.string.settings_screen_contact_everyone);
        }
    }

    private void showTimeZone() {
        if (timeZoneTv == null) {
            return;
        }
        Settings settings = Settings.getInstance();
        String overridden = settings.loadTimezoneOverridden();
        // The stored override is shown only when its flag is set and its name is non-empty, for
        // example "America/New_York" is shown as "America/New York"; otherwise the device zone is
        // shown as automatic.
        if (settings.isTimezoneOverridden() && !TextUtils.isEmpty(overridden)) {
            timeZoneTv.setText(overridden.replace('_', ' '));
        } else {
            timeZoneTv.setText(getString(R.string.settings_screen_time_zone_automatic,
                    java.util.TimeZone.getDefault().getID().replace('_', ' ')));
        }
    }

    private void showBackgroundRefresh() {
        if (backgroundRefreshTv != null) {
            // Shows an empty string while no background refresh option has been saved.
            backgroundRefreshTv.setText(Settings.getInstance().getValue(
                    BackgroundRefreshActivity.SHARED_PREFERENCES_BACKGROUND_REFRESH_OPTION, ""));
        }
    }

    private void setInvisibleChecked(boolean checked) {
        if (invisibleSwitch != null) {
            // The listener is removed during the programmatic change, so restoring a value does
            // not send a new visibility request.
            invisibleSwitch.setOnCheckedChangeListener(null);
            invisibleSwitch.setChecked(checked);
            invisibleSwitch.setOnCheckedChangeListener(invisibleListener);
        }
    }

    @OnClick(R.id.settings_change_password_panel)
    void showChangePasswordActivity() {
        ChangePasswordActivity.start(getActivity());
    }

    @OnClick(R.id.delete_account_layout)
    void deleteAccount() {
        showAlert(DIALOG_DELETE_ACCOUNT, R.string.settings_screen_delete_account_message, R.string.settings_screen_delete);
    }

    @OnClick(R.id.feedback_layout)
    void sendFeedback() {
        // A new input is built for each dialog, so text from an earlier attempt is not kept.
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.settings_screen_feedback_hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setMinLines(3);
        int padding = UIUtils.dpToPx(20);
        input.setPadding(padding, padding, padding, padding);

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_screen_feedback)
                .setView(input)
                .setPositiveButton(R.string.settings_screen_feedback_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIUtils.hideKeyboard(input);
                        // The text is trimmed, so input made only of spaces counts as empty in
                        // submitFeedback.
                        submitFeedback(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.terms_layout)
    void showTermsScreen() {
        openBrowser(TERMS_URI);
    }

    @OnClick(R.id.privacy_layout)
    void showPrivacyScreen() {
        openBrowser(PRIVACY_URI);
    }

    /**
     * The browser picks the page and its title from the open_terms / open_privacy link.
     */
    private void openBrowser(String uri) {
        // The link is set as the intent data so the browser activity can read it from there.
        Intent intent = new Intent(getActivity(), EmbeddedBrowserActivity.class);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    @OnClick(R.id.school_questions_panel)
    void showSchoolQuestionActivity() {
        Intent intent = new Intent(getActivity(), QuestionsActivity.class);
        intent.putExtra(QuestionsActivity.QUESTION_TYPE_INTENT_EXTRA, SCHOOL_QUESTIONS_TYPE);
        // Marks the questions screen as opened from settings.
        intent.putExtra(QuestionsActivity.FROM_SETTINGS_CHECK_INTENT_EXTRA, true);
        startActivity(intent);
    }

    /**
     * Lists the region time zones of the device with their current offsets. Picking one makes it
     * the user's time zone on the server; the neutral button goes back to the device's zone.
     */
    @OnClick(R.id.time_zone_layout)
    void showTimeZoneActivity() {
        final TimeZoneItemAdapter adapter = new TimeZoneItemAdapter(getActivity());
        // The list is rebuilt each time, so the offsets follow the current daylight-saving state.
        adapter.addAll(buildTimeZones());

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_screen_time_zone_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TimeZone timeZone = (TimeZone) adapter.getItem(which);
                        if (timeZone != null) {
                            // A picked zone is sent with override true, while the neutral button
                            // sends the device zone id with override false.
                            changeTimeZone(timeZone.getValue(), true);
                        }
                    }
                })
                .setNeutralButton(R.string.settings_screen_time_zone_device, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeTimeZone(java.util.TimeZone.getDefault().getID(), false);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.settings_notifications_panel)
    void showNotificationsPermissionsActivity() {
        startActivity(new Intent(getActivity(), NotificationsPreferencesActivity.class));
    }

    @OnClick(R.id.background_refresh_layout)
    void openBackgroundRefreshActivity() {
        startActivity(new Intent(getActivity(), BackgroundRefreshActivity.class));
    }

    @OnClick(R.id.contact_me_layout)
    void onContactMeClick() {
        final String[] values = {UserWrapper.ContactMeParameters.EVERYONE, UserWrapper.ContactMeParameters.MY_CONNECTIONS};
        String[] labels = {getString(R.string.settings_screen_contact_everyone), getString(R.string.settings_screen_contact_connections)};
        String current = UserWrapper.getWhoCanContact();
        // The checked index follows the order of values: 0 for everyone and 1 for connections.
        int checked = UserWrapper.ContactMeParameters.MY_CONNECTIONS.equals(current) ? 1 : 0;

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_screen_contact_me)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A request is sent only when the choice differs from the stored value;
                        // picking the current option just closes the dialog.
                        if (!values[which].equals(UserWrapper.getWhoCanContact())) {
                            changeWhoCanContact(values[which]);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.campus_layout)
    void onUserCampusClicked() {
        User user = UserWrapper.getLoggedUser();
        final School school = user.getSchool();
        final List<Campus> campuses = school != null ? school.getCampuses() : null;
        if (campuses == null || campuses.isEmpty()) {
            return;
        }
        Campus current = user.getCampus();
        String[] names = new String[campuses.size()];
        // Stays -1, meaning no preselected row, when the user has no campus, no campus id, or an
        // id that is not in the list.
        int checked = -1;
        for (int i = 0; i < campuses.size(); i++) {
            Campus campus = campuses.get(i);
            names[i] = campus.getName();
            if (current != null && current.getId() != null && current.getId().equals(campus.getId())) {
                checked = i;
            }
        }
        // Copied into a final local so the click listener can compare against it.
        final int currentIndex = checked;

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_screen_campus_title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Tapping the campus that is already selected sends nothing.
                        if (which != currentIndex) {
                            changeCampus(school, campuses.get(which));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void changeWhoCanContact(String whoCanContact) {
        cancel(changeContactCallback);
        showProgressDialog();
        changeContactCallback = new ChangeContactCallback(whoCanContact);
        userService.changeWhoCanContact(whoCanContact).enqueue(changeContactCallback);
    }

    private void changeVisibility(boolean invisible) {
        // There is no progress dialog here, so the switch stays usable and each new toggle cancels
        // the previous request.
        cancel(changeVisibilityCallback);
        changeVisibilityCallback = new ChangeVisibilityCallback(invisible);
        userService.changeVisibility(invisible).enqueue(changeVisibilityCallback);
    }

    private void changeCampus(School school, Campus campus) {
        cancel(changeCampusCallback);
        showProgressDialog();
        changeCampusCallback = new ChangeCampusCallback();
        // The server takes both the school id and the campus id, and the school comes from the
        // stored user.
        userService.setSchoolForUser(school.getId(), campus.getId()).enqueue(changeCampusCallback);
    }

    private void changeTimeZone(String timeZone, boolean override) {
        cancel(changeTimeZoneCallback);
        showProgressDialog();
        changeTimeZoneCallback = new ChangeTimeZoneCallback(timeZone, override);
        userService.putTimeZoneInfo(timeZone, override).enqueue(changeTimeZoneCallback);
    }

    private void submitFeedback(String content) {
        // Empty feedback is refused with a toast before any task starts.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), R.string.settings_screen_feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // While a submission is running, a new one is dropped without any message.
        if (submitFeedbackTask != null && submitFeedbackTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        showProgressDialog();
        submitFeedbackTask = new SubmitFeedbackTask(this);
        // THREAD_POOL_EXECUTOR lets the task run without waiting behind other AsyncTasks on the
        // default serial executor.
        submitFeedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content);
    }

    /**
     * Reached only from onPostExecute, and only while the fragment is still added.
     */
    private void onFeedbackSubmitted(boolean sent) {
        dismissProgressDialog();
        if (sent) {
            AnalyticsHelper.getInstance().trackEvent("Send Feedback");
        }
        Toast.makeText(getActivity(), sent ? R.string.settings_screen_feedback_sent
                : R.string.settings_screen_feedback_failed, Toast.LENGTH_LONG).show();
    }

    private void onAccountDeleted(boolean deleted, String errorMessage) {
        dismissProgressDialog();
        if (deleted) {
            AnalyticsHelper.getInstance().trackEvent("Delete Account");
            // On success, the account's deletion leads straight to the logout route.
            ActivityRouter.logout(getActivity());
        } else {
            // The server's error message is preferred, and the generic failure text is used only
            // when there is none.
            Toast.makeText(getActivity(), !TextUtils.isEmpty(errorMessage) ? errorMessage
                    : getString(R.string.settings_screen_delete_account_failed), Toast.LENGTH_LONG).show();
        }
    }

    private void showAlert(int dialogId, int message, int positiveButton) {
        // Shown in the child fragment manager; the id given to build is the one onPositiveClick
        // later receives.
        new CustomAlertDialog.Builder()
                .setMessage(message)
                .setPositiveButton(positiveButton)
                .setNegativeButton(R.string.cancel)
                .build(dialogId)
                .show(getChildFragmentManager(), CustomAlertDialog.class.getName());
    }

    @Override
    public void onPositiveClick(int dialogId) {
        if (dialogId == DIALOG_DELETE_ACCOUNT) {
            // A second confirmation is ignored while a deletion is still running.
            if (deleteAccountTask != null && deleteAccountTask.getStatus() != AsyncTask.Status.FINISHED) {
                return;
            }
            showProgressDialog();
            deleteAccountTask = new DeleteAccountTask(this);
            deleteAccountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (dialogId == DIALOG_LOGOUT) {
            // A repeated confirmation is ignored while the logout request is still pending.
            if (logoutCallback != null && !logoutCallback.isCompleted()) {
                return;
            }
            AnalyticsHelper.getInstance().trackEvent("Log Out");
            showProgressDialog();
            // The server session is ended first, because that request still needs the token.
            logoutCallback = new LogoutCallback(getActivity());
            userService.logout(false).enqueue(logoutCallback);
        }
    }

    /**
     * Cancelling either dialog needs no action.
     */
    @Override
    public void onNegativeClick(int dialogId) {
    }

    private void showProgressDialog() {
        // Nothing is shown without an activity, and a dialog that is already showing is kept as it
        // is.
        if (getActivity() == null || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = new SkinableProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so only dismissProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show always
        // creates a fresh dialog.
        progressDialog = null;
    }

    private void showSaved() {
        // The root view is null after onDestroyView, in which case no snackbar is shown.
        if (rootContainer != null) {
            UIUtils.showSnackBar(rootContainer, getString(R.string.settings_screen_saved), SkinUtil.getColor(SkinUtil.PRIMARY));
        }
    }

    private static void cancel(ApiBuilder.CancelableCallback<?> callback) {
        // A null callback or one that has already completed is left alone.
        if (callback != null && !callback.isCompleted()) {
            callback.cancel();
        }
    }

    private static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Only the first character is changed, using the default locale; for example "student"
        // becomes "Student".
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * Region time zones ("Europe/Paris", not "CET" or "Etc/GMT+1"), sorted by their current
     * offset. The name starts with the offset, which is what the list shows beside each zone.
     */
    static List<TimeZone> buildTimeZones() {
        // A single instant is used so that every offset is measured at the same moment, daylight
        // saving included.
        long now = System.currentTimeMillis();
        List<TimeZone> zones = new ArrayList<>();
        final Map<String, Integer> offsets = new HashMap<>();
        for (String id : java.util.TimeZone.getAvailableIDs()) {
            // Only ids containing "/" are kept, and those under Etc/ or SystemV/ are skipped.
            if (!id.contains("/") || id.startsWith("Etc/") || id.startsWith("SystemV/")) {
                continue;
            }
            int offset = java.util.TimeZone.getTimeZone(id).getOffset(now);
            // The offsets are stored by id so the comparator can look them up instead of computing
            // them again.
            offsets.put(id, offset);
            zones.add(new TimeZone(formatOffset(offset) + " " + id.replace('_', ' '), id));
        }
        Collections.sort(zones, new Comparator<TimeZone>() {
            @Override
            public int compare(TimeZone first, TimeZone second) {
                // Every zone in the list has a map entry, because put runs before add, so the
                // unboxing never meets null.
                int firstOffset = offsets.get(first.getValue());
                int secondOffset = offsets.get(second.getValue());
                if (firstOffset != secondOffset) {
                    return firstOffset < secondOffset ? -1 : 1;
                }
                // Zones with equal offsets are ordered alphabetically by id.
                return first.getValue().compareTo(second.getValue());
            }
        });
        return zones;
    }

    /** For example 19800000 ms gives "GMT+05:30". */
    private static String formatOffset(int offsetMillis) {
        // For example, -12600000 ms gives 210 minutes, which is 3 hours 30 minutes, and so
        // "GMT-03:30".
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /**
     * Inner classes, so each success or failure handler reaches the fragment's views, dialog and
     * helpers.
     */
    private class ChangeContactCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        private final String whoCanContact;

        ChangeContactCallback(String whoCanContact) {
            this.whoCanContact = whoCanContact;
        }

        @Override
        protected void success(Response<UserWrapper> response) {
            dismissProgressDialog();
            // The choice is stored locally only after the server has accepted it.
            UserWrapper.set(UserWrapper.KEY_WHO_CAN_CONTACT, whoCanContact);
            AnalyticsHelper.getInstance().trackEvent("Change Contact Settings",
                    new Properties().putValue("Who Can Contact", whoCanContact));
            showContactMe(whoCanContact);
            showSaved();
        }

        @Override
        protected void failure(Throwable throwable) {
            dismissProgressDialog();
            UIUtils.showErrorToast(throwable);
        }
    }

    private class ChangeVisibilityCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        private final boolean invisible;

        ChangeVisibilityCallback(boolean invisible) {
            this.invisible = invisible;
        }

        @Override
        protected void success(Response<UserWrapper> response) {
            // The switch already shows the new value, so only the stored value and the analytics
            // event are updated.
            UserWrapper.set(UserWrapper.KEY_INVISIBLE, invisible);
            AnalyticsHelper.getInstance().trackEvent("Change Invisible Mode",
                    new Properties().putValue("Invisible", invisible));
            showSaved();
        }

        @Override
        protected void failure(Throwable throwable) {
            // On failure, the switch goes back to the stored value without sending a new request.
            setInvisibleChecked(UserWrapper.getInvisibleMode());
            UIUtils.showErrorToast(throwable);
        }
    }

    private class ChangeCampusCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        @Override
        protected void success(Response<UserWrapper> response) {
            dismissProgressDialog();
            // When the body or its user is missing, the stored user is not replaced, and the old
            // campus is shown.
            UserWrapper body = response.body();
            if (body != null && body.getUser() != null) {
                UserWrapper.saveUser(body.getUser());
            }
            Campus campus = UserWrapper.getLoggedUser().getCampus();
            AnalyticsHelper.getInstance().trackEvent("Change Campus",
                    new Properties().putValue("Campus", campus != null ? campus.getName() : null));
            showCampus(campus);
            showSaved();
        }

        @Override
        protected void failure(Throwable throwable) {
            dismissProgressDialog();
            UIUtils.showErrorToast(throwable);
        }
    }

    private class ChangeTimeZoneCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        private final String timeZone;
        private final boolean override;

        ChangeTimeZoneCallback(String timeZone, boolean override) {
            this.timeZone = timeZone;
            this.override = override;
        }

        @Override
        protected void success(Response<UserWrapper> response) {
            dismissProgressDialog();
            // The zone and the override flag are saved together, and showTimeZone reads them back
            // below.
            Settings.getInstance().saveTimezoneOverridden(timeZone, override);
            AnalyticsHelper.getInstance().trackEvent("Change Time Zone", new Properties()
                    .putValue("Time Zone", timeZone)
                    .putValue("Override", override));
            // The screen that opened the settings reloads what depends on the time zone.
            Activity activity = getActivity();
            if (activity != null) {
                Intent result = new Intent();
                result.putExtra(SettingsActivity.EXTRA_TIMEZONE_CHANGED, true);
                // Set on every success, so the last change made on this screen decides the result.
                activity.setResult(Activity.RESULT_OK, result);
            }
            showTimeZone();
            showSaved();
        }

        @Override
        protected void failure(Throwable throwable) {
            dismissProgressDialog();
            UIUtils.showErrorToast(throwable);
        }
    }

    private class LogoutCallback extends ApiBuilder.CancelableCallback<Void> {
        private final Activity activity;

        LogoutCallback(Activity activity) {
            super(true);
            this.activity = activity;
        }

        @Override
        protected void success(Response<Void> response) {
            // The local logout happens whether or not the server call succeeds.
            finishLogout();
        }

        @Override
        protected void failure(Throwable throwable) {
            finishLogout();
        }

        private void finishLogout() {
            dismissProgressDialog();
            // Uses the activity captured when the logout was confirmed, not the current
            // getActivity.
            ActivityRouter.logout(activity);
        }
    }

    /**
     * Runs the blocking {@link SubmitFeedbackService} off the main thread.
     */
    private static class SubmitFeedbackTask extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<SettingsFragment> fragmentReference;

        SubmitFeedbackTask(SettingsFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(String... contents) {
            // A blocking call, so it runs only here in the background; only the exact reply
            // "success" counts as sent.
            String response = new SubmitFeedbackService().submit(contents[0], BuildConfig.VERSION_NAME);
            return "success".equals(response);
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            SettingsFragment fragment = fragmentReference.get();
            // When the fragment is gone or detached, the result is dropped.
            if (fragment != null && fragment.isAdded()) {
                fragment.onFeedbackSubmitted(Boolean.TRUE.equals(sent));
            }
        }
    }

    /**
     * Runs the blocking {@link DeleteAccountService} off the main thread. A deleted account is
     * logged out even when the screen has gone meanwhile.
     */
    private static class DeleteAccountTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<SettingsFragment> fragmentReference;
        private final Context appContext;
        private String errorMessage;

        DeleteAccountTask(SettingsFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
            // Taken on the main thread when the task is created, because the fragment may have no
            // activity by the time onPostExecute runs.
            appContext = fragment.getActivity().getApplicationContext();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            DeleteAccountService service = new DeleteAccountService();
            // May return null, which onPostExecute treats as a failure through
            // Boolean.TRUE.equals.
            Boolean deleted = service.delete();
            // Written in the background and read in onPostExecute; AsyncTask makes the value
            // visible across the two threads.
            errorMessage = service.getErrorMessage();
            return deleted;
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            boolean success = Boolean.TRUE.equals(deleted);
            SettingsFragment fragment = fragmentReference.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onAccountDeleted(success, errorMessage);
            } else if (success) {
                ActivityRouter.logout(null);
            } else {
                // With no screen left, the generic failure text is shown and the server's error
                // message is not used.
                Toast.makeText(appContext, R.string.settings_screen_delete_account_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
