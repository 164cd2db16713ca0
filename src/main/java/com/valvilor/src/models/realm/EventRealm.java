/*
 * Stores one event as a Realm database row and turns it back into the plain Event model. The
 * fields hold scalar event data, links to nested Realm objects such as place, image, recurrence
 * rule and class data, and RealmLists of wrapped strings and child records, all filled through the
 * setters. realmToObject reads the stored fields back through their getters and builds a new
 * Event. It hands each nested object to that type's own realmToObject and each list to
 * RealmConverter. Absent nested links are skipped, so the Event keeps its own default for them.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Advisor;
import com.valvilor.src.models.core.Attendee;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventInvite.Invitors;
import com.valvilor.src.models.core.Faculty;
import com.valvilor.src.models.core.Link;
import com.valvilor.src.models.core.PostParams;
import com.valvilor.src.models.core.RecurrenceRule;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.ArrayList;

/**
 * Extending RealmObject makes Realm persist the non-static fields as columns. On a managed
 * instance, reads and writes go through Realm's generated accessors rather than the plain fields,
 * so other code must use the getters and setters.
 */
public class EventRealm extends RealmObject {

    @PrimaryKey
    @Required
    @Index
    private String eventId;
    /**
     * The start and end timestamps are indexed so that queries which filter or sort events by time
     * can use the index. The setters do not check that the end comes after the start.
     */
    @Index
    private long startTimestamp;
    @Index
    private long endTimestamp;
    private String externalUID;
    private String externalSource;
    private String facebookId;
    private boolean flag;
    private String iOSid;
    private String name;
    /**
     * Each schedule id is a plain string wrapped in a StringRealm object. realmToObject unwraps
     * the list with RealmConverter.convert.
     */
    private RealmList<StringRealm> scheduleIds;
    /**
     * Tags use the same StringRealm wrapping as scheduleIds and are unwrapped the same way on
     * conversion.
     */
    private RealmList<StringRealm> tags;
    private boolean isAllDay;
    private String createdAt;
    private String deletedAt;
    private String creatorId;
    private String facebookLink;
    private String description;
    private String updatedAt;
    private boolean isDefaultImage;
    private boolean isClassEvent;
    /**
     * This flag is only stored here and copied across by realmToObject; no code in this class acts
     * on it.
     */
    private boolean shouldFetchEventDetail;
    private String type;

    private String invitorNames;
    private String interestLine;
    private String publicUrl;

    private boolean isCancelled;
    private boolean isAllTicketsRefunded;

    /**
     * schoolEvent, sisEvent, isClassEvent and the personal and Google flags are separate booleans.
     * Nothing here keeps them exclusive, so more than one can be true at once.
     */
    private boolean schoolEvent;

    /**
     * done and doneAt are stored independently. Setting done does not fill doneAt, and
     * realmToObject copies both as they stand.
     */
    private boolean done;
    private String doneAt;

    private boolean sisEvent;

    /**
     * This int id is separate from the String primary key eventId. Realm does not enforce that it
     * is unique.
     */
    private int id;
    private boolean friendsAttending;
    private int attendantsCount;
    private int postsCount;
    private int friendsCount;

    /**
     * Seat maps are a list of LinkRealm rows. realmToObject turns them into Link objects through
     * RealmConverter.convertToImageLinkList.
     */
    private RealmList<LinkRealm> seatMaps;

    /**
     * The one-to-one links from here to postParams are null when nothing is stored. realmToObject
     * checks each one for null before converting it.
     */
    private PlaceRealm place;
    private ValvilorListRealm list;
    private ImageRealm image;
    private RealmList<CommentRealm> comments;
    private RealmList<SubscriberRealm> displayedAttendeesUsers;
    private boolean allowComments;
    private boolean canEdit;
    private boolean recommended;
    private boolean hasSurvey;
    private boolean surveyAnswered;
    private String surveyId;
    private boolean reattend;
    private String organizerEmail;
    private boolean recurring;
    /**
     * The recurrence rule is stored apart from the recurring flag. Both are copied independently,
     * so nothing here forces them to agree.
     */
    private RecurrenceRuleRealm recurrenceRule;
    private boolean isTicketEvent;
    private double ticketMinPrice;
    /**
     * startTime and endTime are strings kept beside the numeric timestamps. No setter syncs the
     * two forms, so a caller that changes one must update the other.
     */
    private String startTime;
    private String endTime;
    /**
     * Invitors are stored as InvitorsRealm rows and become EventInvite.Invitors entries when
     * converted.
     */
    private RealmList<InvitorsRealm> invitors;
    private String color;

    private boolean isValvilorPersonalEvent;
    private boolean isValvilorGoogleEvent;
    private String googleCalendarName;
    /**
     * attendingStatus (a string) and isAttending (a boolean) are stored side by side.
     * realmToObject copies both without checking that they match.
     */
    private String attendingStatus;
    private int numOfTicketsPurchased;

    private ClassDataRealm classData;
    private CalendarRealm calendar;
    private GuideRealm guide;
    private TrackRealm track;
    private RealmList<FacultyRealm> facultiesList;
    private RealmList<AdvisorRealm> advisorsList;
    private RealmList<AttendeeRealm> attendeesList;
    private PostParamsRealm postParams;
    /**
     * This list holds the Facebook ids of friends who are attending, wrapped as StringRealm like
     * scheduleIds. friendsCount is stored separately and is not derived from this list's size.
     */
    private RealmList<StringRealm> friendsAttendingFacebookIds;

    private boolean isAttending;

    /**
     * Realm builds instances and proxies through a public no-argument constructor, so this
     * constructor must stay. It sets nothing, so every field starts at its Java default.
     */
    public EventRealm() {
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

    /**
     * isAllDay has two setters, setAllDay and setIsAllDay. Both write the same field, so either
     * one works.
     */
    public boolean isAllDay() {
        return isAllDay;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }


    /**
     * The timestamp is stored as given, with no unit conversion or range check.
     */
    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getExternalUID() {
        return externalUID;
    }

    public String getExternalSource() {
        return externalSource;
    }

    public void setExternalSource(String externalSource) {
        this.externalSource = externalSource;
    }


    public String getFacebookId() {
        return facebookId;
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

    public RealmList<StringRealm> getScheduleIds() {
        return scheduleIds;
    }

    public RealmList<StringRealm> getTags() {
        return tags;
    }

    public RealmList<StringRealm> getFriendsAttendingFacebookIds() {
        return friendsAttendingFacebookIds;
    }

    public void setFriendsAttendingFacebookIds(RealmList<StringRealm> friendsAttendingFacebookIds) {
        this.friendsAttendingFacebookIds = friendsAttendingFacebookIds;
    }

    public String getAttendingStatus() {
        return attendingStatus;
    }

    public void setAttendingStatus(String attendingStatus) {
        this.attendingStatus = attendingStatus;
    }

    /**
     * isAttending can be set through either setAttending or setIsAttending. Both assign the same
     * field.
     */
    public boolean isAttending() {
        return isAttending;
    }

    public void setAttending(boolean attending) {
        isAttending = attending;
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

    public PlaceRealm getPlace() {
        return place;
    }

    public ValvilorListRealm getList() {
        return list;
    }

    /**
     * On a managed object, changing the primary key after the row exists is not allowed by Realm.
     * Set eventId before the object is copied into the database.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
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

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExternalUID(String externalUID) {
        this.externalUID = externalUID;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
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

    public void setScheduleIds(RealmList<StringRealm> scheduleIds) {
        this.scheduleIds = scheduleIds;
    }

    public void setTags(RealmList<StringRealm> tags) {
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

    public void setPlace(PlaceRealm place) {
        this.place = place;
    }

    public void setList(ValvilorListRealm list) {
        this.list = list;
    }

    public ImageRealm getImage() {
        return image;
    }

    public void setImage(ImageRealm image) {
        this.image = image;
    }

    public RealmList<CommentRealm> getComments() {
        return comments;
    }

    public void setComments(RealmList<CommentRealm> comments) {
        this.comments = comments;
    }

    public RealmList<SubscriberRealm> getDisplayedAttendeesUsers() {
        return displayedAttendeesUsers;
    }

    public void setDisplayedAttendeesUsers(RealmList<SubscriberRealm> displayedAttendeesUsers) {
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

    public void setHasSurvey(boolean hasSurvey) {
        this.hasSurvey = hasSurvey;
    }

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

    public String getOrganizerEmail() {
        return organizerEmail;
    }

    public void setOrganizerEmail(String organizerEmail) {
        this.organizerEmail = organizerEmail;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public RecurrenceRuleRealm getRecurrenceRule() {
        return recurrenceRule;
    }

    public void setRecurrenceRule(RecurrenceRuleRealm recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    public boolean isTicketEvent() {
        return isTicketEvent;
    }

    /**
     * The setter name includes the "Is" prefix and does not match the getter isTicketEvent. Calls
     * must use these exact names.
     */
    public void setIsTicketEvent(boolean isTicketEvent) {
        this.isTicketEvent = isTicketEvent;
    }

    public double getTicketMinPrice() {
        return ticketMinPrice;
    }

    public void setTicketMinPrice(double ticketMinPrice) {
        this.ticketMinPrice = ticketMinPrice;
    }

    public int getNumOfTicketsPurchased() {
        return numOfTicketsPurchased;
    }

    public void setNumOfTicketsPurchased(int numOfTicketsPurchased) {
        this.numOfTicketsPurchased = numOfTicketsPurchased;
    }

    /**
     * This returns the live list held by the object. On a managed instance, changing that list
     * changes the stored row.
     */
    public RealmList<LinkRealm>  getSeatMaps() {
        return seatMaps;
    }

    public void setSeatMaps(RealmList<LinkRealm> seatMaps) {
        this.seatMaps = seatMaps;
    }

    public boolean isSchoolEvent() {
        return schoolEvent;
    }

    public void setSchoolEvent(boolean schoolEvent) {
        this.schoolEvent = schoolEvent;
    }

    public PostParamsRealm getPostParams() {
        return postParams;
    }

    public void setPostParams(PostParamsRealm postParams) {
        this.postParams = postParams;
    }

    public boolean isShouldFetchEventDetail() {
        return shouldFetchEventDetail;
    }

    public void setShouldFetchEventDetail(boolean shouldFetchEventDetail) {
        this.shouldFetchEventDetail = shouldFetchEventDetail;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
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

    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setIsAttending(boolean isAttending) {
        this.isAttending = isAttending;
    }

    public boolean isSisEvent() {
        return sisEvent;
    }

    public void setSisEvent(boolean sisEvent) {
        this.sisEvent = sisEvent;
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

    public RealmList<AttendeeRealm> getAttendeesList() {
        return attendeesList;
    }

    public void setAttendeesList(RealmList<AttendeeRealm> attendeesList) {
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

    public RealmList<FacultyRealm> getFacultiesList() {
        return facultiesList;
    }

    public void setFacultiesList(RealmList<FacultyRealm> facultiesList) {
        this.facultiesList = facultiesList;
    }

    public RealmList<AdvisorRealm> getAdvisorsList() {
        return advisorsList;
    }

    public void setAdvisorsList(RealmList<AdvisorRealm> advisorsList) {
        this.advisorsList = advisorsList;
    }

    public boolean isValvilorGoogleEvent() {
        return isValvilorGoogleEvent;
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

    public ClassDataRealm getClassData() {
        return classData;
    }

    public void setClassData(ClassDataRealm classData) {
        this.classData = classData;
    }

    public CalendarRealm getCalendar() {
        return calendar;
    }

    public void setCalendar(CalendarRealm calendar) {
        this.calendar = calendar;
    }

    public GuideRealm getGuide() {
        return guide;
    }

    public void setGuide(GuideRealm guide) {
        this.guide = guide;
    }

    public TrackRealm getTrack() {
        return track;
    }

    /**
     * The parameter is named trackRealm, but it is assigned directly to the track link.
     */
    public void setTrack(TrackRealm trackRealm) {
        this.track = trackRealm;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setDoneAt(String doneAt) {
        this.doneAt = doneAt;
    }

    /**
     * Builds a new Event from a stored EventRealm by reading each value through its getter, which
     * on a managed object reads from the database. If realmObj is managed, this must run while its
     * Realm is open, on the thread that owns it. realmObj itself must not be null, because its
     * getters are called at once.
     */
    public static Event realmToObject(EventRealm realmObj) {
        Event event = new Event();
        event.setId(realmObj.getId());
        event.setExternalSource(realmObj.getExternalSource());
        // The friend ids are unwrapped from StringRealm to strings by RealmConverter.convert.
        // Whatever the converter returns for an empty list is passed on unchanged.
        event.setFriendsAttendingFacebookIds(RealmConverter.convert(realmObj.getFriendsAttendingFacebookIds()));
        event.setAttendingStatus(realmObj.getAttendingStatus());
        // Both attendance fields are copied, so the Event sees the same status string and boolean
        // that were stored.
        event.setAttending(realmObj.isAttending());
        event.setEventId(realmObj.getEventId());
        event.setAllDay(realmObj.isAllDay());
        event.setCreatedAt(realmObj.getCreatedAt());
        event.setDeletedAt(realmObj.getDeletedAt());
        event.setCreatorId(realmObj.getCreatorId());
        event.setDescription(realmObj.getDescription());
        event.setFacebookLink(realmObj.getFacebookLink());
        event.setUpdatedAt(realmObj.getUpdatedAt());
        // The Event side uses the "Is" prefixed setters here. A plain setDefaultImage would not
        // match the Event model's setter names.
        event.setIsDefaultImage(realmObj.isDefaultImage());
        event.setIsClassEvent(realmObj.isClassEvent());
        event.setInvitorNames(realmObj.getInvitorNames());
        event.setInterestLine(realmObj.getInterestLine());
        event.setPublicUrl(realmObj.getPublicUrl());
        event.setIsCancelled(realmObj.isCancelled());
        event.setIsAllTicketsRefunded(realmObj.isAllTicketsRefunded());
        event.setIsValvilorPersonalEvent(realmObj.isValvilorPersonalEvent());
        event.setGoogleCalendarName(realmObj.getGoogleCalendarName());
        event.setColor(realmObj.getColor());
        // An empty stored start time counts as absent, so the Event keeps its own default instead
        // of getting "". getStartTime must not return null here, because equals is called on it
        // directly. For example, "" skips the setter, while "09:00" is copied across.
        if (!realmObj.getStartTime().equals("")) {
            event.setStartTime(realmObj.getStartTime());
        }
        // The end time follows the same rule as the start time. An empty string leaves the Event's
        // end time unset, and a null value would fail at equals.
        if (!realmObj.getEndTime().equals("")) {
            event.setEndTime(realmObj.getEndTime());
        }

        // The timestamps are copied verbatim, with no check against startTime or endTime. A stored
        // row whose string and numeric times differ keeps that difference in the Event.
        event.setStartTimestamp(realmObj.getStartTimestamp());
        event.setEndTimestamp(realmObj.getEndTimestamp());
        event.setExternalUID(realmObj.getExternalUID());
        event.setFacebookId(realmObj.getFacebookId());
        event.setFlag(realmObj.isFlag());
        event.setiOSid(realmObj.getiOSid());
        event.setName(realmObj.getName());
        // Schedule ids and tags are unwrapped with the same converter as the friend ids, with no
        // null guard at this call site.
        event.setScheduleIds(RealmConverter.convert(realmObj.getScheduleIds()));
        event.setTags(RealmConverter.convert(realmObj.getTags()));
        event.setFriendsAttending(realmObj.isFriendsAttending());
        event.setAttendantsCount(realmObj.getAttendantsCount());
        event.setPostsCount(realmObj.getPostsCount());
        event.setFriendsCount(realmObj.getFriendsCount());
        event.setRecommended(realmObj.isRecommended());
        event.setSisEvent(realmObj.isSisEvent());

        // Each nested link is converted only when present, because a missing link reads as null
        // and the nested realmToObject takes its argument directly. For example, an event stored
        // with no place never calls setPlace, and the Event keeps its default place.
        if (realmObj.getClassData() != null) {
            event.setClassData(ClassDataRealm.realmToObject(realmObj.getClassData()));
        }

        if (realmObj.getCalendar() != null) {
            event.setCalendar(CalendarRealm.realmToObject(realmObj.getCalendar()));
        }

        if (realmObj.getGuide() != null) {
            event.setGuide(GuideRealm.realmToObject(realmObj.getGuide()));
        }

        if (realmObj.getTrack() != null) {
            event.setTrack(TrackRealm.realmToObject(realmObj.getTrack()));
        }

        if (realmObj.getPlace() != null) {
            event.setPlace(PlaceRealm.realmToObject(realmObj.getPlace()));
        }

        if (realmObj.getList() != null) {
            event.setList(ValvilorListRealm.realmToObject(realmObj.getList()));
        }

        if (realmObj.getImage() != null) {
            event.setImage(ImageRealm.realmToObject(realmObj.getImage()));
        }

        // Comments and displayed attendees go to RealmConverter with no null check, unlike the
        // seat map, faculty, advisor, attendee and invitor lists further down.
        event.setComments(RealmConverter.convertToCommentList(realmObj.getComments()));
        event.setDisplayedAttendeesUsers(RealmConverter.convertToSubscriberList(realmObj.getDisplayedAttendeesUsers()));
        event.setAllowComments(realmObj.isAllowComments());
        event.setCanEdit(realmObj.isCanEdit());
        event.setHasSurvey(realmObj.isHasSurvey());
        event.setSurveyAnswered(realmObj.isSurveyAnswered());
        event.setSurveyId(realmObj.getSurveyId());

        event.setReattend(realmObj.isReattend());
        event.setOrganizerEmail(realmObj.getOrganizerEmail());
        event.setRecurring(realmObj.isRecurring());

        // The rule is read into a local so its getter is called once. It is converted only when a
        // rule is stored, whatever the recurring flag says.
        RecurrenceRuleRealm recurrenceRuleRealm = realmObj.getRecurrenceRule();

        if (recurrenceRuleRealm != null) {
            RecurrenceRule recurrenceRule = RecurrenceRuleRealm.realmToObject(recurrenceRuleRealm);
            event.setRecurrenceRule(recurrenceRule);
        }

        event.setIsTicketEvent(realmObj.isTicketEvent());
        event.setTicketMinPrice(realmObj.getTicketMinPrice());
        event.setNumOfTicketsPurchased(realmObj.getNumOfTicketsPurchased());

        // The seat map list is null-checked before conversion. The cast requires
        // RealmConverter.convertToImageLinkList to return an ArrayList at runtime, otherwise a
        // ClassCastException is thrown.
        RealmList<LinkRealm> seatMapsRealm = realmObj.getSeatMaps();
        if (seatMapsRealm != null) {
            ArrayList<Link> seatMaps = (ArrayList<Link>) RealmConverter.convertToImageLinkList(seatMapsRealm);
            event.setSeatMaps(seatMaps);
        }

        event.setSchoolEvent(realmObj.isSchoolEvent());

        // postParams is another optional link and is left unset on the Event when none is stored.
        if (realmObj.getPostParams() != null) {
            PostParams postParams = PostParamsRealm.realmToObject(realmObj.getPostParams());
            event.setPostParams(postParams);
        }

        // Faculties, advisors, attendees and invitors all follow the same pattern. Read the list
        // once, skip it when null, convert it with RealmConverter, then cast the result to
        // ArrayList for the Event setter. Each cast holds only if the converter returns an
        // ArrayList.
        RealmList<FacultyRealm> facultiesList = realmObj.getFacultiesList();
        if (facultiesList != null) {
            ArrayList<Faculty> faculty = (ArrayList<Faculty>) RealmConverter.convertToFacultyList(facultiesList);
            event.setFacultiesList(faculty);
        }

        RealmList<AdvisorRealm> advisorsList = realmObj.getAdvisorsList();
        if (advisorsList != null) {
            ArrayList<Advisor> advisors = (ArrayList<Advisor>) RealmConverter.convertToAdvisorsList(advisorsList);
            event.setAdvisorsList(advisors);
        }

        RealmList<AttendeeRealm> attendeeList = realmObj.getAttendeesList();
        if (attendeeList != null) {
            ArrayList<Attendee> attendees = (ArrayList<Attendee>) RealmConverter.convertToAttendeesList(attendeeList);
            event.setAttendeesList(attendees);
        }

        // Invitors are read through getInvitors, which is declared after this method. Each
        // converted entry is an EventInvite.Invitors value.
        RealmList<InvitorsRealm> invitors = realmObj.getInvitors();
        if (invitors != null) {
            ArrayList<Invitors> invitorsList = (ArrayList<Invitors>) RealmConverter.convertToInvitorsList(invitors);
            event.setInvitors(invitorsList);
        }

        // The remaining flags and strings are copied last with no checks; a null type or doneAt
        // passes through as null.
        event.setShouldFetchEventDetail(realmObj.isShouldFetchEventDetail());
        event.setType(realmObj.getType());
        event.setDone(realmObj.isDone());
        event.setDoneAt(realmObj.getDoneAt());

        // The returned Event is a new object filled from the stored values, built without
        // modifying realmObj.
        return event;
    }

    /**
     * Returns the invitors list used by realmToObject. On a managed instance, this is the live
     * list stored in Realm.
     */
    public RealmList<InvitorsRealm> getInvitors() {
        return invitors;
    }

    /**
     * Replaces the whole invitors list reference, not its contents. On a managed object this must
     * happen inside a Realm write transaction, like every other setter here.
     */
    public void setInvitors(RealmList<InvitorsRealm> invitors) {
        this.invitors = invitors;
    }
}
