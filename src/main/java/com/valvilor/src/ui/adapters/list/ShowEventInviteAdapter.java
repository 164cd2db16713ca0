/*
 * Shows event invitations in a RecyclerView, grouped under day headers, with one trailing loading
 * row. setItems copies and sorts the invitations by start time, and regroupItems turns them into
 * allItems, a mixed list of Date headers and Invitations that getItemViewType and onBindViewHolder
 * both read by position. Each item row shows the event name, place, times, RSVP or add-to-agenda
 * controls, attendee faces and a clock or all-day panel. Taps and responses ("y", "m", "n") go to
 * the AdapterListener, and binding the visible loading row asks that listener for more data.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventInvite.Invitations;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.ui.views.AgendaAnalogClock;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ISO8601;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShowEventInviteAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setFaceIcons loops exactly MAX_FACES times over faceViewArray, so this value must not exceed
     * the three face views bound per row; setAllFacesCount also subtracts it to get the "+N"
     * overflow count.
     */
    private static final int MAX_FACES = 3;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * TYPE_LOADING is only returned for the single position just past the end of allItems.
     */
    private static final int TYPE_LOADING = 2;

    private final AdapterListener adapterListener;
    private final LayoutInflater inflater;
    /**
     * These three formatters use Locale.US, so day and month names stay in English whatever the
     * device locale is; for example timeFormat gives "02:05 PM" and dateFormat gives "March 05".
     */
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat dateFormat;
    private final int highlightColor;
    /**
     * Raw list whose elements are either a Date (a day header) or an Invitations (an event row),
     * in display order; getItemViewType tells them apart with instanceof.
     */
    private List allItems = new ArrayList<>();
    /**
     * Holds the sorted copy of the invitations last passed to setItems and is the only source
     * regroupItems reads.
     */
    private List<Invitations> mEventInviteList = new ArrayList<>();
    private Context mcontext;

    public ShowEventInviteAdapter(Context context,
                                  AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
        this.inflater = LayoutInflater.from(context);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        dayFormat = new SimpleDateFormat("EEEE", Locale.US);
        dateFormat = new SimpleDateFormat("MMMM dd", Locale.US);
        highlightColor = context.getResources().getColor(
                R.color.text_background_highlight);
        mcontext = context;
    }

    /**
     * Replaces the whole content rather than appending to it. Only element references are copied
     * into the adapter's own list, so later changes to the caller's list do not change what is
     * shown.
     */
    public void setItems(List<Invitations> eventInvitesList) {
        mEventInviteList.clear();
        mEventInviteList.addAll(eventInvitesList);
        Collections.sort(mEventInviteList, new Comparator<Invitations>() {
            @Override
            public int compare(Invitations lhs, Invitations rhs) {
                // Compares start times in whole seconds: the millisecond difference is divided by
                // 1000, so starts at 10:00:00 and 10:30:00 give -1800 and lhs sorts first. Starts
                // less than a second apart compare equal, and Collections.sort keeps such items in
                // their input order. Unparseable start times become the epoch and sort first.
                return (int) ((getStartedAtDate(
                        lhs.getEvent().getStartTime()).getTime() - getStartedAtDate(
                        rhs.getEvent().getStartTime()).getTime()) / 1000);
            }
        });

        // The rebuild also calls notifyDataSetChanged, so setItems alone refreshes the list.
        regroupItems();

    }

    /**
     * Walks the sorted invitations and inserts a header before the first invitation of each new
     * day, so events at Mon 09:00, Mon 15:00 and Tue 08:00 produce [Mon header, inv1, inv2, Tue
     * header, inv3]. The header holds the first event's full start Date; HeaderHolder normalizes
     * it again when displaying it. The result depends on the sort in setItems, because only
     * adjacent invitations are compared.
     */
    private void regroupItems() {
        allItems.clear();
        Date prevDateNormalized = null;
        for (Invitations eventInvite : mEventInviteList) {
            final Date dateEntity = getStartedAtDate(eventInvite.getEvent()
                    .getStartTime());
            Date newDate = DateUtils.normalizedDate(dateEntity);
            if (prevDateNormalized == null
                    || DateUtils.getDateDifference(prevDateNormalized, newDate,
                    "DAYS") != 0) {
                // The normalized day becomes the reference the next invitations are compared with,
                // so another header appears only when DateUtils reports a nonzero day difference.
                prevDateNormalized = DateUtils.normalizedDate(dateEntity);
                allItems.add(dateEntity);
            }
            allItems.add(eventInvite);
        }

        notifyDataSetChanged();
    }


    /**
     * Parses an ISO 8601 start or end string. A null calendar from the parser yields the epoch
     * (time 0). A ParseException is printed and also yields the epoch.
     */
    public Date getStartedAtDate(String eventStartTime) {
        Calendar startedAt;
        Date startedAtDate = null;
        try {
            startedAt = ISO8601.toCalendarWithRespectToTimeZone(eventStartTime);
            if (startedAt != null) {
                startedAtDate = startedAt.getTime();
            } else {
                startedAtDate = new Date();
                startedAtDate.setTime(0);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            startedAtDate = new Date(0);
        }

        return startedAtDate;
    }



    /**
     * Creates one holder type per view type. Any unexpected type gets the loading layout as well.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder result;
        switch (viewType) {
            case TYPE_HEADER: {
                View headerView = inflater.inflate(
                        R.layout.list_item_checkin_header, parent, false);
                result = new HeaderHolder(headerView);
                break;
            }

            case TYPE_ITEM: {
                View itemView = inflater.inflate(
                        R.layout.list_item_event_invite, parent, false);
                result = new ItemHolder(itemView);
                break;
            }

            case TYPE_LOADING:
            default: {
                View progressView = inflater.inflate(R.layout.layout_loading,
                        parent, false);
                // RecyclerView.ViewHolder is abstract, so the loading row uses an empty anonymous
                // subclass.
                result = new RecyclerView.ViewHolder(progressView) {
                };
                break;
            }
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold because getItemViewType chose the holder type from the same allItems
        // element that is read here.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind((Date) allItems.get(position));
        } else if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind((Invitations) allItems.get(position));
        } else {
            // Binding the loading row means the list has been scrolled to its end. The row is
            // shown and onLoadMore is fired only when there are items and the listener says more
            // can be loaded. A rebind can fire the request again, so canLoadMore is the listener's
            // way to stop repeated loads.
            if (allItems != null && allItems.size() > 0
                    && adapterListener.canLoadMore()) {
                holder.itemView.setVisibility(View.VISIBLE);
                adapterListener.onLoadMore();
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onResponded receives the action code "y", "m" or "n" and the comment text, which is empty
     * for personal events and for the add-to-agenda panel.
     */
    public interface AdapterListener {
        boolean canLoadMore();

        void onLoadMore();

        void onItemClick(Invitations eventInvite);

        void onResponded(Invitations eventInvite, String comment, String action);
    }

    /**
     * The extra position is the loading row. It exists even when allItems is empty, and in that
     * case it is bound as GONE.
     */
    @Override
    public int getItemCount() {
        return allItems.size() + 1;
    }

    /**
     * Positions inside allItems default to a header unless the element is an Invitations. For
     * example, with [Date, inv], position 0 is a header, 1 is an item and 2 is the loading row.
     */
    @Override
    public int getItemViewType(int position) {
        int result = TYPE_HEADER;

        if (position >= allItems.size()) {
            result = TYPE_LOADING;
        } else if (allItems.get(position) instanceof Invitations) {
            result = TYPE_ITEM;
        }

        return result;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.header_title)
        TextView dateTv;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Labels the header by the day distance between today and the header's date, both
         * normalized first, and appends it to the English month and day, for example "March 05 -
         * Tomorrow". Other distances fall back to the weekday name, as in "March 09 - Saturday".
         */
        void bind(Date date) {
            final Date today = DateUtils.normalizedDate(Calendar.getInstance()
                    .getTime());
            Date normalizedDate = DateUtils.normalizedDate(date);
            final int dayDiff = DateUtils.getDateDifference(today,
                    normalizedDate, "DAYS");

            String dayOfWeek;
            switch (dayDiff) {
                case -1:
                    dayOfWeek = "Yesterday";
                    break;

                case 0:
                    dayOfWeek = "Today";
                    break;

                case 1:
                    dayOfWeek = "Tomorrow";
                    break;

                default:
                    dayOfWeek = dayFormat.format(date);
                    break;
            }

            String dateTxt = dateFormat.format(date) + " - " + dayOfWeek;
            dateTv.setText(dateTxt);

        }

    }

    /**
     * Clicking anywhere on the row opens the invitation through onClick, while the RSVP and
     * add-to-agenda views have their own handlers.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        @Bind(R.id.timeTv)
        TextView timeTv;

        @Bind(R.id.eventTv)
        TextView eventTv;

        @Bind(R.id.placeTv)
        TextView placeTv;

        @Bind(R.id.locationView)
        View locationView;

        @Bind(R.id.rsvpTv)
        TextView rsvpTv;

        @Bind(R.id.rsvpLayout)
        View rsvpLayout;

        @Bind(R.id.commentview)
        View commentView;

        @Bind(R.id.divider)
        View divider;

        @Bind(R.id.commentEditText)
        EditText commentEditText;

        @Bind(R.id.agenda_analog_clock)
        AgendaAnalogClock agendaAnalogClock;

        @Bind(R.id.agenda_all_day_panel)
        View allDayPanel;

        @Bind(R.id.agenda_all_day_label)
        TextView allDayLabel;

        @Bind(R.id.agenda_all_day_icon)
        ImageView allDayIcon;

        @Bind({R.id.face_view1, R.id.face_view2, R.id.face_view3})
        ImageView[] faceViewArray;

        @Bind(R.id.more_faces_tv)
        TextView moreFacesTv;

        @Bind(R.id.event_public_event_panel)
        View publicEventActionPanel;

        @Bind(R.id.dividerComment)
        View dividerComment;

        /**
         * eventInvite is replaced on each bind, and every handler acts on it. Of the three flags,
         * only mIsPersonalEvent is read by the click handlers, where it decides whether typed
         * comment text is sent.
         */
        private Invitations eventInvite;
        private boolean mIsGoogleEvent;
        private boolean mIsPersonalEvent;
        private boolean mIsPublicEvent;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

        }

        /**
         * Chooses the row layout from the event kind. Google events show RSVP and comment views
         * and clear any comment text left from an earlier bind. Personal events show RSVP without
         * the comment views. All other events show only the add-to-agenda panel.
         */
        @SuppressWarnings("deprecation")
        void bind(Invitations item) {
            eventInvite = item;

            UIUtils.highlightText(eventTv, eventInvite.getEvent().getName(),
                    "", highlightColor);

            // A null place name hides the whole location view, and placeTv keeps whatever text it
            // had before.
            if (eventInvite.getEvent().getPlace().getName() != null) {
                placeTv.setText(eventInvite.getEvent().getPlace().getName());
                locationView.setVisibility(View.VISIBLE);
            } else {
                locationView.setVisibility(View.GONE);
            }

            // holders are recycled, so the event type flags must be reset
            mIsGoogleEvent = false;
            mIsPersonalEvent = false;
            mIsPublicEvent = false;
            if (eventInvite.getEvent().isValvilorGoogleEvent()) {
                mIsGoogleEvent = true;
                rsvpLayout.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.VISIBLE);
                dividerComment.setVisibility(View.VISIBLE);
                publicEventActionPanel.setVisibility(View.GONE);
                commentEditText.setText("");
            } else if (eventInvite.getEvent().isValvilorPersonalEvent()) {
                mIsPersonalEvent = true;
                rsvpLayout.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.GONE);
                dividerComment.setVisibility(View.GONE);
                publicEventActionPanel.setVisibility(View.GONE);

            } else {
                mIsPublicEvent = true;
                rsvpLayout.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                dividerComment.setVisibility(View.GONE);
                publicEventActionPanel.setVisibility(View.VISIBLE);

            }
            divider.setVisibility(View.VISIBLE);

            // Both the start and end strings go through getStartedAtDate, so an unparseable end
            // time is shown as the epoch formatted in the device's time zone.
            String startTime = timeFormat.format(getStartedAtDate(eventInvite
                    .getEvent().getStartTime()));
            String endTime = " - "
                    + timeFormat.format(getStartedAtDate(eventInvite.getEvent()
                    .getEndTime()));
            timeTv.setText(startTime + endTime);
            // For all-day events the start-end text is replaced by the all-day label string.
            if (eventInvite.getEvent().isAllDay()) {
                timeTv.setText(R.string.all_day_events_time_label);
            }

            setFaceIcons(eventInvite.getEvent().getDisplayedAttendeesUsers(),
                    faceViewArray);
            setAllFacesCount(eventInvite.getEvent().getAttendantsCount(),
                    moreFacesTv);
            setClockPanel(eventInvite.getEvent(), agendaAnalogClock,
                    allDayPanel, allDayLabel);

            // A new listener is set on every bind. A focused comment field shows the skin's
            // primary color on dividerComment, and losing focus restores the divider color
            // resource.
            commentEditText
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dividerComment.setBackgroundColor(SkinUtil.getColor(SkinUtil.PRIMARY));
                            } else {
                                dividerComment
                                        .setBackgroundColor(mcontext
                                                .getResources()
                                                .getColor(
                                                        R.color.event_add_comment_divider_color));
                            }
                        }
                    });

        }

        /**
         * Personal events have no comment view, so an empty comment is sent and no keyboard is
         * dismissed. For other events the typed text is sent and the keyboard is hidden.
         * onDeclineClick and onGoingClick follow the same pattern with "n" and "y".
         */
        @OnClick(R.id.maybeTv)
        void onMayBeClick() {
            if (adapterListener != null) {
                if (mIsPersonalEvent) {
                    adapterListener.onResponded(eventInvite, "", "m");
                } else {
                    adapterListener.onResponded(eventInvite, commentEditText
                            .getText().toString(), "m");
                    hideKeyboard();
                }
            }
        }

        @OnClick(R.id.declineTv)
        void onDeclineClick() {
            if (adapterListener != null) {
                if (mIsPersonalEvent) {
                    adapterListener.onResponded(eventInvite, "", "n");
                } else {
                    adapterListener.onResponded(eventInvite, commentEditText
                            .getText().toString(), "n");
                    hideKeyboard();
                }

            }
        }

        @OnClick(R.id.going_tv)
        void onGoingClick() {
            if (adapterListener != null) {
                if (mIsPersonalEvent) {
                    adapterListener.onResponded(eventInvite, "", "y");
                } else {
                    adapterListener.onResponded(eventInvite, commentEditText
                            .getText().toString(), "y");
                    hideKeyboard();
                }
            }
        }

        /**
         * The panel is visible only for events that are neither Google nor personal, and tapping
         * it sends a "y" response with no comment.
         */
        @OnClick(R.id.event_public_event_panel)
        void onAddToAgendaClick() {
            if (adapterListener != null) {
                adapterListener.onResponded(eventInvite, "", "y");
            }
        }

        @Override
        public void onClick(View v) {
            if (adapterListener != null) {
                adapterListener.onItemClick(eventInvite);
            }
        }

        /**
         * Hides the soft keyboard using the comment field's window token; the field need not be
         * focused.
         */
        private void hideKeyboard() {
            InputMethodManager imm = (InputMethodManager) mcontext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        }

    }

    /**
     * Before filling any slot, each of the MAX_FACES slots has its pending Picasso request
     * cancelled and its image and touch listener cleared. Without this, a recycled row could
     * receive an image still loading for a different attendee. A null list is treated as empty,
     * which hides every slot.
     */
    public void setFaceIcons(final List<Subscriber> subscribers,
                             ImageView[] faceViewArray) {

        Picasso picasso = Picasso.get();
        final List<Subscriber> safeSubscribers = (subscribers != null) ? subscribers
                : new ArrayList<Subscriber>();

        final int size = safeSubscribers.size();
        for (int i = 0; i < MAX_FACES; i++) {
            picasso.cancelRequest(faceViewArray[i]);
            faceViewArray[i].setImageDrawable(null);
            faceViewArray[i].setOnTouchListener(null);

            // Slot i is shown only when there is an i-th attendee; with two subscribers, slots 0
            // and 1 are visible and slot 2 is GONE. subscribers is non-null in this branch,
            // because size > 0 is only possible when safeSubscribers is subscribers.
            if (size > i) {
                faceViewArray[i].setVisibility(View.VISIBLE);
                final Subscriber attendee = subscribers.get(i);
                Image attendeePhoto = subscribers.get(i).getImage();

                // An attendee without an image, or with one without a URL, keeps a visible, empty
                // slot.
                if (attendeePhoto != null && !TextUtils.isEmpty(attendeePhoto.getValidUrl())) {
                    picasso.load(attendeePhoto.getValidUrl()).resizeDimen(
                            R.dimen.face_view_size, R.dimen.face_view_size)
                            .centerInside().into(faceViewArray[i]);

                    // Tapping the face opens that attendee's profile by subscriber id.
                    Runnable run = new Runnable() {

                        @Override
                        public void run() {
                            OtherUserProfileActivity.start(mcontext, attendee
                                    .getSubscriberId());
                        }
                    };
                    ImageView imageView = faceViewArray[i];
                    // The array slot is replaced with the view returned by UIUtils.addClickEffect,
                    // so later binds of this row use that returned view.
                    faceViewArray[i] = (ImageView) UIUtils.addClickEffect(
                            imageView, run);

                }

            } else {
                faceViewArray[i].setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows how many attendees exceed the face slots: a total of 5 gives "+2", and totals of 3 or
     * fewer give an empty string.
     */
    public void setAllFacesCount(int totalCount, TextView moreFacesTv) {
        final int moreCount = totalCount - MAX_FACES;

        if (moreCount > 0) {
            moreFacesTv.setText("+" + moreCount);
        } else {
            moreFacesTv.setText("");
        }
    }

    /**
     * Fills the clock or the all-day panel from the event's original start and end strings,
     * falling back to startTime and endTime when those are empty. The formatters here use the
     * default locale, unlike the Locale.US fields.
     */
    private void setClockPanel(Event event, AgendaAnalogClock agendaAnalogClock,
                               View allDayPanel, TextView allDayLabel) {

        SimpleDateFormat hoursFormatter = new SimpleDateFormat("h:mm a");
        SimpleDateFormat daysFormatter = new SimpleDateFormat("d");
        int primaryAppColor = ColorsPicker.getInstance().getPrimaryAppColor();

        String eventStartTimeFormatted = event.getOriginalStartTime();
        if (TextUtils.isEmpty(eventStartTimeFormatted)) {
            eventStartTimeFormatted = event.getStartTime();
        }
        Calendar eventStartTime = DateUtils
                .getFormatedCalenderTime(eventStartTimeFormatted);
        String eventEndTimeFormatted = event.getOriginalEndTime();
        if (TextUtils.isEmpty(eventEndTimeFormatted)) {
            eventEndTimeFormatted = event.getEndTime();
        }
        Calendar eventEndTime = DateUtils
                .getFormatedCalenderTime(eventEndTimeFormatted);

        // The "d" pattern yields the day of month without padding, so parsing it gives 1 to 31,
        // and DateUtils turns that number into the suffix.
        int dayOfMonth = Integer.parseInt(daysFormatter.format(eventStartTime
                .getTime()));
        String suffix = DateUtils.getDayOfMonthSuffix(dayOfMonth);
        // The suffix is wrapped in quotes inside the pattern, so SimpleDateFormat prints its
        // letters literally instead of reading them as pattern letters.
        SimpleDateFormat monthsFormatter = new SimpleDateFormat("dd'" + suffix
                + "' MMM");

        dayOfMonth = Integer.parseInt(daysFormatter.format(eventEndTime
                .getTime()));
        suffix = DateUtils.getDayOfMonthSuffix(dayOfMonth);
        SimpleDateFormat endMonthsFormatter = new SimpleDateFormat("dd'"
                + suffix + "' MMM");

        // All-day events hide the clock and show the start day of month in allDayLabel; an event
        // on the 7th shows "7".
        if (event.isAllDay()) {
            String eventStartDate = daysFormatter.format(eventStartTime
                    .getTime());
            String day = eventStartDate;
            agendaAnalogClock.setVisibility(View.GONE);
            allDayPanel.setVisibility(View.VISIBLE);
            allDayLabel.setText(day);

            String text = "ALL DAY";
            boolean sameDay = DateUtils.sameDay(eventStartTime.getTime(),
                    eventEndTime.getTime());

            if (!sameDay) {
                String startDateTime = monthsFormatter.format(eventStartTime
                        .getTime());
                String endDateTime = endMonthsFormatter.format(eventEndTime
                        .getTime());
                text = text + " - " + startDateTime;
            }

        } else {
            agendaAnalogClock.setVisibility(View.VISIBLE);
            allDayPanel.setVisibility(View.GONE);

            if (eventStartTime != null) {
                agendaAnalogClock.setDrawColor(primaryAppColor);
                // Calendar.HOUR is the 12-hour field (0 to 11), so a 14:30 start sets the hands to
                // 2:30.
                agendaAnalogClock.setTime(eventStartTime.get(Calendar.HOUR),
                        eventStartTime.get(Calendar.MINUTE), 0);

                String startTime = hoursFormatter.format(eventStartTime
                        .getTime());
                String endTime = hoursFormatter
                        .format(eventEndTime.getTime());
                boolean sameDay = DateUtils.sameDay(eventStartTime.getTime(),
                        eventEndTime.getTime());

                if (!sameDay) {
                    String endDateTime = endMonthsFormatter.format(eventEndTime
                            .getTime());
                    String startDateTime = monthsFormatter
                            .format(eventStartTime.getTime());
                    endTime = endDateTime + " " + endTime;
                    startTime = startDateTime + " " + startTime;
                }

            }
        }

    }
}
