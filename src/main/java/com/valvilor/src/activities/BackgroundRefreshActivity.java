/*
 * Lets the user choose how often a background refresh reminder fires. onCreate lists the option
 * labels from a string array and marks the one saved in Settings. Tapping a row saves its label
 * and closes the screen: row 0 cancels the saved alarm, and any other row schedules a one-shot
 * wake-up broadcast to the reminder receiver after that row's delay. The chosen label and the
 * alarm's request code both stay in Settings. setupAlarm is public and static and takes only a
 * Context, so it runs the same cancel-and-replace steps without this activity.
 */
package com.valvilor.src.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.receivers.BackgroundRefreshReminderReceiver;
import com.valvilor.src.ui.adapters.list.BackgroundRefreshOptionsAdapter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.segment.analytics.Properties;

import java.util.Calendar;

public class BackgroundRefreshActivity extends HockeyActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

  /**
   * Holds the label text of the chosen option, not its index. getBackgroundRefreshOptionIndex
   * matches it back by string equality, so a label that no longer appears in the array gives -1.
   */
  public static final String SHARED_PREFERENCES_BACKGROUND_REFRESH_OPTION = "background_refresh_option";
  /**
   * Holds the request code of the last scheduled alarm; -1, the default on reads, means none is
   * stored.
   */
  public static final String SHARED_PREFERENCES_BACKGROUND_REFRESH_OPTION_ALARM_ID = "background_refresh_option_alarm_id";
  public static final int REQUEST_CODE = 123;
  private BackgroundRefreshOptionsAdapter adapter;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_background_refresh);

    setActionBar();
    setUIValues();
    setUIActions();
  }

  private void setActionBar() {
    final ActionBar actionBar = getSupportActionBar();
    String title = getString(R.string.activity_title_background_refresh);

    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(R.layout.actionbar_title_centered);
    actionBar.setHomeButtonEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(false);

    View actionBarCustom = actionBar.getCustomView();
    TextView titleView = (TextView) actionBarCustom.findViewById(R.id.title);
    titleView.setText(title);
    actionBarCustom.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    actionBarCustom.findViewById(R.id.actionbar_back_button).setOnClickListener(this);
  }

  private void setUIValues() {
    final ListView refreshListView = (ListView) findViewById(R.id.refresh_options_listview);
    final TextView backgroundRefreshStatus =
        (TextView) findViewById(R.id.background_refresh_status);

    final Settings settings = Settings.getInstance();
    final String[] refreshKeys = getResources().getStringArray(R.array.background_refresh_options);

    // Settings:
    String lastRefreshOptionValue =
        settings.getValue(SHARED_PREFERENCES_BACKGROUND_REFRESH_OPTION, "");
    // Gives -1 when nothing is saved or the saved label matches no entry;
    // trackViewBackgroundRefresh reads -1 as disabled.
    int selectedIndex = getBackgroundRefreshOptionIndex(refreshKeys, lastRefreshOptionValue);
    adapter = new BackgroundRefreshOptionsAdapter(this, selectedIndex);

    // Fill the adapter with the refresh options
    for (int i = 0; i < refreshKeys.length; i++) {
      // Options are added in array order, so adapter positions equal array indexes, as onItemClick
      // and trackEditBackgroundRefresh rely on.
      adapter.add(refreshKeys[i]);
    }

    // Status & description:
    if (!TextUtils.isEmpty(lastRefreshOptionValue)) {
      String status = getString(R.string.background_refresh_hint, lastRefreshOptionValue);
      backgroundRefreshStatus.setText(status);
    } else {
      backgroundRefreshStatus.setVisibility(View.GONE);
    }
    refreshListView.setAdapter(adapter);
    refreshListView.setOnItemClickListener(this);

    trackViewBackgroundRefresh();
  }

  private void setUIActions() {
  }

  /**
   * Returns the first index whose label equals the saved value. A saved empty string matches only
   * an empty label.
   */
  private int getBackgroundRefreshOptionIndex(final String[] refreshKeys,
      final String lastRefreshOption) {
    for (int i = 0; i < refreshKeys.length; i++) {
      String refreshLabel = refreshKeys[i];
      if (lastRefreshOption.equals(refreshLabel)) return i;
    }

    return -1;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.actionbar_back_button:
        finish();
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Settings settings = Settings.getInstance();
    String[] refreshKeys = getResources().getStringArray(R.array.background_refresh_options);
    // Indexes the array directly by the tapped position, which matches the adapter's fill order.
    String selectedValue = refreshKeys[position];
    settings.putValue(SHARED_PREFERENCES_BACKGROUND_REFRESH_OPTION, selectedValue);

    // Row 0 cancels the saved alarm instead of scheduling a new one.
    if (position == 0) {
      // disable
      cancelReminder();
      finish();
    } else {
      // Setup reminder alarm
      int alarmId = (int) System.currentTimeMillis();
      setupAlarm(this, position, alarmId);
      trackEditBackgroundRefresh(position);

      finish();
    }
  }

  public static void setupAlarm(Context context, final int refreshOption, final int requestCode) {
    // Read before anything else; for example option 2 gives 1800 seconds, so the alarm fires 30
    // minutes from now.
    int seconds = getSecondsToAlarm(refreshOption);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
    Intent intent = new Intent(context, BackgroundRefreshReminderReceiver.class);
    intent.putExtra(BackgroundRefreshReminderReceiver.EXTRA_REFRESH_INDEX_KEY, refreshOption);
    // Cancel previous alarm if any:
    Settings settings = Settings.getInstance();
    // The old code has to be read here, before the last line of this method overwrites it with the
    // new one.
    int oldRequestCode = settings.getValue(SHARED_PREFERENCES_BACKGROUND_REFRESH_OPTION_ALARM_ID, -1);
    if (oldRequestCode != -1) {
      // AlarmManager cancels by matching the request code and an intent with the same target;
      // extras do not count, so the new option index does not stop the match.
      PendingIntent operation = PendingIntent.getBroadcast(context, oldRequestCode, intent,
          PendingIntent.FLAG_UPDATE_CURRENT);
      alarmManager.cancel(operation);
    }

    // Create new alarm
    PendingIntent operation = PendingIntent.getBroadcast(context, requestCode, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    Calendar wakeTime = Calendar.getInstance();
    // Option 0 would give -1 second, a time already past, and an index outside 0–4 gives 0
    // seconds, meaning now; onItemClick never passes 0.
    wakeTime.add(Calendar.SECOND, seconds);
    try {
      // Any exception is only printed; the new request code is still saved below.
      alarmManager.set(AlarmManager.RTC_WAKEUP, wakeTime.getTimeInMillis(), operation);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    settings.putValue(SHARED_PREFERENCES_BACKGROUND_REFRESH_OPTION_ALARM_ID, requestCode);
  }

  /**
   * Cancels the alarm under the saved request code. The saved code stays in Settings, so the next
   * setupAlarm tries to cancel it again.
   */
  private void cancelReminder() {
    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    Intent intent = new Intent(this, BackgroundRefreshReminderReceiver.class);
    Settings settings = Settings.getInstance();
    int requestCode = settings.getValue(SHARED_PREFERENCES_BACKGROUND_REFRESH_OPTION_ALARM_ID, -1);
    if (requestCode != -1) {
      PendingIntent operation = PendingIntent.getBroadcast(this, requestCode, intent,
          PendingIntent.FLAG_UPDATE_CURRENT);
      alarmManager.cancel(operation);
    }

    finish();
  }

  /**
   * Maps a row index to a delay in seconds. Row 0 gives -1, rows 1–4 give 15, 30, 60 and 120
   * minutes, and any other index falls through to 0.
   */
  private static int getSecondsToAlarm(int optionIndex) {
    int seconds = 0;
    switch (optionIndex) {
      case 0:
        seconds = -1;
        break;
      case 1:
        seconds = 60 * 15; // 15 min
        break;
      case 2:
        seconds = 60 * 30; // 30 min
        break;
      case 3:
        seconds = 60 * 60; // 60 min
        break;
      case 4:
        seconds = 60 * 120; // 120 min
        break;
    }
    return seconds;
  }

  private void trackViewBackgroundRefresh() {
    String refreshSettings;
    // -1 means no saved label matched any option, so a fixed disabled text is sent instead of a
    // label.
    if (adapter.getSelectedIndex() == -1) {
      refreshSettings = "Background Refresh is disabled";
    }else {
      refreshSettings = adapter.getItem(adapter.getSelectedIndex());
    }
    AnalyticsHelper.getInstance().trackEvent("Views Background Refresh Settings",
        new Properties().putValue("Refresh Settings", refreshSettings));
  }

  private void trackEditBackgroundRefresh(int position) {
    // Reads the label at the tapped position, which matches the array entry saved in onItemClick.
    String refreshSettings = adapter.getItem(position);
    AnalyticsHelper.getInstance().trackEvent("Edit Background Refresh Settings",
        new Properties().putValue("Refresh Settings", refreshSettings));
  }

}
