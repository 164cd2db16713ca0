/*
 * Holds one inbox message read from JSON by either Gson or Jackson, since each mapped field
 * carries both annotations. The main constructor and the converting setters pass the created and
 * read dates through DateUtils.ConvertFromUTCToDeviceZone. The object travels between Android
 * components as a Parcel and is copied into an AnnouncementRealm for storage. For messages tied to
 * an event, refactorAnnouncementTitleForEventChanged and checkFieldIsChanged both remove the
 * nested event's name from the title and then search what is left for change phrases. The unread
 * count is a static field shared by every instance.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.AnnouncementRealm;
import com.valvilor.src.models.realm.EventRealm;
import com.valvilor.src.models.realm.RealmParcable;
import com.valvilor.src.utils.DateUtils;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class Announcement implements Parcelable, RealmParcable {

    /**
     * Pattern passed to DateUtils.ConvertFromUTCToDeviceZone for both createdAt and readAt, in the
     * constructor and in the converting setters.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    public static final String AUTO_MESSAGE = "AutoMessage";
    public static final String EVENT_AUTO_MESSAGE = "EventAutoMessage";
    private static int totalMessageCount;
    /**
     * Static, so one value is shared by the whole process rather than by each message; it stays
     * null until setUnreadMessageCount is called.
     */
    private static String unreadMessageCount;

    /**
     * Message-kind names; nothing in this class compares them with type, which keeps whatever the
     * JSON or setType gave it.
     */
    public static final String EVENT_INVITE_MESSAGE = "EventInviteMessage";
    public static final String SURVEY = "SurveyMessage";
    public static final String EMERGENCY_NOTIFICATION = "EmergencyNotification";
    public static final String ANNOUNCEMENT = "Announcement";
    public static final String REMIND_MESSAGE = "RemindMessage";
    //Constants to normalize the event-related messages
    public static final String EVENT_ADDED_PHRASE_SUFFIX = "New Event Added";
    /**
     * Together with the two phrases around it, these are the substrings belongToEvent searches
     * for.
     */
    public static final String NEW_EVENT_ADDED_CONTAINED = "was added to";
    public static final String ANNOUNCEMENT_CHANGE_PHRASE = "has changed the ";
    public static final String NAME_PHRASE = "name";
    public static final String LOCATION_PHRASE = "location";
    public static final String TIME_PHRASE = "time";
    public static final String INFO_PHRASE = "info";
    /**
     * Title template; the :CHANGE_FIELD placeholder is replaced with the word for the changed
     * field, and if it survives, the original title is used instead.
     */
    public static final String ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT = "Event :CHANGE_FIELD has been updated";
    public static final String ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT_CHANGE_FIELD = ":CHANGE_FIELD";

    /**
     * The server id arrives under the "_id" key for both Gson and Jackson.
     */
    @SerializedName("_id")
    @JsonProperty("_id")
    private String announcementId;

    @SerializedName("created_at")
    @JsonProperty("created_at")
    private String createdAt;

    @SerializedName("read_at")
    @JsonProperty("read_at")
    private String readAt;

    @SerializedName("sender_name")
    @JsonProperty("sender_name")
    private String sender;

    @SerializedName("subject")
    @JsonProperty("subject")
    private String title;
    @SerializedName("body")
    @JsonProperty("body")
    private String content;

    @SerializedName("html_body")
    @JsonProperty("html_body")
    private String htmlBody;

    @SerializedName("read")
    @JsonProperty("read")
    private boolean isRead;

    @SerializedName("message_type")
    @JsonProperty("message_type")
    private String type;

    /**
     * Only Jackson has a key mapping here, so under Gson the JSON key is the field name itself.
     */
    @JsonProperty("event_changed_attribute")
    private String eventChangedAttribute;
    @SerializedName("superadmin")
    @JsonProperty("superadmin")
    private boolean superAdmin;
    /**
     * Unannotated, so it maps from the "data" key; it is null when that key is absent, which is
     * why getEvent, setEvent and getSurveyId check it first.
     */
    private Data data;
    private String image;
    private List<Link> links;

    private String bid;

    private List<Attachment> attachments;

    private Place place;

    /**
     * Constructor.
     *
     * @param announcementId the id of the announcement.
     * @param createdAt      the date when announcement was sent.
     * @param readAt         the date when announcement was read.
     * @param sender         the name of the sender.
     * @param title          the title for the announcement.
     * @param isRead         is true if the user has already read the announcement.
     */
    public Announcement(
            String announcementId,
            String createdAt,
            String readAt,
            String sender,
            String title,
            boolean isRead) {
        this.announcementId = announcementId;
        // Dates are kept already converted to the device zone; the WithoutConversion setters
        // assign a value without running the conversion.
        this.createdAt = DateUtils.ConvertFromUTCToDeviceZone(createdAt, DEFAULT_DATE_FORMAT);
        this.readAt = DateUtils.ConvertFromUTCToDeviceZone(readAt, DEFAULT_DATE_FORMAT);
        this.sender = sender;
        this.title = title;
        this.isRead = isRead;
    }

    /**
     * Empty constructor, so deserializers can create the object before filling its fields.
     */
    public Announcement() {
    }

    /**
     * Constructor.
     *
     * @param in the parcel representation for this class
     */
    public Announcement(Parcel in) {
        // Fields are read in exactly the order that writeToParcel writes them.
        readParcel(in);
    }

    public static void newNotification() {
    }


    public static void notificationWasRead() {
    }


    /**
     * Returns the shared value; it is null until setUnreadMessageCount has run.
     */
    public static String getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public static int getTotalMessageCount() {
        return totalMessageCount;
    }

    public static void setUnreadMessageCount(String unreadMessageCount) {
        Announcement.unreadMessageCount = unreadMessageCount;
    }

    // get announcement id.
    public String getAnnouncementId() {
        return announcementId;
    }

    // set announcement id.
    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }

    // get announcement created date.
    public String getCreatedAt() {
        return createdAt;
    }

    // set announcement created date as is, without time zone conversion.
    public void setCreateAtWithoutConversion(String createdAt) {
        this.createdAt = createdAt;
    }

    // set announcement created date.
    public void setCreatedAt(String createdAt) {
        this.createdAt = DateUtils.ConvertFromUTCToDeviceZone(createdAt, DEFAULT_DATE_FORMAT);
    }

    // get announcement read date.
    public String getReadAt() {
        return readAt;
    }

    // set announcement read date as is, without time zone conversion.
    public void setReadAtWithoutConversion(String readAt) {
        this.readAt = readAt;
    }

    // set announcement read date.
    public void setReadAt(String readAt) {
        this.readAt = DateUtils.ConvertFromUTCToDeviceZone(readAt, DEFAULT_DATE_FORMAT);
    }

    // get announcement sender.
    public String getSender() {
        return sender;
    }

    // set announcement the sender.
    public void setSender(String sender) {
        this.sender = sender;
    }

    // get announcement title.
    public String getTitle() {
        return title;
    }

    // set announcement title.
    public void setTitle(String title) {
        this.title = title;
    }

    // get announcement content.
    public String getContent() {
        return content;
    }

    // set announcement content.
    public void setContent(String content) {
        this.content = content;
    }

    // is announcement read.
    public boolean isRead() {
        return isRead;
    }

    // set announcement read or not.
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match readParcel field for field. Only id, title, content, sender,
        // the two dates and the attachments are written, so type, data, htmlBody, isRead and the
        // other fields come back as null or false.
        parcel.writeString(announcementId);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(sender);
        parcel.writeString(readAt);
        parcel.writeString(createdAt);
        // writeList stores each element by value; readParcel restores the elements with
        // Attachment's class loader.
        parcel.writeList(attachments);
    }

    private void readParcel(Parcel in) {
        this.announcementId = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.sender = in.readString();
        this.readAt = in.readString();
        this.createdAt = in.readString();
        // A fresh list is created so that readList has a target to fill; a null list written on
        // the other side comes back as an empty list.
        this.attachments = new ArrayList<>();
        in.readList(this.attachments, Attachment.class.getClassLoader());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Event getEvent() {
        // Returns null rather than throwing when the message has no data block.
        return data != null ? data.event : null;
    }

    public void setEvent(Event event) {
        // When data is null the event is dropped without an error, because no Data object is
        // created here.
        if (data != null)
            data.event = event;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    /**
     * Check if the message belongs to an Event
     */
    public static boolean belongToEvent(String subject) {
        // Case-sensitive substring test; "Jazz Night was added to Calendar" matches through "was
        // added to". A null subject throws NullPointerException.
        return subject.contains(ANNOUNCEMENT_CHANGE_PHRASE) ||
                subject.contains(EVENT_ADDED_PHRASE_SUFFIX) ||
                subject.contains(NEW_EVENT_ADDED_CONTAINED);
    }

    /**
     * Precondition: title and the event name must be non-null when an event exists, because
     * String.replace throws on a null argument.
     */
    public String refactorAnnouncementTitleForEventChanged() {
        String finalTitle = null;
        //About the event
        if (getEvent() == null) {
            finalTitle = title;
        } else {
            //Remove the event name from the title
            String eventName = getEvent().getName();
            // Taking the event name out stops words inside it from being mistaken for field words.
            // Matches elsewhere still count, because every test below is a plain substring search.
            String titileWithoutEventName = title.replace(eventName, "");
            // Trace: "Bob has changed the location of Jazz Night" with event "Jazz Night" becomes
            // "Bob has changed the location of ", so the placeholder is set to location and the
            // result is "Event location has been updated".
            finalTitle = ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT;
            if (titileWithoutEventName.contains(ANNOUNCEMENT_CHANGE_PHRASE)) {
                if (titileWithoutEventName.contains(LOCATION_PHRASE)) {
                    finalTitle = finalTitle.replace(ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT_CHANGE_FIELD, LOCATION_PHRASE);
                }
                // When more than one field is named, the output becomes generic. For "has changed
                // the location and name", location fills the placeholder first, then this branch
                // turns "location" into "info", giving "Event info has been updated".
                if (titileWithoutEventName.contains(NAME_PHRASE)) {
                    //Verify the location is not replaced before
                    if (finalTitle.contains(ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT_CHANGE_FIELD))
                        finalTitle = finalTitle.replace(ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT_CHANGE_FIELD, NAME_PHRASE);
                    else
                        finalTitle = finalTitle.replace(LOCATION_PHRASE, INFO_PHRASE);
                }
                // Time is checked last. If location or name has already filled the placeholder,
                // either word is rewritten to "info", so any two or three fields together give
                // "Event info has been updated".
                if (titileWithoutEventName.contains(TIME_PHRASE)) {
                    //Verify no field is replaced before
                    if (finalTitle.contains(ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT_CHANGE_FIELD))
                        finalTitle = finalTitle.replace(ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT_CHANGE_FIELD, TIME_PHRASE);
                    else
                        finalTitle = finalTitle.replace(LOCATION_PHRASE, INFO_PHRASE).
                                replace(NAME_PHRASE, INFO_PHRASE);
                }
                // No known field was named, so the original text is kept.
                if (finalTitle.contains(ANNOUNCEMENT_TITLE_NORMALIZED_FORMAT_CHANGE_FIELD))
                    finalTitle = title;
            } else {
                // Without the change phrase the title is returned unchanged, even though an event
                // is attached.
                finalTitle = title;
            }
        }
        return finalTitle;
    }

    /**
     * Return true if the field indicated is changed, otherwise false.
     */
    public boolean checkFieldIsChanged(String field) {
        // Returns true only when field is "location", "name" or "time" and that word appears in
        // the title after the event name is removed. The title must also contain the change
        // phrase. Any other field, such as "info", always gives false.
        boolean result = false;
        //About the event
        if (getEvent() != null) {
            //Remove the event name from the title
            String eventName = getEvent().getName();
            String titileWithoutEventName = title.replace(eventName, "");
            if (titileWithoutEventName.contains(ANNOUNCEMENT_CHANGE_PHRASE)) {

                // The else-if chain still works when several fields are named: for field "name"
                // with a title that contains both "location" and "name", the first test fails on
                // the field comparison and the second one passes.
                if (titileWithoutEventName.contains(LOCATION_PHRASE)
                        && LOCATION_PHRASE.equals(field)) {
                    result = true;
                } else if (titileWithoutEventName.contains(NAME_PHRASE)
                        && NAME_PHRASE.equals(field)) {
                    result = true;
                } else if (titileWithoutEventName.contains(TIME_PHRASE)
                        && TIME_PHRASE.equals(field)) {
                    result = true;
                }
            }
        }
        return result;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    public void setHtmlBody(String htmlBody) {
        this.htmlBody = htmlBody;
    }

    public String getSurveyId() {
        // Returns null when there is no data block or no survey, instead of throwing.
        return (data != null && data.getCustomSurvey() != null) ?
                data.getCustomSurvey().getSurveyId() : null;
    }

    @Override
    public RealmObject objectToRealm() {
        // Copies only the scalar fields and the event; attachments, links, place, image, htmlBody,
        // bid and data are not stored. The dates are copied as already-converted strings.
        AnnouncementRealm announcementRealm = new AnnouncementRealm();
        announcementRealm.setAnnouncementId(this.getAnnouncementId());
        announcementRealm.setCreatedAt(this.getCreatedAt());
        announcementRealm.setReadAt(this.getReadAt());
        announcementRealm.setSender(this.getSender());
        announcementRealm.setTitle(this.getTitle());
        announcementRealm.setContent(this.getContent());
        announcementRealm.setRead(this.isRead());
        announcementRealm.setType(this.getType());
        // The event is converted by its own objectToRealm, and the result is cast to EventRealm.
        announcementRealm.setEvent(this.getEvent() != null ? (EventRealm) this.getEvent().objectToRealm() : null);
        return announcementRealm;
    }

    public boolean isFacebookExternalSource() {
        boolean result = false;
        if (this.getEvent() != null) {
            String externalSource = this.getEvent().getExternalSource();
            if (!TextUtils.isEmpty(externalSource)) {
                // Exact, case-sensitive match; the result is false when there is no event or the
                // source is empty.
                if ("Facebook".equals(externalSource)) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static class Data {
        /**
         * Gson fills this from either the "survey" key or the "custom_survey" key.
         */
        @SerializedName(alternate = "custom_survey", value = "survey")
        private CustomSurvey customSurvey;
        @SerializedName("event")
        private Event event;

        public CustomSurvey getCustomSurvey() {
            return customSurvey;
        }

        public void setCustomSurvey(CustomSurvey customSurvey) {
            this.customSurvey = customSurvey;
        }

    }

    public static class CustomSurvey {

        @SerializedName("_id")
        @JsonProperty("_id")
        private String surveyId;

        public String getSurveyId() {
            return surveyId;
        }

        public void setSurveyId(String surveyId) {
            this.surveyId = surveyId;
        }
    }

    public String getEventChangedAttribute() {
        return eventChangedAttribute;
    }

    public void setEventChangedAttribute(String eventChangedAttribute) {
        this.eventChangedAttribute = eventChangedAttribute;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Android uses this creator to rebuild instances through the Parcel constructor.
     */
    public static final Creator<Announcement> CREATOR = new Creator<Announcement>() {
        public Announcement createFromParcel(Parcel parcel) {
            return new Announcement(parcel);
        }

        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };
}
