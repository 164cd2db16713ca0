/*
 * Shows upcoming events as rows. For each position it reads the event and its reminder, builds a
 * time range, place, image, title styling and attendee faces, and swaps between the normal and
 * invitation panels. setItems replaces the whole list and redraws everything. A row click sends
 * the event, its start-time text and the adapter position to UpNextEventClickListener. A click on
 * the attendee faces opens the attendee list for that event.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttendeesListActivity;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.ui.views.AttendeeRoundView;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpNextEventAdapter extends RecyclerView.Adapter<UpNextEventAdapter.ViewHolder> {

    private Context mContext;
    private UpNextEventClickListener upNextEventClickListener;

    /**
     * The adapter keeps its own list; setItems copies the given events into it, so later changes
     * to the caller's list are not shown until setItems runs again.
     */
    private List<Event> mEventList = new ArrayList<>();

    public UpNextEventAdapter(Context context, UpNextEventClickListener upNextEventClickListener) {
        this.mContext = context;
        this.upNextEventClickListener = upNextEventClickListener;
    }

    public void setItems(List<Event> eventList) {
        mEventList.clear();
        mEventList.addAll(eventList);
        notifyDataSetChanged();
    }

    @Override
    public UpNextEventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View eventView = inflater.inflate(R.layout.list_item_up_next_event, parent, false);
        return new ViewHolder(eventView);
    }

    @Override
    public void onBindViewHolder(UpNextEventAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mEventList.size();
    }

    public interface UpNextEventClickListener {
        /**
         * startTimeFormated is the start text only, without any end part, and begins with "ALL DAY
         * " for all-day events.
         */
        void onUpNextEventClick(Event event, String startTimeFormated, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            AttendeeRoundView.AttendeeRoundViewListener {
        SimpleDateFormat hoursFormatter = new SimpleDateFormat("h:mm a");
        SimpleDateFormat daysFormatter = new SimpleDateFormat("d");
        Event event;
        ImageView eventImage;
        TextView eventTitle, eventTime, location, eventInviteTitle, eventInviteTime;
        AttendeeRoundView attendeeRoundView;
        LinearLayout eventInfoPanel, eventInviteInfoPanel, locationPanel;
        View eventDivider, eventTimeLine;
        View reminderIcon;
        /**
         * Start-time text from the last bind, kept for onClick.
         */
        String startTime;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            eventImage = (ImageView) itemView.findViewById(R.id.event_image);
            eventTitle = (TextView) itemView.findViewById(R.id.event_title);
            eventTime = (TextView) itemView.findViewById(R.id.event_time);
            eventTimeLine = itemView.findViewById(R.id.event_timeline);
            eventDivider = itemView.findViewById(R.id.event_divider);
            locationPanel = (LinearLayout) itemView.findViewById(R.id.location_panel);
            location = (TextView) itemView.findViewById(R.id.place);
            reminderIcon = itemView.findViewById(R.id.icon_layout);
            attendeeRoundView = (AttendeeRoundView) itemView.findViewById(R.id.event_attendants);
            eventInfoPanel = (LinearLayout) itemView.findViewById(R.id.events_info_panel);
            eventInviteInfoPanel = (LinearLayout) itemView.findViewById(R.id.event_invite_panel);
            eventInviteTime = (TextView) itemView.findViewById(R.id.event_invite_time);
            eventInviteTitle = (TextView) itemView.findViewById(R.id.event_invite_title);
            attendeeRoundView.setClickListener(this);
        }

        public void bind(int position) {
            event = mEventList.get(position);

            // Java escape sequences are unescaped first, then every '<' is written as "&lt;", so
            // fromHtml shows it as a literal: "a<b" becomes "a&lt;b" and displays as "a<b". The
            // invitation title uses the raw name instead.
            String eventName = StringEscapeUtils.unescapeJava(mEventList.get(position).getName());
            eventName = eventName.replace("<", "&lt;");
            eventTitle.setText(Html.fromHtml(eventName));
            eventInviteTitle.setText(mEventList.get(position).getName());

            boolean hasReminder = false;
            // Only the first reminder row for the event is read, and a type of -1 leaves
            // hasReminder false; the cursor must not be null, since it is closed in every case.
            Cursor cursor = Reminder.queryWithEventId(mContext, event.getEventId());
            if (cursor.moveToNext()) {
                Reminder reminder = new Reminder(cursor);
                int type = reminder.getType();
                if (type != -1) {
                    hasReminder = true;
                } else {
                    hasReminder = false;
                }
            }
            cursor.close();

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) eventImage.getLayoutParams();
            // Reminder-type events never show the reminder icon; when the icon is shown, the image
            // moves down 5 dp, and the margin is reset to 0 otherwise because holders are reused.
            if (hasReminder && !event.getType().equals("Reminder")) {
                lp.topMargin = UIUtils.dpToPx(5);
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                lp.topMargin = 0;
                reminderIcon.setVisibility(View.GONE);
            }

            // The original start and end times are used when present; an empty value falls back to
            // the plain start or end time.
            String eventStartTimeFormatted = event.getOriginalStartTime();
            if (TextUtils.isEmpty(eventStartTimeFormatted)) {
                eventStartTimeFormatted = event.getStartTime();
            }

            Calendar startTimeCalendar = DateUtils.getFormatedCalenderTime(eventStartTimeFormatted);

            String eventEndTimeFormatted = event.getOriginalEndTime();
            if (TextUtils.isEmpty(eventEndTimeFormatted)) {
                eventEndTimeFormatted = event.getEndTime();
            }
            Calendar endTimeCalendar = DateUtils.getFormatedCalenderTime(eventEndTimeFormatted);

            // Each flag compares one field only: a start and end on day 3 of the same month in two
            // different years give sameMonth and sameDay true but sameYear false, which is why
            // sameYear is passed to getEndFormat separately.
            boolean currentYear = startTimeCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? true : false;
            boolean sameYear = startTimeCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR) ? true : false;
            boolean sameMonth = startTimeCalendar.get(Calendar.MONTH) == endTimeCalendar.get(Calendar.MONTH) ? true : false;
            boolean sameDay = startTimeCalendar.get(Calendar.DAY_OF_MONTH) == endTimeCalendar.get(Calendar.DAY_OF_MONTH) ? true : false;
            boolean sameHour = startTimeCalendar.getTime().getTime() == endTimeCalendar.getTime().getTime() ? true : false;

            String startFormat = DateUtils.getStartFormat(event.isAllDay());
            String endFormat = DateUtils.getEndFormat(sameYear, currentYear, event.isAllDay(), sameMonth, sameDay);

            // The format uses the default locale and time zone of the SimpleDateFormat.
            String time = new SimpleDateFormat(startFormat).format(startTimeCalendar.getTime());
            if (event.isAllDay()) {
                time = "ALL DAY " + time;
            }
            startTime = time;
            // No end part is added when getEndFormat returns empty or when the event is a
            // Reminder, so reminders show only their start.
            if (!TextUtils.isEmpty(endFormat) && !event.getType().equals("Reminder")) {
                time = time + " - " + new SimpleDateFormat(endFormat).format(endTimeCalendar.getTime());
            }

            eventTime.setText(time);
            eventInviteTime.setText(time);

            String place = null;
            // Room name is appended after a comma when present: place "Hall A" with room "101"
            // shows "Hall A, 101".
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

            // The last row hides its divider and timeline; other rows must turn them back on
            // because holders are reused.
            if (position == mEventList.size() - 1) {
                eventDivider.setVisibility(View.GONE);
                eventTimeLine.setVisibility(View.GONE);
            } else {
                eventDivider.setVisibility(View.VISIBLE);
                eventTimeLine.setVisibility(View.VISIBLE);
            }

            // getImage() must not return null, or bind throws here.
            String imageUrl = event.getImage().getValidUrl();
            // Strike-through is set or cleared in every branch because a reused holder may carry
            // it from an earlier event: reminders are struck when done, and invitations with
            // status "d" are always struck.
            if (event.getType().equals("Reminder")) {
                if (event.isDone()) {
                    eventTitle.setPaintFlags(eventTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    eventTitle.setPaintFlags(eventTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                eventImage.setImageResource(R.drawable.event_reminder);
            } else if (event.getType().equals("Invitation") && event.getAttendingStatus() != null
                    && event.getAttendingStatus().equals("d")) {
                eventImage.setImageResource(R.drawable.upnext_event_image);
                eventTitle.setPaintFlags(eventTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                eventImage.setImageResource(R.drawable.upnext_event_image);
                eventTitle.setPaintFlags(eventTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

            }

            // The default image is tinted with the skin's primary color; the success callback
            // clears the tint so a loaded photo shows its real colors.
            eventImage.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_IN);

            if (!TextUtils.isEmpty(imageUrl) && !event.isDefaultImage()) {
                int imageSize = mContext.getResources().getDimensionPixelSize(R.dimen.up_next_event_image_size);
                Picasso.get().load(imageUrl).resize(imageSize, imageSize).centerCrop().placeholder(R.drawable.upnext_event_image).into(eventImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        eventImage.clearColorFilter();
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            } else {
                // Cancelling any pending load stops a request from an earlier event in this holder
                // from replacing the default image later.
                Picasso.get().cancelRequest(eventImage);
                eventImage.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_IN);
            }

            setAttendeePanel();

            // Status "x" shows the invitation panel instead of the normal info panel.
            if (event.getAttendingStatus() != null && event.getAttendingStatus().equals("x")) {
                eventInfoPanel.setVisibility(View.GONE);
                eventInviteInfoPanel.setVisibility(View.VISIBLE);
            } else {
                eventInfoPanel.setVisibility(View.VISIBLE);
                eventInviteInfoPanel.setVisibility(View.GONE);
            }
        }

        private void setAttendeePanel() {
            // The faces show the displayed attendees, while the total count comes separately from
            // getAttendantsCount; reminders never show attendees.
            if (event.getDisplayedAttendeesUsers().size() > 0 && !event.getType().equals("Reminder")) {
                attendeeRoundView.setVisibility(View.VISIBLE);
                attendeeRoundView.setFaceIcons(event.getDisplayedAttendeesUsers());
                attendeeRoundView.setAllFacesCount(event.getAttendantsCount());
            } else {
                attendeeRoundView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the list is being
            // updated.
            upNextEventClickListener.onUpNextEventClick(event, startTime, getAdapterPosition());
        }

        @Override
        public void onUserIconClick(Subscriber attendee) {
            // Any face click opens the full attendee list for the event; the clicked attendee is
            // not used.
            AttendeesListActivity.start(mContext, event);
        }
    }
}
