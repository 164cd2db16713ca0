/*
 * Schedules, cancels and shows event reminders. setupAlarm sets an AlarmManager alarm that
 * broadcasts to EventReminderReceiver with the event's name, id, start time and type, and records
 * the PendingIntent in the application's reminders list. cancelAlarm rebuilds an equal
 * PendingIntent from the reminder's saved alarm id. createNotification posts the notification that
 * opens the agenda or the event details. getSecondsToAlarm turns a start time and a lead in
 * minutes into the delay the alarm uses.
 */
package com.valvilor.src.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.PendingIntentWrapper;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.receivers.EventReminderReceiver;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class ReminderUtils {

	public static final String TAG = ReminderUtils.class.getName();
	/**
	 * Ids that getNotificationId refuses: a random draw found in this list is drawn again.
	 */
	private static List<Integer> ids = new ArrayList<>();

	/**
	 * The notification shows eventName as its title and formattedStartTime as its text, plays the
	 * raw alert sound, vibrates and is removed when tapped.
	 */
	public static void createNotification(Context context, String eventId, String eventName,
		String startTime,
		int reminderType, String formattedStartTime) {

		// An android.resource URI built from the package name and the raw resource id, so the
		// sound comes from the app's own resources.
		Uri soundUri =
			Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alert);

		boolean displaybrandedNotiIcon =
			context.getResources().getBoolean(R.bool.display_branded_notification_icon);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.status)
			.setColor(0)
			.setContentTitle(eventName)
			.setContentText(formattedStartTime)
			.setSound(soundUri)
			.setVibrate(new long[] {500, 500})
			.setAutoCancel(true);

		// Notification channels exist only from Android O, so the channel id is set just there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder.setChannelId(context.getString(R.string.notification_channel_id));
		}

		// Whether the large branded icon is shown is decided by a boolean resource, not by the
		// caller.
		if (displaybrandedNotiIcon) {
			mBuilder.setLargeIcon(
				BitmapFactoryInstrumentation.decodeResource(context.getResources(),
					R.drawable.notification_icon_branded));
		}

		Intent newIntent;
		// -2 marks an agenda reminder
		if (reminderType == -2) {
			newIntent = AgendaActivity.getIntent(context, eventId, eventName, startTime);
		} else {
			newIntent = new Intent(context, EventDetailsActivity.class);
			newIntent.putExtra("id", eventId);
		}

		// Truncating the current millis gives each notification its own request code, so taps
		// don't reuse another notification's intent; FLAG_UPDATE_CURRENT replaces the extras if a
		// code repeats.
		PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
			newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pi);

		NotificationManager mNotificationManager =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random id keeps each new notification from replacing an earlier one.
		mNotificationManager.notify(getNotificationId(), mBuilder.build());
	}

	public static void setupAlarm(Context context, Reminder reminder) {
		AlarmManager alarmManager =
			(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, EventReminderReceiver.class);
		intent.setAction("com.valvilor.src.receivers.START_RECEIVER");
		intent.putExtra("event_name", reminder.getEventName());
		intent.putExtra("event_id", reminder.getEventId());
		intent.putExtra("start_time", reminder.getWhen());
		intent.putExtra("type", reminder.getType());

		// The time-based request code is used unless the reminder's alarm id parses: "42" gives
		// 42, while "abc" or an empty id keeps the time-based code.
		int alarmId = (int) System.currentTimeMillis();

		if (!TextUtils.isEmpty(reminder.getAlarmId())) {
			try {
				alarmId = Integer.parseInt(reminder.getAlarmId());
			} catch (NumberFormatException ignored) {
			}
		}
		// cancelAlarm can only match this alarm through the same request code, action and receiver
		// class; extras play no part in matching.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
			alarmId, intent,
			PendingIntent.FLAG_UPDATE_CURRENT);

		// Fire time is now plus the delay. For an event 2 hours ahead with type 15, that is 7200 -
		// 900 = 6300 seconds from now.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, getSecondsToAlarm(
			DateUtils.ISO8601toDateTime(reminder.getWhen()), reminder.getType()));

		try {
			// From Android M, setAndAllowWhileIdle lets the alarm fire during Doze; older versions
			// use set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					cal.getTimeInMillis(), pendingIntent);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					pendingIntent);
			}
		} catch (Exception e) {
			// A scheduling failure is only printed, and the wrapper below is still recorded.
			e.printStackTrace();
		}

		// Stores the PendingIntent in the app-wide list under the event id.
		ValvilorApplication.getInstance().getRemindersList().add(
			new PendingIntentWrapper(reminder.getEventId(), pendingIntent));
	}

	public static void cancelAlarm(Context context, Reminder reminder) {
		AlarmManager alarmManager =
			(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, EventReminderReceiver.class);
		intent.setAction("com.valvilor.src.receivers.START_RECEIVER");
		intent.putExtra("event_name", reminder.getEventName());
		intent.putExtra("event_id", reminder.getEventId());
		intent.putExtra("start_time", reminder.getWhen());
		intent.putExtra("type", reminder.getType());

		// The PendingIntent is rebuilt with the saved request code so that cancel matches the
		// scheduled one. A null alarm id, or one that does not parse, cancels nothing.
		if (reminder.getAlarmId() != null) {
			int savedAlarmId;
			try {
				savedAlarmId = Integer.parseInt(reminder.getAlarmId());
			} catch (NumberFormatException ignored) {
				return;
			}
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				savedAlarmId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
		}
	}

	/** Maps a reminder period in seconds to its reminder type in minutes. */
	public static int getReminderType(int value) {
		// Any unlisted period returns 0; for example, 600 gives 0.
		int remType = 0;
		switch (value) {
			case 300:
				remType = 5;
				break;
			case 900:
				remType = 15;
				break;
			case 1800:
				remType = 30;
				break;
			case 3600:
				remType = 60;
				break;
			case 7200:
				remType = 120;
				break;
			case 86400:
				remType = 1440;
				break;
		}
		return remType;
	}

	/**
	 * Returns the seconds from now to eventStartTime, minus the lead in minutes times 60. Any
	 * other type, such as 0 or -2, subtracts nothing, so the alarm falls at the start. The result
	 * is negative once the lead time has passed.
	 */
	public static int getSecondsToAlarm(DateTime eventStartTime, int reminderType) {
		int secondsToAlarm =
			Seconds.secondsBetween(DateTime.now(), eventStartTime).getSeconds();
		switch (reminderType) {
			case 5:
				secondsToAlarm -= 5 * 60;
				break;
			case 15:
				secondsToAlarm -= 15 * 60;
				break;
			case 30:
				secondsToAlarm -= 30 * 60;
				break;
			case 60:
				secondsToAlarm -= 60 * 60;
				break;
			case 120:
				secondsToAlarm -= 120 * 60;
				break;
			case 1440:
				secondsToAlarm -= 1440 * 60;
				break;
		}
		return secondsToAlarm;
	}

	private static int getNotificationId() {
		Random r = new Random();
		int randomId = r.nextInt();
		for (Integer integer : ids) {
			if (integer == randomId) {
				// Draws again on a clash with a listed id.
				return getNotificationId();
			}
		}
		return randomId;
	}
}
