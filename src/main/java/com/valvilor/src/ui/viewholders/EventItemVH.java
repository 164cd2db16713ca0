/*
 * Renders one event, reminder or invitation as a RecyclerView row. EventItemVH only builds a
 * Wrapper and forwards bind to it; the Wrapper holds the bound views, the display flags chosen at
 * construction, and the event and position from the latest bind. Wrapper.bind reads the first
 * stored reminder for the event, builds a date string, and sets the title, place, image and
 * strike-through. It then calls setAttendeePanel, updateAttendingView and updateTrackPanel, which
 * read the event and flag fields that bind has just stored. Row taps, attend-button taps and
 * attendee-face taps use that stored event and position, so they always act on the most recent
 * bind.
 */
package com.valvilor.src.ui.viewholders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttendeesListActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.ui.views.AttendeeRoundView;
import com.valvilor.src.ui.views.skinable.SkinableImageView;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventItemVH extends RecyclerView.ViewHolder {

    /**
     * Created once per holder; every later bind reuses the same views and listeners.
     */
    private final Wrapper wrapper;

    /**
     * Both attend-button flags are false, so attendIv stays hidden, and no search-agenda padding
     * is added.
     */
    public EventItemVH(View itemView, Context context, boolean loadUnattendedEvents, Wrapper.EventItemListener eventItemListener) {
        super(itemView);
        wrapper = new Wrapper(itemView, context, loadUnattendedEvents, false, false, eventItemListener, false);
    }
    /**
     * Keeps the track-attending button hidden and adds the 15 dp top padding when
     * isFromSeacrhAgenda is true.
     */
    public EventItemVH(View itemView, Context context, boolean loadUnattendedEvents, boolean showAttendButton, Wrapper.EventItemListener eventItemListener,boolean isFromSeacrhAgenda) {
        super(itemView);
        wrapper = new Wrapper(itemView, context, loadUnattendedEvents, showAttendButton, false, eventItemListener, isFromSeacrhAgenda);
    }
    /**
     * The track-attending button follows showTrackAttendingButton, and no search-agenda padding is
     * applied.
     */
    public EventItemVH(View itemView, Context context, boolean loadUnattendedEvents, boolean showAttendButton, boolean showTrackAttendingButton, Wrapper.EventItemListener eventItemListener) {
        super(itemView);
        wrapper = new Wrapper(itemView, context, loadUnattendedEvents, showAttendButton, showTrackAttendingButton, eventItemListener, false);
    }

    public void bind(Event event, int position, boolean showTimeline) {
        wrapper.bind(event, position, showTimeline);
    }

    /**
     * Serves as the row's own click listener and as the attendee view's listener; both are
     * registered in the constructor.
     */
    public static class Wrapper implements View.OnClickListener, AttendeeRoundView.AttendeeRoundViewListener {
        private final EventItemListener eventItemListener;
        @Bind(R.id.track_circle)
        ImageView circleIv;
        @Bind(R.id.track_panel)
        View trackPanel;
        @Bind(R.id.place)
        TextView location;
        @Bind(R.id.location_panel)
        LinearLayout locationPanel;
        @Bind(R.id.facebook_logo)
        View facebookLogo;
        @Bind(R.id.attend_iv)
        SkinableImageView attendIv;
        @Bind(R.id.event_time)
        TextView eventTimeView;
        @Bind(R.id.event_image)
        ImageView eventImage;
        @Bind(R.id.event_title)
        TextView eventTitle;
        @Bind(R.id.event_timeline)
        View eventTimeline;
        @Bind(R.id.event_invite_time)
        TextView eventInviteTimeView;

        @Bind(R.id.event_invite_title)
        TextView eventInviteTitle;
        @Bind(R.id.event_attendants)
        AttendeeRoundView attendeeRoundView;
        @Bind(R.id.track_name_tv)
        TextView trackName;
        @Bind(R.id.icon_layout)
        View reminderIcon;
        @Bind(R.id.event_info)
        LinearLayout eventInfoLayout;
        @Bind(R.id.event_invite_panel)
        LinearLayout eventInviteInfoLayout;
        @Bind(R.id.main_panel)
        LinearLayout mainPanel;
        SimpleDateFormat hoursFormatter = new SimpleDateFormat("h:mm a");
        SimpleDateFormat daysFormatter = new SimpleDateFormat("d");
        private Context context;
        private boolean showAttendButton;
        private boolean showTrackAttendingButton;
        private boolean loadUnattendedEvents;
        private Event event;
        private int position;

        /**
         * MANDATORY is compared against the track's visibility in updateAttendingView.
         */
        private final String FACEBOOK = "facebook";
        private final String MANDATORY = "mandatory";


        public Wrapper(View itemView, Context context, boolean loadUnattendedEvents, boolean showAttendButton, boolean trackAttendingButton, EventItemListener eventItemListener, boolean isFromSeacrhAgenda) {
            this.context = context;
            this.loadUnattendedEvents = loadUnattendedEvents;
            this.showAttendButton = showAttendButton;
            this.eventItemListener = eventItemListener;
            this.showTrackAttendingButton = trackAttendingButton;
            // Must run before the lines below, because each of them dereferences a field that this
            // call fills in.
            ButterKnife.bind(this, itemView);
            // attendIv visibility is decided once here from the constructor flag and is never
            // changed per bind.
            attendIv.setVisibility(trackAttendingButton ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(this);
            attendeeRoundView.setClickListener(this);
            // getCurrent returns the drawable currently shown by the background; the cast requires
            // it to be a GradientDrawable. Its stroke is set to a 1 dp border in the primary app
            // colour.
            GradientDrawable bgShape = (GradientDrawable) eventInviteInfoLayout.getBackground().getCurrent();
            bgShape.setStroke(UIUtils.dpToPx(1), ColorsPicker.getInstance().getPrimaryAppColor());
            if (isFromSeacrhAgenda)
                mainPanel.setPadding(0,UIUtils.dpToPx(15),0,0);


        }

        /**
         * event must be non-null and its getType non-null, since both are dereferenced without
         * checks.
         */
        public void bind(Event event, int position, boolean showTimeline) {
            this.event = event;
            this.position = position;
            boolean hasReminder = false;
            // The cursor is closed after the loop below, once its first row has been read.
            Cursor cursor = Reminder.queryWithEventId(context, event.getEventId());
            String eventName = event.getName();
            eventName = StringEscapeUtils.unescapeJava(eventName);
            // Escapes "<" before Html.fromHtml so a literal "<" in a name shows as text instead of
            // opening a tag. Entities such as "&amp;" are still decoded.
            eventName = eventName.replace("<", "&lt;");
            eventTitle.setText(Html.fromHtml(eventName));
            eventInviteTitle.setText(Html.fromHtml(eventName));
            // Only the first row is examined because of the break. If that row's type is -1, no
            // reminder icon is shown, even when later rows have other types.
            while (cursor.moveToNext()) {
                Reminder reminder = new Reminder(cursor);
                int reminderId = reminder.getType();
                if (reminderId != -1) {
                    hasReminder = true;
                } else {
                    hasReminder = false;
                }
                break;
            }

            cursor.close();


            // The layout params object is changed in place; the cast assumes eventImage sits in a
            // RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) eventImage.getLayoutParams();

            // Reminder rows never show the icon. When it is shown, the image moves down 5 dp to
            // sit beside it.
            if (hasReminder && !event.getType().equals("Reminder")) {
                lp.topMargin = UIUtils.dpToPx(5);
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                lp.topMargin = 0;
                reminderIcon.setVisibility(View.GONE);
            }
            // The original start and end times are preferred; the plain times are used only when
            // the original value is null or empty.
            String eventStartTimeFormatted = event.getOriginalStartTime();
            if(TextUtils.isEmpty(eventStartTimeFormatted)){
                eventStartTimeFormatted = event.getStartTime();
            }
            Calendar startTimeCalendar = DateUtils.getFormatedCalenderTime(eventStartTimeFormatted);
            String eventEndTimeFormatted = event.getOriginalEndTime();
            if(TextUtils.isEmpty(eventEndTimeFormatted)){
                eventEndTimeFormatted = event.getEndTime();
            }
            Calendar endTimeCalendar = DateUtils.getFormatedCalenderTime(eventEndTimeFormatted);
            boolean areYearEqual, areNowAndStartYearEqual, sameMonth, sameDay;
            boolean sameTime = false;
            // areYearEqual compares the start year with the current year, and
            // areNowAndStartYearEqual compares the start year with the end year; both are passed
            // to getEndFormat.
            areYearEqual = startTimeCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
            areNowAndStartYearEqual = startTimeCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR);
            sameMonth = startTimeCalendar.get(Calendar.MONTH) == endTimeCalendar.get(Calendar.MONTH);
            sameDay = startTimeCalendar.get(Calendar.DAY_OF_MONTH) == endTimeCalendar.get(Calendar.DAY_OF_MONTH);
            sameTime = startTimeCalendar.getTime().getTime() == endTimeCalendar.getTime().getTime();
            String startFormat = DateUtils.getStartFormat(event.isAllDay());
            String endFormat = DateUtils.getEndFormat(areNowAndStartYearEqual, areYearEqual, event.isAllDay(), sameMonth, sameDay);


            // SimpleDateFormat uses the default locale, so month and AM/PM text follow the device
            // language.
            String date = new SimpleDateFormat(startFormat).format(startTimeCalendar.getTime());

            // An empty end pattern or a Reminder row leaves only the start part. For example,
            // start text "9:00 AM" and end text "10:00 AM" give "9:00 AM - 10:00 AM", and an
            // all-day event then gets "ALL DAY " prefixed.
            if (!TextUtils.isEmpty(endFormat) && !event.getType().equals("Reminder")) {
                date = date + " - " + new SimpleDateFormat(endFormat).format(endTimeCalendar.getTime());
            }
            if (event.isAllDay()) {
                date = "ALL DAY " + date;
            }

            if (!TextUtils.isEmpty(event.getFacebookLink())) {
                facebookLogo.setVisibility(View.VISIBLE);
                context.getResources().getColor(R.color.com_facebook_blue);
            } else {
                facebookLogo.setVisibility(View.GONE);
            }
            // Both panels get the same text because only one of them is visible, depending on the
            // attending status.
            eventTimeView.setText(date);
            eventInviteTimeView.setText(date);


            String place = null;
            // The room is appended only when it is non-empty, for example name "Hall A" and room
            // "Room 2" give "Hall A, Room 2". An empty or null result hides the location panel.
            if (event != null && event.getPlace() != null) {
                place = event.getPlace().getName();
                String roomName = event.getPlace().getRoomName();
                if (!TextUtils.isEmpty(roomName)) {
                    place += ", " + roomName;
                }
            }

            if (TextUtils.isEmpty(place)) {
                locationPanel.setVisibility(View.GONE);
            } else {
                locationPanel.setVisibility(View.VISIBLE);
                location.setText(place);
            }

            if (showTimeline) {
                eventTimeline.setVisibility(View.VISIBLE);
            } else {
                eventTimeline.setVisibility(View.GONE);
            }
            String imageUrl = null;
            if (event.getImage() != null) {
                imageUrl = event.getImage().getValidUrl();
            }
            // Every branch sets or clears the strike flag explicitly, because a recycled TextView
            // keeps the paint flags from its previous bind. Invitations with status "d" are struck
            // as well.
            if (event.getType().equals("Reminder")) {
                // Strike through the title of a done reminder
                if (event.isDone()) {
                    eventTitle.setPaintFlags(eventTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    eventTitle.setPaintFlags(eventTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            } else if (event.getType().equals("Invitation") && event.getAttendingStatus() != null && event.getAttendingStatus().equals("d")) {
                eventTitle.setPaintFlags(eventTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                eventTitle.setPaintFlags(eventTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            // Try to load image
            eventImage.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_IN);

            if (!event.getType().equals("Reminder")) {
                if (!TextUtils.isEmpty(imageUrl) && !event.isDefaultImage()) {
                    final int size = context.getResources().getDimensionPixelSize(R.dimen.up_next_event_image_size);
                    // The image is resized to a square of the dimension's pixel size and
                    // center-cropped to fill it.
                    Picasso.get().load(imageUrl).resize(size, size).centerCrop().placeholder(R.drawable.upnext_event_image).into(eventImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            eventImage.clearColorFilter();
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } else {
                    // Cancelling first keeps a still-pending load from an earlier event bound to
                    // this recycled view from replacing the default image.
                    Picasso.get().cancelRequest(eventImage);
                    eventImage.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_IN);
                    eventImage.setImageResource(R.drawable.upnext_event_image);
                }

            } else {
                // Reminder rows get a fixed icon, which keeps the primary tint set above.
                Picasso.get().cancelRequest(eventImage);
                eventImage.setImageResource(R.drawable.event_reminder);
            }
            // Only an Invitation with status "x" shows the invite panel instead of the normal info
            // panel.
            if (event.getAttendingStatus() != null
                    && event.getAttendingStatus().equals("x")
                    && event.getType().equals("Invitation")) {
                eventInfoLayout.setVisibility(View.GONE);
                eventInviteInfoLayout.setVisibility(View.VISIBLE);
            } else {
                eventInfoLayout.setVisibility(View.VISIBLE);
                eventInviteInfoLayout.setVisibility(View.GONE);
            }
            setAttendeePanel();
            updateAttendingView();
            updateTrackPanel();
        }


        private void updateTrackPanel() {
            // Shown only when the track has an id and the constructor enabled the track-attending
            // button.
            if (event.getTrack() != null && event.getTrack().getId() != null && showTrackAttendingButton) {
                trackPanel.setVisibility(View.VISIBLE);
                trackName.setText(event.getTrack().getName());
                final GradientDrawable gd = (GradientDrawable) circleIv.getBackground().getCurrent();
                String color = event.getTrack().getColor();
                // Inserting "80" after the first character turns "#RRGGBB" into "#80RRGGBB"; for
                // example, "#FF0000" becomes "#80FF0000", a half-transparent fill, while the
                // stroke uses the full colour at 2 px. The colour must be '#' plus six hex digits,
                // otherwise Color.parseColor throws.
                StringBuilder str = new StringBuilder(color);
                str.insert(1, "80");
                gd.setColor(Color.parseColor(str.toString()));
                gd.setStroke(2, Color.parseColor(event.getTrack().getColor()));

            } else {
                trackPanel.setVisibility(View.GONE);
            }
        }

        private void setAttendeePanel() {

            // Faces are shown only for a non-empty attendee list on a non-Reminder row, and never
            // while the track-attending button is enabled, so the two never appear together.
            if (event.getDisplayedAttendeesUsers() != null && !(event.getDisplayedAttendeesUsers().size() <= 0) && !event.getType().equals("Reminder") && !showTrackAttendingButton) {
                attendeeRoundView.setVisibility(View.VISIBLE);
                attendeeRoundView.setFaceIcons(event.getDisplayedAttendeesUsers());
                attendeeRoundView.setAllFacesCount(event.getAttendantsCount());
            } else {
                attendeeRoundView.setVisibility(View.GONE);
            }
        }

        private void updateAttendingView() {
            boolean isAttending = false;
            boolean isMandatory = false;
            // Status "y" or "m" counts as attending, in either case.
            if (event.getAttendingStatus() != null && (event.getAttendingStatus().equalsIgnoreCase("y") || event.getAttendingStatus().equalsIgnoreCase("m"))) {
                isAttending = true;
            }

            if(event.getTrack() != null && MANDATORY.equals(event.getTrack().getVisibility())){
                isMandatory = true;
            }

            // Mandatory takes precedence: a status of "y" on a mandatory track still shows the
            // grey checked box, disabled so it cannot be tapped. mutate() keeps the tint from
            // changing other users of the same drawable resource.
            if(isMandatory){
                Drawable d = ContextCompat.getDrawable(context, R.drawable.checkbox_chat_selected);
                DrawableCompat.setTintList(d.mutate(), ColorStateList.valueOf(context.getResources().getColor(R.color.checkbox_unselected_color)));
                attendIv.setImageDrawable(d);
                attendIv.setEnabled(false);
            }else if(isAttending){
                Drawable d = ContextCompat.getDrawable(context, R.drawable.checkbox_chat_selected);
                DrawableCompat.setTintList(d.mutate(), ColorStateList.valueOf(SkinUtil.getColor(SkinUtil.PRIMARY)));
                attendIv.setImageDrawable(d);
                attendIv.setEnabled(true);
            }else {
                Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_add_agenda);
                DrawableCompat.setTintList(d.mutate(), ColorStateList.valueOf(SkinUtil.getColor(SkinUtil.PRIMARY)));
                attendIv.setImageDrawable(d);
                attendIv.setEnabled(true);

            }

        }

        @Override
        public void onClick(View v) {
            // Reports the event and position stored by the latest bind.
            eventItemListener.onEventClick(event, position);
        }

        @OnClick(R.id.attend_iv)
        void onTrackAttendButtonClicked() {
            // A disabled attendIv receives no clicks, so mandatory tracks never reach onAttend.
            if (eventItemListener != null) {
                eventItemListener.onAttend(event, position);
            }
        }

        @Override
        public void onUserIconClick(Subscriber attendee) {
            // The tapped attendee is not used; any face opens the full attendee list for the
            // event.
            AttendeesListActivity.start(context, event);
        }

        public interface EventItemListener {
            void onEventClick(Event item, int position);

            void onReattendClick(Event event, int position);

            void onAttend(Event event, int position);
        }
    }


}
