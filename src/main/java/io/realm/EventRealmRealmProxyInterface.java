/*
 * Declares the Realm accessors for an event record, the widest model here: it links to calendar,
 * place, image, guide, track, list, class data and recurrence rule objects, and holds RealmLists
 * of attendees, advisors, faculties, comments, invitors, seat map links and StringRealm ids and
 * tags. Each field is read through realmGet$ and written through realmSet$ of the same name. Flags
 * and counts are primitive fields with no null state, and none of them is derived from the lists
 * through this interface.
 */
package io.realm;

import com.valvilor.src.models.realm.AdvisorRealm;
import com.valvilor.src.models.realm.AttendeeRealm;
import com.valvilor.src.models.realm.CalendarRealm;
import com.valvilor.src.models.realm.ClassDataRealm;
import com.valvilor.src.models.realm.CommentRealm;
import com.valvilor.src.models.realm.FacultyRealm;
import com.valvilor.src.models.realm.GuideRealm;
import com.valvilor.src.models.realm.ImageRealm;
import com.valvilor.src.models.realm.InvitorsRealm;
import com.valvilor.src.models.realm.ValvilorListRealm;
import com.valvilor.src.models.realm.LinkRealm;
import com.valvilor.src.models.realm.PlaceRealm;
import com.valvilor.src.models.realm.PostParamsRealm;
import com.valvilor.src.models.realm.RecurrenceRuleRealm;
import com.valvilor.src.models.realm.StringRealm;
import com.valvilor.src.models.realm.SubscriberRealm;
import com.valvilor.src.models.realm.TrackRealm;

public interface EventRealmRealmProxyInterface {
    /**
     * eventId is a String; the int id near the end is a separate field.
     */
    public String realmGet$eventId();
    public void realmSet$eventId(String value);
    /**
     * shouldFetchEventDetail is a stored flag; nothing in this interface sets it from other
     * fields.
     */
    public boolean realmGet$shouldFetchEventDetail();
    public void realmSet$shouldFetchEventDetail(boolean value);
    public String realmGet$facebookId();
    public void realmSet$facebookId(String value);
    /**
     * Start and end exist twice, as Strings and as long timestamps. They are separate fields, so a
     * writer must keep both pairs in step; only the longs sort numerically in a query.
     */
    public String realmGet$startTime();
    public void realmSet$startTime(String value);
    public String realmGet$endTime();
    public void realmSet$endTime(String value);
    public long realmGet$startTimestamp();
    public void realmSet$startTimestamp(long value);
    public long realmGet$endTimestamp();
    public void realmSet$endTimestamp(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public boolean realmGet$allowComments();
    public void realmSet$allowComments(boolean value);
    /**
     * image, place and the other single-object fields each hold a link to one Realm object or
     * null.
     */
    public ImageRealm realmGet$image();
    public void realmSet$image(ImageRealm value);
    public PlaceRealm realmGet$place();
    public void realmSet$place(PlaceRealm value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    /**
     * deletedAt is a stored String beside isCancelled; the two are independent fields.
     */
    public String realmGet$deletedAt();
    public void realmSet$deletedAt(String value);
    public CalendarRealm realmGet$calendar();
    public void realmSet$calendar(CalendarRealm value);
    public boolean realmGet$isCancelled();
    public void realmSet$isCancelled(boolean value);
    public boolean realmGet$isDefaultImage();
    public void realmSet$isDefaultImage(boolean value);
    public PostParamsRealm realmGet$postParams();
    public void realmSet$postParams(PostParamsRealm value);
    /**
     * scheduleIds is a RealmList of StringRealm objects, one Realm object per id.
     */
    public RealmList<StringRealm> realmGet$scheduleIds();
    public void realmSet$scheduleIds(RealmList<StringRealm> value);
    /**
     * attendeesList holds AttendeeRealm records, while displayedAttendeesUsers holds
     * SubscriberRealm links; attendantsCount and friendsCount are stored ints, not sizes of these
     * lists.
     */
    public RealmList<AttendeeRealm> realmGet$attendeesList();
    public void realmSet$attendeesList(RealmList<AttendeeRealm> value);
    public boolean realmGet$isAttending();
    public void realmSet$isAttending(boolean value);
    public GuideRealm realmGet$guide();
    public void realmSet$guide(GuideRealm value);
    public boolean realmGet$isAllDay();
    public void realmSet$isAllDay(boolean value);
    public RealmList<AdvisorRealm> realmGet$advisorsList();
    public void realmSet$advisorsList(RealmList<AdvisorRealm> value);
    public RealmList<FacultyRealm> realmGet$facultiesList();
    public void realmSet$facultiesList(RealmList<FacultyRealm> value);
    /**
     * attendingStatus is a free String kept beside the boolean isAttending; setting one does not
     * update the other.
     */
    public String realmGet$attendingStatus();
    public void realmSet$attendingStatus(String value);
    public RealmList<SubscriberRealm> realmGet$displayedAttendeesUsers();
    public void realmSet$displayedAttendeesUsers(RealmList<SubscriberRealm> value);
    public boolean realmGet$done();
    public void realmSet$done(boolean value);
    public String realmGet$doneAt();
    public void realmSet$doneAt(String value);
    public boolean realmGet$flag();
    public void realmSet$flag(boolean value);
    public String realmGet$facebookLink();
    public void realmSet$facebookLink(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public String realmGet$iOSid();
    public void realmSet$iOSid(String value);
    /**
     * seatMaps holds LinkRealm objects rather than plain URL Strings.
     */
    public RealmList<LinkRealm> realmGet$seatMaps();
    public void realmSet$seatMaps(RealmList<LinkRealm> value);
    public TrackRealm realmGet$track();
    public void realmSet$track(TrackRealm value);
    /**
     * numOfTicketsPurchased is an int and ticketMinPrice a double, so neither can be null;
     * isAllTicketsRefunded is a separate flag, not computed from the count.
     */
    public boolean realmGet$isTicketEvent();
    public void realmSet$isTicketEvent(boolean value);
    public boolean realmGet$isAllTicketsRefunded();
    public void realmSet$isAllTicketsRefunded(boolean value);
    public int realmGet$numOfTicketsPurchased();
    public void realmSet$numOfTicketsPurchased(int value);
    public double realmGet$ticketMinPrice();
    public void realmSet$ticketMinPrice(double value);
    /**
     * comments holds CommentRealm records, each of which can nest further replies through its own
     * comments list.
     */
    public RealmList<CommentRealm> realmGet$comments();
    public void realmSet$comments(RealmList<CommentRealm> value);
    public String realmGet$creatorId();
    public void realmSet$creatorId(String value);
    /**
     * invitors holds InvitorsRealm records, while invitorNames is a single String; they are stored
     * separately and can disagree.
     */
    public RealmList<InvitorsRealm> realmGet$invitors();
    public void realmSet$invitors(RealmList<InvitorsRealm> value);
    public int realmGet$friendsCount();
    public void realmSet$friendsCount(int value);
    /**
     * friendsAttendingFacebookIds is a RealmList of StringRealm objects; the boolean
     * friendsAttending and int friendsCount are stored beside it, not derived from it.
     */
    public RealmList<StringRealm> realmGet$friendsAttendingFacebookIds();
    public void realmSet$friendsAttendingFacebookIds(RealmList<StringRealm> value);
    public boolean realmGet$canEdit();
    public void realmSet$canEdit(boolean value);
    public String realmGet$invitorNames();
    public void realmSet$invitorNames(String value);
    public boolean realmGet$reattend();
    public void realmSet$reattend(boolean value);
    public boolean realmGet$friendsAttending();
    public void realmSet$friendsAttending(boolean value);
    public boolean realmGet$isClassEvent();
    public void realmSet$isClassEvent(boolean value);
    public RealmList<StringRealm> realmGet$tags();
    public void realmSet$tags(RealmList<StringRealm> value);
    /**
     * Survey state spans three fields: hasSurvey, surveyAnswered and the String surveyId.
     */
    public boolean realmGet$hasSurvey();
    public void realmSet$hasSurvey(boolean value);
    public boolean realmGet$surveyAnswered();
    public void realmSet$surveyAnswered(boolean value);
    public String realmGet$surveyId();
    public void realmSet$surveyId(String value);
    /**
     * list links to a ValvilorListRealm and classData to a ClassDataRealm, each one Realm object
     * or null.
     */
    public ValvilorListRealm realmGet$list();
    public void realmSet$list(ValvilorListRealm value);
    public ClassDataRealm realmGet$classData();
    public void realmSet$classData(ClassDataRealm value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * isValvilorGoogleEvent, isValvilorPersonalEvent, sisEvent and schoolEvent are separate
     * booleans beside the String type; the interface does not keep them mutually exclusive.
     */
    public boolean realmGet$isValvilorGoogleEvent();
    public void realmSet$isValvilorGoogleEvent(boolean value);
    public boolean realmGet$isValvilorPersonalEvent();
    public void realmSet$isValvilorPersonalEvent(boolean value);
    /**
     * recurring is a flag kept apart from the recurrenceRule link, so the two can be set
     * independently.
     */
    public boolean realmGet$recurring();
    public void realmSet$recurring(boolean value);
    public RecurrenceRuleRealm realmGet$recurrenceRule();
    public void realmSet$recurrenceRule(RecurrenceRuleRealm value);
    public boolean realmGet$sisEvent();
    public void realmSet$sisEvent(boolean value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$schoolEvent();
    public void realmSet$schoolEvent(boolean value);
    public boolean realmGet$recommended();
    public void realmSet$recommended(boolean value);
    public String realmGet$interestLine();
    public void realmSet$interestLine(String value);
    public int realmGet$attendantsCount();
    public void realmSet$attendantsCount(int value);
    public int realmGet$postsCount();
    public void realmSet$postsCount(int value);
    /**
     * The remaining fields are plain Strings with no format enforced by this interface.
     */
    public String realmGet$publicUrl();
    public void realmSet$publicUrl(String value);
    public String realmGet$externalUID();
    public void realmSet$externalUID(String value);
    public String realmGet$externalSource();
    public void realmSet$externalSource(String value);
    public String realmGet$organizerEmail();
    public void realmSet$organizerEmail(String value);
    public String realmGet$googleCalendarName();
    public void realmSet$googleCalendarName(String value);
}
