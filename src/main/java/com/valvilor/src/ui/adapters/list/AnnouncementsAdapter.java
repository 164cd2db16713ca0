/*
 * Shows announcements as cards in a paged list, turning each one into an icon, title, body,
 * relative age, attachment count and, for event messages, event time and location. The constructor
 * reads four text colors once. Each ItemVH fills its card in bind from items, stores the position,
 * and sends more-button and card taps to the ItemListener with that position. remove deletes an
 * item and rebinds the rows after it, which keeps the positions held by later holders correct.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.Attachment;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ISO8601;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class AnnouncementsAdapter extends PaginatedAdapter<Announcement, AnnouncementsAdapter.ItemListener> {

    /**
     * Color for an event name, time or location that the announcement marks as changed; the other
     * three colors are the defaults used when unchanged.
     */
    private final int changeTextColor;
    private final int nameTextColor;
    private final int locationTextColor;
    private final int dateTextColor;

    /**
     * Adds a more-button callback to the paged adapter's listener; it receives the button view and
     * the row position.
     */
    public interface ItemListener extends PaginatedAdapter.AdapterListener {

        void onOptionsClick(View view, int position);
    }

    public AnnouncementsAdapter(Context context, ItemListener listener) {

        super(context, listener);

        Resources resources = context.getResources();
        changeTextColor = resources.getColor(R.color.primary_blue_text_color);
        // The name color comes from SkinUtil rather than from app resources.
        nameTextColor = SkinUtil.getColor(SkinUtil.SECONDARY);
        locationTextColor = resources.getColor(R.color.announcement_item_title_text_color);
        dateTextColor = resources.getColor(R.color.announcement_item_text_text_color);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.list_item_announcement_detailed, parent, false);
        return new ItemVH(itemView);
    }

    class ItemVH extends BindableViewHolder {

        @Bind(R.id.card_container)
        View cardContainer;

        @Bind(R.id.more_btn)
        ImageView moreBtn;

        @Bind(R.id.announcement_list_item_content_panel)
        LinearLayout contentPanel;

        @Bind(R.id.attachment_tv)
        TextView attachmentTv;

        @Bind(R.id.announcement_icon)
        ImageView announcementIcon;

        @Bind(R.id.announcement_overlay_icon)
        ImageView announcementOverlayIcon;

        @Bind(R.id.announcement_title)
        TextView announcementTitleView;

        @Bind(R.id.announcement_sub_title)
        TextView announcementSubTitleView;

        @Bind(R.id.announcement_received_at)
        TextView announcementReadAtView;

        @Bind(R.id.announcement_start_at)
        TextView announcementStartAtView;

        @Bind(R.id.announcement_time_range)
        TextView announcementPeriodView;

        @Bind(R.id.announcement_event_location)
        TextView announcementEventLocation;

        /**
         * Saved in bind so the click handlers report the row this holder last showed.
         */
        private int position;

        public ItemVH(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);

            // Tints the more icon once per holder, since the color does not depend on the item.
            int color = itemView.getContext().getResources().getColor(R.color.announcement_more_btn_color);
            moreBtn.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void bind(int position) {

            this.position = position;
            Announcement announcement = items.get(position);
            // title is the announcement's own reworded title; it is used both for the text shown
            // and for picking the icon.
            String title = announcement.refactorAnnouncementTitleForEventChanged();
            Event event = announcement.getEvent();
            List<Attachment> attachments = announcement.getAttachments();
            String subTitle = announcement.getContent();
            String createdAt = announcement.getCreatedAt();
            // Only these two types count as event messages; they show the start, period and
            // location views, which are hidden for every other type.
            boolean isEventAnnouncement = "AutoMessage".equals(announcement.getType())
                    || "EventAutoMessage".equals(announcement.getType());

            announcementStartAtView.setVisibility(isEventAnnouncement ? View.VISIBLE : View.GONE);
            announcementPeriodView.setVisibility(isEventAnnouncement ? View.VISIBLE : View.GONE);
            announcementEventLocation.setVisibility(isEventAnnouncement ? View.VISIBLE : View.GONE);

            // Relative age is shown only when there is content and the created-at is not the
            // literal string "null". createdAt must be non-null here, since equals is called on it.
            if (!TextUtils.isEmpty(subTitle) && !createdAt.equals("null")) {

                String periodTerm = getPeriodDifferenceTerm(announcement);
                announcementReadAtView.setText(periodTerm);
                announcementReadAtView.setVisibility(View.VISIBLE);
            } else {

                announcementReadAtView.setVisibility(View.GONE);
            }

            // The label is the count plus a singular or plural word: 1 attachment gives "1 " and
            // the singular string, 3 give "3 " and the plural string.
            if (attachments != null && attachments.size() > 0) {

                String attachmentsLabel = attachments.size() + " "
                        + context.getText((attachments.size() == 1) ? R.string.attachment : R.string.attachments);

                attachmentTv.setText(attachmentsLabel);
                attachmentTv.setVisibility(View.VISIBLE);
            } else {

                attachmentTv.setVisibility(View.GONE);
            }

            // Read cards get a plain white background; unread ones are tinted by the skin.
            if (announcement.isRead()) {

                cardContainer.setBackgroundResource(R.color.white);
            } else {

                SkinUtil.applyBackgroundTheme(cardContainer, SkinUtil.HEADER_SECONDARY_TEXT);
            }

            // Only this exact phrase is replaced; setIcon still checks the unchanged title.
            String formattedTitle = title.replace("Survey for event", "Survey Reminder");
            announcementTitleView.setText(formattedTitle);

            // Unlike TextUtils.isEmpty, isEmpty also treats the text "null" as empty, so that
            // value hides the body.
            if (!isEmpty(subTitle)) {

                announcementSubTitleView.setText(subTitle);
                linkifyAnnouncementSubtitle(announcementSubTitleView);
                announcementSubTitleView.setVisibility(View.VISIBLE);
            } else {

                announcementSubTitleView.setVisibility(View.GONE);
            }

            // For an event, the body text is replaced by the event name, and the period shows
            // start and end with times unless the event is all day; the start view shows only the
            // date, with no time.
            if (event != null) {

                boolean allDay = event.isAllDay();
                boolean showTime = !allDay;
                String startAtStr = event.getStartTime();
                String endAtStr = event.getEndTime();
                String startAt = DateUtils.formatAnnouncementDate(startAtStr, showTime);
                String endAt = DateUtils.formatAnnouncementDate(endAtStr, showTime);

                announcementSubTitleView.setText(event.getName());
                announcementPeriodView.setText(startAt + " - " + endAt);
                announcementStartAtView.setText(DateUtils.formatAnnouncementDate(startAtStr, false));
                announcementEventLocation.setText(getLocation(event));

                setEventDetailedUIComponentsTextColors(announcement);
            }

            setIcon(announcement, title);
        }

        /**
         * position is the one saved in bind; it stays right after a removal because remove rebinds
         * the rows that follow.
         */
        @OnClick(R.id.more_btn)
        void onMoreClick() {

            adapterListener.onOptionsClick(moreBtn, position);
        }

        @OnClick(R.id.text_container)
        void onCardClick() {

            adapterListener.onItemSelect(position);
        }

        /**
         * Falls back to a no-location label when the place name is empty or "null". The place
         * itself must be non-null, since its name is read directly.
         */
        private String getLocation(Event event) {

            String location = event.getPlace().getName();

            if (isEmpty(location)) {

                location = context.getResources().getString(R.string.announcements_no_location_label);
            }

            return location;
        }

        /**
         * Each of the three lines uses the change color when the announcement marks its field
         * changed and its own default otherwise, so a time change colors only the period line.
         */
        private void setEventDetailedUIComponentsTextColors(Announcement announcement) {

            boolean isEventNameChanged = announcement.checkFieldIsChanged("name");
            boolean isEventTimeChanged = announcement.checkFieldIsChanged("time");
            boolean isEventLocationChanged = announcement.checkFieldIsChanged("location");

            announcementSubTitleView.setTextColor(isEventNameChanged ? changeTextColor : nameTextColor);
            announcementPeriodView.setTextColor(isEventTimeChanged ? changeTextColor : dateTextColor);
            announcementEventLocation.setTextColor(isEventLocationChanged ? changeTextColor : locationTextColor);
        }

        /**
         * Checks run in priority order: a super admin gets the system icon whatever its type.
         * Event messages whose title contains "New Event Added" get the event icon and the
         * overlay; other event messages get the email icon. A type matching none of these leaves
         * the icon as it was.
         */
        private void setIcon(Announcement announcement, String announcementTitle) {

            String type = announcement.getType();

            if (announcement.isSuperAdmin()) {

                announcementIcon.setImageResource(R.drawable.ic_announcements_system);
            } else if ("AutoMessage".equals(type) || "EventAutoMessage".equals(type)) {

                if (announcementTitle.contains("New Event Added")) {

                    announcementIcon.setImageResource(R.drawable.ic_announcements_event);
                    announcementOverlayIcon.setVisibility(View.VISIBLE);
                } else if (announcementTitle.contains("has changed the ")) {

                    announcementIcon.setImageResource(R.drawable.ic_announcements_email);
                } else {

                    announcementIcon.setImageResource(R.drawable.ic_announcements_email);
                }
            } else if ("SurveyMessage".equals(type)) {

                announcementIcon.setImageResource(R.drawable.ic_announcements_survey);
            } else if ("Announcement".equals(type)) {

                announcementIcon.setImageResource(R.drawable.ic_announcements_house);
            }
        }

        private boolean isEmpty(String str) {

            return TextUtils.isEmpty(str) || "null".equals(str);
        }
    }

    /**
     * Turns the time from the created-at stamp to now into one short term, using the largest
     * nonzero unit of a Joda Period, and returns an empty string when the stamp cannot be parsed.
     * Example: created 2 days 5 hours ago gives days 2 and hours 5, so the day branch yields "2d";
     * 10 days ago gives 1 week and 3 days, so the result is "1w".
     */
    private String getPeriodDifferenceTerm(Announcement announcement) {

        String date = "";

        try {

            // Parses the stamp with its time zone taken into account; a ParseException skips
            // everything below and leaves date empty.
            Calendar calendar = ISO8601.toCalendarWithRespectToTimeZone(announcement.getCreatedAt());

            Date startDate = calendar.getTime();
            Date endDate = Calendar.getInstance().getTime();

            DateTime startTime = new DateTime(startDate);
            DateTime endTime = new DateTime(endDate);
            Period period = new Period(startTime, endTime);

            int minutes = period.getMinutes();
            int hours = period.getHours();
            int days = period.getDays();
            int weeks = period.getWeeks();
            int months = period.getMonths();
            int years = period.getYears();
            // Each term applies only when every larger unit is 0, so 1 month 3 hours gives "1m".
            boolean underAWeek = weeks == 0 && months == 0 && years == 0;

            // The result is zero only when every unit, minutes included, is zero; seconds are not
            // shown, so anything under a minute gives "0m".
            if (minutes == 0 && hours == 0 && days == 0 && underAWeek) {

                date = "0m";
            } else if (minutes < 60 && hours == 0 && days == 0 && underAWeek) {

                date = minutes + "m";
            } else if (hours < 24 && days == 0 && underAWeek) {

                date = hours +  "h";
            } else if (days < 7 && underAWeek) {

                date = days +  "d";
            } else if (weeks < 4 && months == 0 && years == 0) {

                date = weeks +  "w";
            } else if (months < 12 && years == 0) {

                date = months +  "m";
            } else {

                date = years +  "y";
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return date;
    }

    /**
     * Adds link spans to the body text, then clears the view's movement method; with none, a
     * TextView does not act on touches over its links.
     */
    private void linkifyAnnouncementSubtitle(TextView subTitleView) {

        UIUtils.addLinks(context, subTitleView);
        subTitleView.setMovementMethod(null);
    }

    /**
     * Example: with 5 items, removing position 2 leaves 4, and positions 2 and 3 are rebound, a
     * count of 4 - 2.
     */
    public void remove(int position) {

        items.remove(position);
        notifyItemRemoved(position);
        // The rows below move up, so they are bound again with their new positions.
        notifyItemRangeChanged(position, items.size() - position);
    }

}
