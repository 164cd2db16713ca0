/*
 * Wraps an Event for week-view drawing and derives, on first request, its start and end Calendars,
 * attendee photo URLs, reminder type and three colours. Each getter computes its value only while
 * the cached field is null or zero and then keeps it, so setters and copy() can preset results and
 * skip the work. The colour getters share one branch order: Facebook link, Google event,
 * "Reminder" type, then the skin's primary colour. The first two branches apply only when the
 * attending status is null or not "x". copy() builds a wrapper for another time span over the same
 * Event, reusing the cached results.
 */
package com.valvilor.src.ui.views.weekview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.utils.ISO8601;
import com.valvilor.src.utils.SkinUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekViewEvent {
	private Event event;
	/**
	 * Zero means not yet looked up; isHasReminder stores -1 when the database has no reminder for
	 * this event.
	 */
	private int reminderType;
	private int textColor;
	private int backgroundColor;
	private int indicatorColor;
	/**
	 * Allocated with one slot per URL when getAttendeeUsersPhotoUrls first builds a non-empty
	 * list; stays null otherwise.
	 */
	private Bitmap[] attendeeUsersPhoto;
	private List<String> attendeeUsersPhotoUrls;
	private boolean facebookEvent;
	private Calendar endTimeCalendar;
	private Calendar startTimeCalendar;
	
	public WeekViewEvent() {
	}

	public WeekViewEvent(Event event, Calendar startTimeCalendar, Calendar endTimeCalendar, int reminderType, boolean facebookEvent) {
		this.event = event;
		this.startTimeCalendar = startTimeCalendar;
		this.endTimeCalendar = endTimeCalendar;
		this.reminderType = reminderType;
		this.facebookEvent = facebookEvent;
	}

	/**
	 * The event's start string is read before the cache check, so event must be set even when a
	 * calendar was preset. On a parse failure the field stays null, null is returned and the next
	 * call parses again.
	 */
	public Calendar getStartTimeCalendar() {
		String startTime = event.getStartTime();
		if (startTimeCalendar == null) {
			try {
				startTimeCalendar = ISO8601.toCalendar(startTime);
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return startTimeCalendar;
	}

	public void setStartTimeCalendar(Calendar startTimeCalendar) {
		this.startTimeCalendar = startTimeCalendar;
	}


	/**
	 * Same caching as the start time: event must be non-null, and a failed parse returns null and
	 * is retried on the next call.
	 */
	public Calendar getEndTimeCalendar() {
		String endTime = event.getEndTime();
		if (endTimeCalendar == null) {
			try {
				endTimeCalendar = ISO8601.toCalendar(endTime);
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return endTimeCalendar;
	}

	public void setEndTimeCalendar(Calendar endTimeCalendar) {
		this.endTimeCalendar = endTimeCalendar;
	}

	public Bitmap[] getAttendeeUsersPhoto() {
		return attendeeUsersPhoto;
	}

	public void setAttendeeUsersPhoto(Bitmap[] attendeeUsersPhoto) {
		this.attendeeUsersPhoto = attendeeUsersPhoto;
	}

	/**
	 * Built once from the displayed attendees, skipping those with no image or an empty URL. For
	 * example, three attendees, one without an image, give two URLs and a Bitmap array of length
	 * 2. With null attendees nothing is built and null is returned unless a list was preset.
	 */
	public List<String> getAttendeeUsersPhotoUrls() {
		List<Subscriber> subscribers = event.getDisplayedAttendeesUsers();
		if (attendeeUsersPhotoUrls == null && subscribers != null) {
			attendeeUsersPhotoUrls = new ArrayList<>();
			for (Subscriber subscriber : subscribers) {
				Image image = subscriber.getImage();
				if (image != null) {
					String photoUrl = image.getValidUrl();
					if (!TextUtils.isEmpty(photoUrl)) {
						attendeeUsersPhotoUrls.add(photoUrl);
					}
				}
			}
			if (attendeeUsersPhotoUrls != null && attendeeUsersPhotoUrls.size() > 0) {
				attendeeUsersPhoto = new Bitmap[attendeeUsersPhotoUrls.size()];
			}
		}
		return attendeeUsersPhotoUrls;
	}

	public void setAttendeeUsersPhotoUrls(List<String> attendeeUsersPhotoUrls) {
		this.attendeeUsersPhotoUrls = attendeeUsersPhotoUrls;
	}

	/**
	 * The first call with a context queries the local reminder table; -1 is stored before reading
	 * so an empty cursor means no reminder, otherwise the first row's type is kept. Without a
	 * context the cached value is used, and an unchecked 0 counts as having a reminder.
	 */
	public boolean isHasReminder(Context context) {
		String eventId = event.getEventId();
		if (reminderType == 0 && context != null) {
			Cursor cursor = Reminder.queryWithEventId(context, eventId);
			reminderType = -1;
			if (cursor.moveToNext()) {
				Reminder reminder = new Reminder(cursor);
				reminderType = reminder.getType();
			}
			cursor.close();
		}
		return reminderType != -1;
	}

	public int getReminderType() {
		return reminderType;
	}

	public void setReminderType(int reminderType) {
		this.reminderType = reminderType;
	}

	public boolean isFacebookEvent() {
		return !TextUtils.isEmpty(event.getFacebookLink());
	}

	public void setFacebookEvent(boolean facebookEvent) {
		this.facebookEvent = facebookEvent;
	}

	/**
	 * Facebook and reminder events reuse the indicator colour, which may compute and cache it.
	 * Google events parse the event's colour string directly. A null context returns the current
	 * value, 0 if never computed.
	 */
	public int getTextColor(Context context) {
		if (textColor == 0 && context != null) {
			if (isFacebookEvent() && (event.getAttendingStatus() == null || !event.getAttendingStatus().equals("x"))) {
				textColor = getIndicatorColor(context);
			}
			else if (event.isValvilorGoogleEvent() && (event.getAttendingStatus() == null || !event.getAttendingStatus().equals("x"))) {
				textColor = Color.parseColor(event.getColor());
			}
			else if (event.getType() != null && event.getType().equals("Reminder")) {
				textColor = getIndicatorColor(context);
			}
			else {
				textColor = SkinUtil.getColor(SkinUtil.PRIMARY);
			}
		}
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}


	public int getBackgroundColor(Context context) {
		if (backgroundColor == 0 && context != null) {
			if (isFacebookEvent() && (event.getAttendingStatus() == null || !event.getAttendingStatus().equals("x"))) {
				backgroundColor = context.getResources().getColor(R.color.agenda_week_view_facebook_event_background);;
			}
			else if (event.isValvilorGoogleEvent() && (event.getAttendingStatus() == null || !event.getAttendingStatus().equals("x"))) {
				// Drops any '#' and prefixes alpha 40 hex, so "#3366FF" becomes "#403366FF", about
				// 25% opacity.
				String eventColorString = event.getColor().replace("#", "");
				backgroundColor = Color.parseColor("#40" + eventColorString);
			}
			else if (event.getType() != null && event.getType().equals("Reminder")) {
				backgroundColor = context.getResources().getColor(R.color.agenda_week_view_reminder_background);
			}
			else {
				int primaryColor = SkinUtil.getColor(SkinUtil.PRIMARY);
				// Primary colour at alpha 29 of 255, roughly 11% opacity.
				backgroundColor = Color.argb(29, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
			}
		}
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getIndicatorColor(Context context) {
		if (indicatorColor == 0 && context != null) {
			if (isFacebookEvent() && (event.getAttendingStatus() == null || !event.getAttendingStatus().equals("x"))) {
				indicatorColor = context.getResources().getColor(R.color.agenda_week_view_facebook_event_indicator_color);
			}
			else if (event.isValvilorGoogleEvent() && (event.getAttendingStatus() == null || !event.getAttendingStatus().equals("x"))) {
				indicatorColor = Color.parseColor(event.getColor());
			}
			else if (event.getType() != null && event.getType().equals("Reminder")) {
				indicatorColor = context.getResources().getColor(R.color.agenda_week_view_reminder_indicator_color);
			}
			else {
				indicatorColor = SkinUtil.getColor(SkinUtil.PRIMARY);
			}
		}
		return indicatorColor;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	/**
	 * The copy gets the new times plus the reminder type, Facebook flag, background and indicator
	 * colours. It receives the same URL list instance but no text colour or bitmaps. Because the
	 * URL list is already set, the copy's getAttendeeUsersPhotoUrls returns it without allocating
	 * a Bitmap array.
	 */
	public WeekViewEvent copy(Calendar startTime, Calendar endTime) {
		WeekViewEvent weekViewEvent = new WeekViewEvent(event, startTime, endTime, reminderType, facebookEvent);
		weekViewEvent.setBackgroundColor(backgroundColor);
		weekViewEvent.setIndicatorColor(indicatorColor);
		weekViewEvent.setAttendeeUsersPhotoUrls(attendeeUsersPhotoUrls);
		return weekViewEvent;
	}
}
