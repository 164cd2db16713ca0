/*
 * Holds one calendar event and moves it between three forms: JSON fields named by both Jackson and
 * Gson annotations, an Android Parcel, and a Realm record. Start and end times are stored as text.
 * They are turned into epoch-millisecond timestamps on first request, and the result is cached
 * until a time setter clears it. writeToParcel and readParcel must move the same fields in the
 * same order, since a parcel carries no field names. objectToRealm builds an EventRealm from the
 * getters and skips deleted events, and equals and hashCode identify an event by its server id
 * alone.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.EventInvite.Invitors;
import com.valvilor.src.models.realm.AdvisorRealm;
import com.valvilor.src.models.realm.AttendeeRealm;
import com.valvilor.src.models.realm.EventRealm;
import com.valvilor.src.models.realm.FacultyRealm;
import com.valvilor.src.models.realm.InvitorsRealm;
import com.valvilor.src.models.realm.LinkRealm;
import com.valvilor.src.models.realm.RealmConverter;
import com.valvilor.src.models.realm.RealmParcable;
import com.valvilor.src.models.realm.RecurrenceRuleRealm;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ISO8601;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class Event implements Parcelable, RealmParcable, Postable {
    /**
     * Output pattern passed to DateUtils.ConvertFromUTCToDeviceZone by setStartTime, setEndTime
     * and setUpdatedAt. Converted times are therefore re-rendered as a four-digit year, month and
     * day, a literal T, the time of day and then a zone offset.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    /**
     * Values for the type field. getType falls back to TYPE_EVENT when type is null, so an untyped
     * event reads as an Event and is stored that way in Realm.
     */
    public static final String TYPE_REMINDER = "Reminder";
    public static final String TYPE_INVITATION = "Invitation";
    public static final String TYPE_EVENT = "Event";
    public static final String FACEBOOK_EXTERNAL_SOURCE = "Facebook";

    /**
     * Local numeric id, separate from the server's eventId. It is not parceled, so an Event
     * rebuilt from a Parcel has 0 here. objectToRealm also uses it as the prefix of generated
     * image ids.
     */
    private int id;
    /**
     * Server id read from the _id key; equals and hashCode look only at this field.
     */
    @JsonProperty("_id")
    @SerializedName("_id")
    private String eventId;
    private String name;
    private String description;
    /**
     * Start as text, either converted to device time by setStartTime or kept as given by
     * setStartTimeWithoutTimezoneConversion; getStartTimestamp parses it on demand.
     */
    @JsonProperty("start_time")
    @SerializedName("start_time")
    private String startTime;
    @JsonProperty("end_time")
    @SerializedName("end_time")
    private String endTime;
    @JsonProperty("recurrence_rule")
    @SerializedName("recurrence_rule")
    private RecurrenceRule recurrenceRule;
    @JsonProperty("recurring")
    @SerializedName("recurring")
    private boolean recurring;
    @JsonProperty("external_uid")
    @SerializedName("external_uid")
    private String externalUID;
    @JsonProperty("external_source")
    @SerializedName("external_source")
    private String externalSource;
    @JsonProperty("facebook_id")
    @SerializedName("facebook_id")
    private String facebookId;
    @JsonProperty("facebook_link")
    @SerializedName("facebook_link")
    private String facebookLink;
    @JsonProperty("creator_id")
    @SerializedName("creator_id")
    private String creatorId;
    @JsonProperty("id_ios")
    @SerializedName("id_ios")
    private String iOSid;
    @JsonProperty("created_at")
    @SerializedName("created_at")
    private String createdAt;
    @JsonProperty("deleted_at")
    @SerializedName("deleted_at")
    private String deletedAt;
    @JsonProperty("updated_at")
    @SerializedName("updated_at")
    private String updatedAt;
    @JsonProperty("all_day")
    @SerializedName("all_day")
    private boolean isAllDay;
    @JsonProperty("attending_status")
    @SerializedName("attending_status")
    private String attendingStatus;
    @JsonProperty("friends_attending")
    @SerializedName("friends_attending")
    private boolean friendsAttending;
    /**
     * Not parceled; objectToRealm passes it, together with scheduleIds and tags, through
     * RealmConverter.convert without a null check of its own.
     */
    @JsonProperty("friends_attending_ids")
    @SerializedName("friends_attending_ids")
    private List<String> friendsAttendingFacebookIds;
    @JsonProperty("schedule_ids")
    @SerializedName("schedule_ids")
    private List<String> scheduleIds;
    @JsonProperty("invitor_names")
    @SerializedName("invitor_names")
    private String invitorNames;
    @JsonProperty("interest_line")
    @SerializedName("interest_line")
    private String interestLine;
    @JsonProperty("public_url")
    @SerializedName("public_url")
    private String publicUrl;

    @JsonProperty("organizer_email")
    @SerializedName("organizer_email")
    private String organizerEmail;
    @JsonProperty("is_class_event")
    @SerializedName("is_class_event")
    private boolean isClassEvent;
    @JsonProperty("is_valvilor_personal_event")
    @SerializedName("is_valvilor_personal_event")
    private boolean isValvilorPersonalEvent;
    @JsonProperty("cancelled")
    @SerializedName("cancelled")
    private boolean isCancelled;
    @JsonProperty("has_all_tickets_refunded")
    @SerializedName("has_all_tickets_refunded")
    private boolean isAllTicketsRefunded;
    @JsonProperty("is_sis_event")
    @SerializedName("is_sis_event")
    private boolean sisEvent;

    @JsonProperty("google_calendar_name")
    @SerializedName("google_calendar_name")
    private String googleCalendarName;

    /**
     * Plain holders with no JSON key. They are neither parceled, cloned nor written to Realm, so
     * they live only on this instance.
     */
    private String originalEndTime;
    private String originalStartTime;

    /**
     * Kept nullable; read it through getType, which substitutes TYPE_EVENT for null.
     */
    private String type;

    private boolean done;

    @JsonProperty("done_at")
    @SerializedName("done_at")
    private String doneAt;

    /**
     * objectToRealm may write a generated id into this image when its own id is blank.
     */
    @JsonProperty("image")
    @SerializedName("image")
    private Image image;

    @JsonProperty("place")
    @SerializedName("place")
    private Place place;

    /**
     * Parceled and cloned, and stored in Realm only when it is non-null and not isEmpty.
     */
    private ValvilorList list;

    @JsonProperty("latest_comments")
    @SerializedName("latest_comments")
    private List<Comment> comments;

    @JsonProperty("attendings_count")
    @SerializedName("attendings_count")
    private int attendantsCount;
    @JsonProperty("posts_count")
    @SerializedName("posts_count")
    private int postsCount;
    @JsonProperty("friends_count")
    @SerializedName("friends_count")
    private int friendsCount;

    /**
     * Not mapped from JSON. setAttendingStatus recomputes it, setAttending sets it directly, and
     * readParcel and clone copy it as stored, so filling attendingStatus any other way leaves this
     * flag unchanged.
     */
    private boolean isAttending;
    @JsonProperty("has_survey")
    @SerializedName("has_survey")
    private boolean hasSurvey;
    @JsonProperty("survey_answered")
    @SerializedName("survey_answered")
    private boolean surveyAnswered;
    @JsonProperty("survey_id")
    @SerializedName("survey_id")
    private String surveyId;

    private String color;

    @JsonProperty("is_default_image")
    @SerializedName("is_default_image")
    private boolean isDefaultImage;

    @JsonProperty("top_attending_users")
    @SerializedName("top_attending_users")
    private List<Subscriber> displayedAttendeesUsers;

    private List<String> tags;

    @JsonProperty("allow_comments")
    @SerializedName("allow_comments")
    private boolean allowComments;
    @JsonProperty("can_edit")
    @SerializedName("can_edit")
    private boolean canEdit;
    private boolean recommended;

    @JsonProperty("advisors")
    @SerializedName("advisors")
    private ArrayList<Advisor> advisorsList;

    @JsonProperty("faculties")
    @SerializedName("faculties")
    private ArrayList<Faculty> facultiesList;

    @JsonProperty("attendees")
    @SerializedName("attendees")
    private ArrayList<Attendee> attendeesList;

    private boolean reattend;

    @JsonProperty("seat_maps")
    @SerializedName("seat_maps")
    private ArrayList<Link> seatMaps;

    @JsonProperty("is_ticket_event")
    @SerializedName("is_ticket_event")
    private boolean isTicketEvent;
    @JsonProperty("ticket_min_price")
    @SerializedName("ticket_min_price")
    private double ticketMinPrice;
    @JsonProperty("number_of_tickets_purchased")
    @SerializedName("number_of_tickets_purchased")
    private int numOfTicketsPurchased;
    @JsonProperty("class_data")
    @SerializedName("class_data")
    private ClassData classData;
    private boolean schoolEvent;

    @JsonProperty("calendar")
    @SerializedName("calendar")
    private Calendar calendar;

    /**
     * Carries only a Gson name, unlike most fields, which also have a Jackson name. It is parceled
     * but neither cloned nor stored in Realm.
     */
    @SerializedName("term")
    private Term eventTerm;


    /**
     * Starts true on every new instance; readParcel restores the sender's value, and clone and
     * objectToRealm copy it.
     */
    private boolean shouldFetchEventDetail = true;

    /**
     * Guide and track are not parceled, but clone copies them and objectToRealm stores each when
     * it is non-empty.
     */
    private Guide guide;
    private Track track;
    /**
     * Held only in memory: it is not parceled, cloned or stored in Realm.
     */
    private Manageable manageable;

    private boolean isValvilorGoogleEvent;

    public Term getEventTerm() {
        return eventTerm;
    }

    public void setEventTerm(Term eventTerm) {
        this.eventTerm = eventTerm;
    }

    /**
     * Not parceled, but clone copies it and objectToRealm writes it to Realm.
     */
    private boolean flag;

    @JsonProperty("unread_posts_count")
    @SerializedName("unread_posts_count")
    private int unreadPostCount;

    /**
     * Gson-only mapping. Like unreadPostCount it is parceled, but neither count is cloned or
     * written to Realm.
     */
    @SerializedName("unread_mentioned_posts_count")
    private int unreadMentionCount;


    /**
     * Gson-only mapping that lives only in memory: it is not parceled, cloned or stored in Realm.
     */
    @SerializedName("icon")
    private Icons icons;

    public int getUnreadPostCount() {
        return unreadPostCount;
    }

    public void setUnreadPostCount(int unreadPostCount) {
        this.unreadPostCount = unreadPostCount;
    }

    /**
     * No-argument constructor used for JSON mapping and by clone. Every field keeps its Java
     * default except shouldFetchEventDetail, which starts true.
     */
    public Event() {

    }

    /**
     * Rebuilds an event from a parcel produced by writeToParcel; CREATOR calls this.
     */
    public Event(Parcel in) {
        readParcel(in);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Cached epoch-millisecond values of startTime and endTime. 0 means not computed yet, and each
     * time-text setter resets its value to 0 so the next getter call parses again.
     */
    private long startTimestamp;
    private long endTimestamp;

    public String getStartTime() {
        return startTime;
    }

    /**
     * On first use, parses startTime with ISO8601.toCalendarWithRespectToTimeZone and caches the
     * millis. If that throws ParseException, it falls back to the Date that DateUtils reads from
     * startTime with a year-month-day pattern, which covers values holding only a date.
     */
    public long getStartTimestamp() {
        if (startTimestamp == 0) {
            try {
                java.util.Calendar calendar = ISO8601.toCalendarWithRespectToTimeZone(startTime);
                startTimestamp = calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
                startTimestamp = DateUtils.convertTextToDate(startTime, "yyyy-MM-dd").getTime();
            }
        }
        return startTimestamp;
    }

    /**
     * Same parse-and-cache steps as getStartTimestamp, applied to endTime and endTimestamp,
     * including the year-month-day fallback.
     */
    public long getEndTimestamp() {
        if (endTimestamp == 0) {
            try {
                java.util.Calendar calendar = ISO8601.toCalendarWithRespectToTimeZone(endTime);
                endTimestamp = calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
                endTimestamp = DateUtils.convertTextToDate(endTime, "yyyy-MM-dd").getTime();
            }
        }
        return endTimestamp;
    }

    /**
     * Overwrites the cached value directly. A later call to any start-time text setter resets it
     * to 0, which discards this value.
     */
    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOriginalEndTime() {
        return originalEndTime;
    }

    public void setOriginalEndTime(String originalEndTime) {
        this.originalEndTime = originalEndTime;
    }

    public String getOriginalStartTime() {
        return originalStartTime;
    }

    public void setOriginalStartTime(String originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public String getExternalSource() {
        return externalSource;
    }

    public void setExternalSource(String externalSource) {
        this.externalSource = externalSource;
    }

    public String getExternalUID() {
        return externalUID;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getiOSid() {
        return iOSid;
    }

    public String getName() {
        return name;
    }

    public List<String> getScheduleIds() {
        return scheduleIds;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getFriendsAttendingFacebookIds() {
        return friendsAttendingFacebookIds;
    }

    public void setFriendsAttendingFacebookIds(List<String> friendsAttendingFacebookIds) {
        this.friendsAttendingFacebookIds = friendsAttendingFacebookIds;
    }

    public String getAttendingStatus() {
        return attendingStatus;
    }

    /**
     * Stores the status and derives isAttending from it. "y" or "m" in any letter case counts as
     * attending, so "M" gives true, while "n" or null give false.
     */
    public void setAttendingStatus(String attendingStatus) {

        this.attendingStatus = attendingStatus;

        if (getAttendingStatus() != null
                && (getAttendingStatus().equalsIgnoreCase("y")
                || getAttendingStatus().equalsIgnoreCase("m"))) {
            setAttending(true);
        } else {
            setAttending(false);
        }
    }

    public boolean isAttending() {
        return isAttending;
    }

    /**
     * Changes only the flag and leaves attendingStatus as it was, so after this call the two may
     * disagree.
     */
    public void setAttending(boolean isAttending) {
        this.isAttending = isAttending;
    }

    public boolean isFriendsAttending() {
        return friendsAttending;
    }

    public int getAttendantsCount() {
        return attendantsCount;
    }

    public int getPostsCount() {
        return postsCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public Place getPlace() {
        return place;
    }

    public ValvilorList getList() {
        return list;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This setter and setEndTimeWithoutTimezoneConversion store the text exactly as given.
     * setStartTime and setEndTime instead treat their input as UTC and convert it.
     */
    public void setStartTimeWithoutTimezoneConversion(String startTime) {
        this.startTime = startTime;
        this.startTimestamp = 0; // reset timestamp (start time is parsed lazily)
    }
    public void setEndTimeWithoutTimezoneConversion(String endTime) {
        this.endTime = endTime;
        this.endTimestamp = 0; // reset endTimestamp (endTime is parsed lazily)
    }

    /**
     * Converts the argument from UTC to the device zone in DEFAULT_DATE_FORMAT before storing it.
     * readParcel and clone assign startTime directly, so text that was converted once is not run
     * through the conversion again.
     */
    public void setStartTime(String startTime) {
        this.startTime = DateUtils.ConvertFromUTCToDeviceZone(startTime, DEFAULT_DATE_FORMAT);
        this.startTimestamp = 0; // reset timestamp (start time is parsed lazily)
    }

    public void setEndTime(String endTime) {
        this.endTime = DateUtils.ConvertFromUTCToDeviceZone(endTime, DEFAULT_DATE_FORMAT);
        this.endTimestamp = 0; // reset endTimestamp (endTime is parsed lazily)
    }

    public void setExternalUID(String externalUID) {
        this.externalUID = externalUID;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setiOSid(String iOSid) {
        this.iOSid = iOSid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheduleIds(List<String> scheduleIds) {
        this.scheduleIds = scheduleIds;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setFriendsAttending(boolean friendsAttending) {
        this.friendsAttending = friendsAttending;
    }

    public void setAttendantsCount(int attendantsCount) {
        this.attendantsCount = attendantsCount;
    }

    public void setPostsCount(int postsCount) {
        this.postsCount = postsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setList(ValvilorList list) {
        this.list = list;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public RecurrenceRule getRecurrenceRule() {
        return recurrenceRule;
    }

    public void setRecurrenceRule(RecurrenceRule recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Converts from UTC the same way setStartTime does; no cached timestamp exists for updatedAt.
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = DateUtils.ConvertFromUTCToDeviceZone(updatedAt, DEFAULT_DATE_FORMAT);
    }

    public boolean isDefaultImage() {
        return isDefaultImage;
    }

    public void setIsDefaultImage(boolean isDefaultImage) {
        this.isDefaultImage = isDefaultImage;
    }

    public boolean isClassEvent() {
        return isClassEvent;
    }

    public void setIsClassEvent(boolean isClassEvent) {
        this.isClassEvent = isClassEvent;
    }

    public String getInvitorNames() {
        return invitorNames;
    }

    public void setInvitorNames(String invitorNames) {
        this.invitorNames = invitorNames;
    }

    public String getInterestLine() {
        return interestLine;
    }

    public void setInterestLine(String interestLine) {
        this.interestLine = interestLine;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public ArrayList<Attendee> getAttendeesList() {
        return attendeesList;
    }

    public void setAttendeesList(ArrayList<Attendee> attendeesList) {
        this.attendeesList = attendeesList;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public boolean isAllTicketsRefunded() {
        return isAllTicketsRefunded;
    }

    public void setIsAllTicketsRefunded(boolean isAllTicketsRefunded) {
        this.isAllTicketsRefunded = isAllTicketsRefunded;
    }

    public ArrayList<Faculty> getFacultiesList() {
        return facultiesList;
    }

    public void setFacultiesList(ArrayList<Faculty> facultiesList) {
        this.facultiesList = facultiesList;
    }

    public ArrayList<Advisor> getAdvisorsList() {
        return advisorsList;
    }

    public void setAdvisorsList(ArrayList<Advisor> advisorsList) {
        this.advisorsList = advisorsList;
    }

    /**
     * Derived only from externalSource, with an exact, case-sensitive match on "Google".
     * setIsValvilorGoogleEvent does not change what this returns, and objectToRealm stores this
     * derived value.
     */
    public boolean isValvilorGoogleEvent() {
        return "Google".equals(getExternalSource());
    }

    public void setIsValvilorGoogleEvent(boolean isValvilorGoogleEvent) {
        this.isValvilorGoogleEvent = isValvilorGoogleEvent;
    }

    public boolean isValvilorPersonalEvent() {
        return isValvilorPersonalEvent;
    }

    public void setIsValvilorPersonalEvent(boolean isValvilorPersonalEvent) {
        this.isValvilorPersonalEvent = isValvilorPersonalEvent;
    }

    public String getGoogleCalendarName() {
        return googleCalendarName;
    }

    public void setGoogleCalendarName(String googleCalendarName) {
        this.googleCalendarName = googleCalendarName;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public ClassData getClassData() {
        return classData;
    }

    public void setClassData(ClassData classData) {
        this.classData = classData;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<Subscriber> getDisplayedAttendeesUsers() {
        return displayedAttendeesUsers;
    }

    public void setDisplayedAttendeesUsers(List<Subscriber> displayedAttendeesUsers) {
        this.displayedAttendeesUsers = displayedAttendeesUsers;
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean hasSurvey() {
        return hasSurvey;
    }

    public void setHasSurvey(boolean hasSurvey) {
        this.hasSurvey = hasSurvey;
    }

    /**
     * Returns the same field as hasSurvey; objectToRealm reads it through this name.
     */
    public boolean isHasSurvey() {
        return hasSurvey;
    }

    public boolean isSurveyAnswered() {
        return surveyAnswered;
    }

    public void setSurveyAnswered(boolean surveyAnswered) {
        this.surveyAnswered = surveyAnswered;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }


    public boolean isReattend() {
        return reattend;
    }

    public void setReattend(boolean reattend) {
        this.reattend = reattend;
    }

    public boolean isTicketEvent() {
        return isTicketEvent;
    }

    public double getTicketMinPrice() {
        return ticketMinPrice;
    }

    public int getNumOfTicketsPurchased() {
        return numOfTicketsPurchased;
    }

    public ArrayList<Link> getSeatMaps() {
        return seatMaps;
    }

    public String getOrganizerEmail() {
        return organizerEmail;
    }

    public void setOrganizerEmail(String organizerEmail) {
        this.organizerEmail = organizerEmail;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setIsTicketEvent(boolean isTicketEvent) {
        this.isTicketEvent = isTicketEvent;
    }

    public void setTicketMinPrice(double ticketMinPrice) {
        this.ticketMinPrice = ticketMinPrice;
    }

    public void setNumOfTicketsPurchased(int numOfTicketsPurchased) {
        this.numOfTicketsPurchased = numOfTicketsPurchased;
    }

    public void setSeatMaps(ArrayList<Link> seatMaps) {
        this.seatMaps = seatMaps;
    }

    public boolean isSchoolEvent() {
        return schoolEvent;
    }

    public void setSchoolEvent(boolean schoolEvent) {
        this.schoolEvent = schoolEvent;
    }

    public boolean isShouldFetchEventDetail() {
        return shouldFetchEventDetail;
    }

    public void setShouldFetchEventDetail(boolean shouldFetchEventDetail) {
        this.shouldFetchEventDetail = shouldFetchEventDetail;
    }

    @JsonProperty("post_params")
    @SerializedName("post_params")
    private PostParams postParams;


    @Override
    public PostParams getPostParams() {
        return postParams;
    }

    public void setPostParams(PostParams postParams) {
        this.postParams = postParams;
    }

    /**
     * Never returns null, since an unset type reads as TYPE_EVENT. writeToParcel and clone still
     * copy the raw field, so a null type survives those copies.
     */
    public String getType() {
        return type == null ? TYPE_EVENT : type;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getDoneAt() {
        return doneAt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDoneAt(String doneAt) {
        this.doneAt = doneAt;
    }

    /**
     * Gson-only mapping. It is parceled last, after eventTerm, but it is not cloned or stored in
     * Realm.
     */
    @SerializedName("event_alert")
    private EventAlert eventAlert;
    public EventAlert getEventAlert() {
        return eventAlert;
    }
    public void setEventAlert(EventAlert eventAlert) {
        this.eventAlert = eventAlert;
    }

    /**
     * Returning 0 declares that the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that readParcel reads back one for one. Adding, removing or
     * moving a write without the matching read shifts every later field. Booleans are written as 1
     * or 0 ints, and the cached timestamps are sent too. Fields such as id, createdAt, tags,
     * guide, track and icons are not written, so they come back at their defaults.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(eventId);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(deletedAt);
        parcel.writeInt(isAllDay ? 1 : 0);
        parcel.writeString(attendingStatus);
        parcel.writeInt(isAttending ? 1 : 0);
        parcel.writeInt(attendantsCount);
        parcel.writeParcelable(image, flags);
        parcel.writeParcelable(place, flags);
        parcel.writeParcelable(list, flags);
        // Each null list is replaced on this object itself by an empty list before writing. After
        // parceling, the sender's getters therefore return empty lists rather than null, and the
        // receiver always reads a list.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        parcel.writeList(comments);
        if (displayedAttendeesUsers == null) {
            displayedAttendeesUsers = new ArrayList<>();
        }
        parcel.writeList(displayedAttendeesUsers);
        parcel.writeInt(allowComments ? 1 : 0);
        parcel.writeInt(canEdit ? 1 : 0);
        parcel.writeInt(recommended ? 1 : 0);
        parcel.writeInt(hasSurvey ? 1 : 0);
        parcel.writeInt(surveyAnswered ? 1 : 0);
        parcel.writeString(surveyId);
        parcel.writeInt(reattend ? 1 : 0);
        parcel.writeString(organizerEmail);
        parcel.writeInt(recurring ? 1 : 0);
        parcel.writeParcelable(recurrenceRule, flags);
        parcel.writeInt(isTicketEvent ? 1 : 0);
        parcel.writeDouble(ticketMinPrice);
        parcel.writeInt(numOfTicketsPurchased);
        parcel.writeInt(sisEvent ? 1 : 0);
        if (seatMaps == null) {
            seatMaps = new ArrayList<>();
        }
        parcel.writeList(seatMaps);
        parcel.writeInt(schoolEvent ? 1 : 0);
        parcel.writeParcelable(postParams, flags);
        parcel.writeString(updatedAt);
        parcel.writeString(color);
        parcel.writeInt(isDefaultImage ? 1 : 0);
        parcel.writeInt(isClassEvent ? 1 : 0);
        parcel.writeString(invitorNames);
        parcel.writeString(interestLine);
        parcel.writeString(publicUrl);
        parcel.writeInt(isCancelled ? 1 : 0);
        parcel.writeInt(isAllTicketsRefunded ? 1 : 0);
        if (advisorsList == null) {
            advisorsList = new ArrayList<>();
        }
        parcel.writeList(advisorsList);
        if (facultiesList == null) {
            facultiesList = new ArrayList<>();
        }
        parcel.writeList(facultiesList);
        if (attendeesList == null) {
            attendeesList = new ArrayList<>();
        }
        parcel.writeList(attendeesList);
        parcel.writeInt(isValvilorPersonalEvent ? 1 : 0);
        parcel.writeString(googleCalendarName);
        parcel.writeParcelable(classData, flags);
        parcel.writeString(type);
        parcel.writeInt(done ? 1 : 0);
        parcel.writeString(doneAt);
        parcel.writeParcelable(calendar, flags);
        // Sending the cached values spares the receiver a second parse. If either is still 0, the
        // receiver parses its own copy of the text on first getter call.
        parcel.writeLong(startTimestamp);
        parcel.writeLong(endTimestamp);
        parcel.writeInt(shouldFetchEventDetail ? 1 : 0);
        parcel.writeString(externalSource);
        parcel.writeInt(unreadPostCount);
        parcel.writeInt(unreadMentionCount);

        if (invitors == null) {
            invitors = new ArrayList<>();
        }
        parcel.writeList(invitors);
        parcel.writeParcelable(eventTerm, flags);
        parcel.writeParcelable(eventAlert, flags);
    }

    /**
     * Mirror of writeToParcel, so each read must sit at the same position as its write. Fields are
     * assigned directly and bypass the setters. Times are therefore not converted again, and
     * isAttending is taken as sent instead of being derived from attendingStatus.
     */
    private void readParcel(Parcel in) {
        eventId = in.readString();
        name = in.readString();
        description = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        deletedAt = in.readString();
        isAllDay = in.readInt() == 1;
        attendingStatus = in.readString();
        isAttending = in.readInt() == 1;
        attendantsCount = in.readInt();
        // readParcelable returns null where null was written, so nested objects can still be null
        // after a round trip, unlike the lists.
        image = in.readParcelable(Image.class.getClassLoader());
        place = in.readParcelable(Place.class.getClassLoader());
        list = in.readParcelable(ValvilorList.class.getClassLoader());
        // The class loaders let the parcel rebuild the nested element types; a list written as
        // empty comes back as an empty ArrayList.
        comments = in.readArrayList(Comment.class.getClassLoader());
        displayedAttendeesUsers = in.readArrayList(Subscriber.class.getClassLoader());
        allowComments = in.readInt() == 1;
        canEdit = in.readInt() == 1;
        recommended = in.readInt() == 1;
        hasSurvey = in.readInt() == 1;
        surveyAnswered = in.readInt() == 1;
        surveyId = in.readString();
        reattend = in.readInt() == 1;
        organizerEmail = in.readString();
        recurring = in.readInt() == 1;
        recurrenceRule = in.readParcelable(RecurrenceRule.class.getClassLoader());
        isTicketEvent = in.readInt() == 1;
        ticketMinPrice = in.readDouble();
        numOfTicketsPurchased = in.readInt();
        sisEvent = in.readInt() == 1;
        seatMaps = in.readArrayList(Link.class.getClassLoader());
        schoolEvent = in.readInt() == 1;
        postParams = in.readParcelable(PostParams.class.getClassLoader());
        updatedAt = in.readString();
        color = in.readString();
        isDefaultImage = in.readInt() == 1;
        isClassEvent = in.readInt() == 1;
        invitorNames = in.readString();
        interestLine = in.readString();
        publicUrl = in.readString();
        isCancelled = in.readInt() == 1;
        isAllTicketsRefunded = in.readInt() == 1;
        advisorsList = in.readArrayList(Advisor.class.getClassLoader());
        facultiesList = in.readArrayList(Faculty.class.getClassLoader());
        attendeesList = in.readArrayList(Attendee.class.getClassLoader());
        isValvilorPersonalEvent = in.readInt() == 1;
        googleCalendarName = in.readString();
        classData = in.readParcelable(ClassData.class.getClassLoader());
        type = in.readString();
        done = in.readInt() == 1;
        doneAt = in.readString();
        calendar = in.readParcelable(Calendar.class.getClassLoader());
        startTimestamp = in.readLong();
        endTimestamp = in.readLong();
        shouldFetchEventDetail = in.readInt() == 1;
        externalSource = in.readString();
        unreadPostCount = in.readInt();
        unreadMentionCount = in.readInt();
        // These final reads match the final writes. A new field has to be appended on both sides
        // together.
        invitors = in.readArrayList(Invitors.class.getClassLoader());
        eventTerm = in.readParcelable(Term.class.getClassLoader());
        eventAlert = in.readParcelable(EventAlert.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single events and arrays of
     * events from parcels.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Copies this event into a new EventRealm through its getters. It returns null when deletedAt
     * has any text, so callers must check for null before saving. Most nested objects are
     * converted by their own objectToRealm only when non-null and not isEmpty, and list fields go
     * through RealmConverter. eventTerm, eventAlert, icons, manageable and the unread counts are
     * not stored.
     */
    @Override
    public RealmObject objectToRealm() {
        String deletedAt = getDeletedAt();
        // TextUtils.isEmpty treats both null and an empty string as not deleted, so only events
        // that carry a deletedAt value are skipped.
        if (!TextUtils.isEmpty(deletedAt)) {
            return null;
        }

        EventRealm eventRealm = new EventRealm();

        Place place = getPlace();
        ValvilorList list = getList();
        ClassData classData = getClassData();
        Calendar calendar = getCalendar();
        Guide guide = getGuide();
        Track track = getTrack();
        ArrayList<Advisor> advisorsList = getAdvisorsList();
        ArrayList<Attendee> attendeeList = getAttendeesList();
        ArrayList<Faculty> facultiesList = getFacultiesList();
        ArrayList<Invitors> invitors = getInvitors();
        Image image = getImage();

        eventRealm.setId(getId());
        eventRealm.setExternalSource(getExternalSource());
        eventRealm.setFriendsAttendingFacebookIds(RealmConverter.convert(getFriendsAttendingFacebookIds()));
        eventRealm.setAttendingStatus(getAttendingStatus());
        eventRealm.setAttending(isAttending());
        eventRealm.setEventId(getEventId());
        eventRealm.setAllDay(isAllDay());
        eventRealm.setCreatedAt(getCreatedAt());
        eventRealm.setDeletedAt(deletedAt);
        eventRealm.setCreatorId(getCreatorId());
        eventRealm.setDescription(getDescription());
        eventRealm.setColor(getColor());
        eventRealm.setSchoolEvent(isSchoolEvent());

        // A null start or end time is not passed on, so the EventRealm keeps its own default for
        // it.
        if (getStartTime() != null) {
            eventRealm.setStartTime(getStartTime());
        }
        if (getEndTime() != null) {
            eventRealm.setEndTime(getEndTime());
        }

        // Calling the timestamp getters here parses and caches the times on this Event if they
        // were still 0.
        eventRealm.setStartTimestamp(getStartTimestamp());
        eventRealm.setEndTimestamp(getEndTimestamp());

        if (getUpdatedAt() != null) {
            eventRealm.setUpdatedAt(getUpdatedAt());
        }

        eventRealm.setExternalUID(getExternalUID());
        eventRealm.setFacebookId(getFacebookId());
        eventRealm.setFacebookLink(getFacebookLink());
        eventRealm.setIsDefaultImage(isDefaultImage());
        eventRealm.setIsClassEvent(isClassEvent());
        eventRealm.setIsAllDay(isAllDay());
        eventRealm.setFlag(isFlag());
        eventRealm.setiOSid(getiOSid());
        eventRealm.setName(getName());
        eventRealm.setScheduleIds(RealmConverter.convert(getScheduleIds()));
        eventRealm.setTags(RealmConverter.convert(getTags()));
        eventRealm.setFriendsAttending(isFriendsAttending());
        eventRealm.setAttendantsCount(getAttendantsCount());
        eventRealm.setPostsCount(getPostsCount());
        eventRealm.setFriendsCount(getFriendsCount());
        eventRealm.setSisEvent(isSisEvent());

        eventRealm.setInvitorNames(getInvitorNames());
        eventRealm.setInterestLine(getInterestLine());
        eventRealm.setPublicUrl(getPublicUrl());
        eventRealm.setIsCancelled(isCancelled());
        eventRealm.setIsAllTicketsRefunded(isAllTicketsRefunded());
        eventRealm.setIsValvilorPersonalEvent(isValvilorPersonalEvent());
        eventRealm.setIsValvilorGoogleEvent(isValvilorGoogleEvent());
        eventRealm.setGoogleCalendarName(getGoogleCalendarName());
        // Empty nested objects are skipped, so the Realm record gets no blank children.
        if(classData != null && !classData.isEmpty()){
            eventRealm.setClassData(classData.objectToRealm());
        }
        if(calendar != null && !calendar.isEmpty()){
            eventRealm.setCalendar(calendar.objectToRealm());
        }
        if(guide != null && !guide.isEmpty()){
            eventRealm.setGuide(guide.objectToRealm());
        }
        if(track != null && !track.isEmpty()){
            eventRealm.setTrack(track.objectToRealm());
        }
        if(place != null && !place.isEmpty()){
            eventRealm.setPlace(place.objectToRealm());
        }
        if(list != null && !list.isEmpty()){
            eventRealm.setList(list.objectToRealm());
        }

        if (image != null && !image.isEmpty()) {

            String imageId = image.getImageId();
            String url = image.getValidUrl();


            // Images without an id get one built from the event id and the url
            if (TextUtils.isEmpty(imageId) && !TextUtils.isEmpty(url)) {
                // This changes the id on this Event's own image, not only on the Realm copy. For
                // example, id 42 with url "a.png" gives "42a.png". Because id is not parceled, an
                // event rebuilt from a parcel uses 0 as the prefix.
                image.setImageId(getId() + url);
            }

            eventRealm.setImage(image.objectToRealm());
        }
        eventRealm.setComments(RealmConverter.convertToRealmCommentList(getComments()));
        eventRealm.setDisplayedAttendeesUsers(RealmConverter.convertToRealmSubscriberList(getDisplayedAttendeesUsers()));
        eventRealm.setAllowComments(isAllowComments());
        eventRealm.setCanEdit(isCanEdit());
        eventRealm.setRecommended(isRecommended());
        eventRealm.setHasSurvey(isHasSurvey());
        eventRealm.setSurveyAnswered(isSurveyAnswered());
        eventRealm.setSurveyId(getSurveyId());
        eventRealm.setReattend(isReattend());
        eventRealm.setOrganizerEmail(getOrganizerEmail());
        eventRealm.setRecurring(recurring);

        RecurrenceRule recurrenceRule = getRecurrenceRule();
        // The recurrence rule is converted whenever it is present, with no isEmpty test;
        // postParams below is handled the same way.
        if (recurrenceRule != null) {
            RecurrenceRuleRealm recurrenceRuleRealm = recurrenceRule.objectToRealm();
            eventRealm.setRecurrenceRule(recurrenceRuleRealm);
        }

        eventRealm.setIsTicketEvent(isTicketEvent);
        eventRealm.setTicketMinPrice(ticketMinPrice);
        eventRealm.setNumOfTicketsPurchased(numOfTicketsPurchased);

        ArrayList<Link> seatMaps = getSeatMaps();
        // Each of these lists is converted only when non-null, so a null list leaves the matching
        // Realm list unset.
        if (seatMaps != null) {
            RealmList<LinkRealm> seatMapsRealm = RealmConverter.convertToRealmImageLinkList(seatMaps);
            eventRealm.setSeatMaps(seatMapsRealm);
        }

        eventRealm.setSchoolEvent(schoolEvent);

        if (postParams != null) {
            eventRealm.setPostParams(postParams.objectToRealm());
        }

        eventRealm.setShouldFetchEventDetail(shouldFetchEventDetail);
        eventRealm.setType(getType());
        eventRealm.setDone(isDone());
        eventRealm.setDoneAt(getDoneAt());

        if (advisorsList != null) {
            RealmList<AdvisorRealm> advisorsRealm = RealmConverter.convertToRealmAdvisorList(advisorsList);
            eventRealm.setAdvisorsList(advisorsRealm);
        }
        if (attendeeList != null) {
            RealmList<AttendeeRealm> attendeeRealm = RealmConverter.convertToRealmAttendeeList(attendeeList);
            eventRealm.setAttendeesList(attendeeRealm);
        }

        if (facultiesList != null) {
            RealmList<FacultyRealm> facultyRealm = RealmConverter.convertToRealmFacultyList(facultiesList);
            eventRealm.setFacultiesList(facultyRealm);
        }

        if (invitors != null) {
            RealmList<InvitorsRealm> invitorsRealm = RealmConverter.convertToRealmInvitorsList(invitors);
            eventRealm.setInvitors(invitorsRealm);
        }

        return eventRealm;
    }

    /**
     * Two events are equal when their eventId strings match exactly, whatever their other fields
     * hold. Copies of one event with different times or statuses therefore compare equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean isSameEvent;
        if (!(object instanceof Event)) {
            isSameEvent = false;
        } else {
            Event event = (Event) object;
            isSameEvent = this.getEventId().equals(event.getEventId());
        }
        return isSameEvent;
    }

    /**
     * Uses only eventId, matching equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return eventId != null ? eventId.hashCode() : 0;
    }

    /**
     * Builds a new Event by copying fields one by one instead of calling Object.clone. The copy is
     * shallow: lists, image, place and other nested objects are shared, so changing a list in the
     * copy changes it in the original. eventTerm, eventAlert, icons, manageable, the unread counts
     * and the original start and end times are not copied and stay at their defaults.
     */
    @Override
    public Event clone() {
        Event event = new Event();
        event.id = this.id;
        event.eventId = this.eventId;
        event.name = this.name;
        event.description = this.description;
        event.externalUID = this.externalUID;
        event.externalSource = this.externalSource;
        event.facebookId = this.facebookId;
        event.facebookLink = this.facebookLink;
        event.creatorId = this.creatorId;
        event.iOSid = this.iOSid;
        event.createdAt = this.createdAt;
        event.deletedAt = this.deletedAt;
        event.startTime = this.startTime;
        event.endTime = this.endTime;
        // Copying the cached timestamps lets the clone skip parsing its start and end text again.
        event.startTimestamp = this.startTimestamp;
        event.endTimestamp = this.endTimestamp;
        event.updatedAt = this.updatedAt;
        event.color = this.color;
        event.isDefaultImage = this.isDefaultImage;
        event.isClassEvent = this.isClassEvent;
        event.isAllDay = this.isAllDay;
        event.attendingStatus = this.attendingStatus;
        event.isAttending = this.isAttending;
        event.friendsAttending = this.friendsAttending;
        event.attendantsCount = this.attendantsCount;
        event.postsCount = this.postsCount;
        event.friendsCount = this.friendsCount;
        event.image = this.image;
        event.place = this.place;
        event.comments = this.comments;
        event.displayedAttendeesUsers = this.displayedAttendeesUsers;
        event.allowComments = this.allowComments;
        event.canEdit = this.canEdit;
        event.hasSurvey = this.hasSurvey;
        event.surveyAnswered = this.surveyAnswered;
        event.surveyId = this.surveyId;
        event.recommended = this.recommended;
        event.scheduleIds = this.scheduleIds;
        event.friendsAttendingFacebookIds = this.friendsAttendingFacebookIds;
        event.organizerEmail = this.organizerEmail;
        event.recurring = this.recurring;
        event.recurrenceRule = this.recurrenceRule;
        event.isTicketEvent = this.isTicketEvent;
        event.ticketMinPrice = this.ticketMinPrice;
        event.numOfTicketsPurchased = this.numOfTicketsPurchased;
        event.seatMaps = this.seatMaps;
        event.sisEvent = this.sisEvent;

        event.postParams = this.postParams;
        event.invitorNames = this.invitorNames;
        event.interestLine = this.interestLine;
        event.publicUrl = this.publicUrl;

        event.attendeesList = this.attendeesList;
        event.isCancelled = this.isCancelled;
        event.isAllTicketsRefunded = this.isAllTicketsRefunded;
        event.facultiesList = this.facultiesList;
        event.advisorsList = this.advisorsList;
        event.isValvilorPersonalEvent = this.isValvilorPersonalEvent;
        event.googleCalendarName = this.googleCalendarName;
        event.classData = this.classData;
        event.tags = this.tags;
        event.list = this.list;
        event.flag = this.flag;
        event.reattend = this.reattend;
        event.type = this.type;
        event.done = this.done;
        event.doneAt = this.doneAt;

        event.guide = this.guide;
        event.track = this.track;
        event.schoolEvent = this.schoolEvent;

        event.shouldFetchEventDetail = this.shouldFetchEventDetail;
        event.calendar = this.calendar;
        event.invitors = this.invitors;

        return event;
    }


    public boolean isSisEvent() {
        return sisEvent;
    }

    public void setSisEvent(boolean sisEvent) {
        this.sisEvent = sisEvent;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public Manageable getManageable() {
        return manageable;
    }

    public void setManageable(Manageable manageable) {
        this.manageable = manageable;
    }

    public int getUnreadMentionCount() {
        return unreadMentionCount;
    }

    public void setUnreadMentionCount(int unreadMentionCount) {
        this.unreadMentionCount = unreadMentionCount;
    }

    public Icons getIcons() {
        return icons;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }

    public ArrayList<Invitors> getInvitors() {
        return invitors;
    }

    public void setInvitors(ArrayList<Invitors> invitors) {
        this.invitors = invitors;
    }

    /**
     * Gson-only mapping. It is parceled and cloned, and stored in Realm when non-null;
     * writeToParcel replaces a null value with an empty list.
     */
    @SerializedName("invitors")
    private ArrayList<Invitors> invitors;

}
