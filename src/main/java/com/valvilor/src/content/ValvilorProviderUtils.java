/*
 * Declares the reads and writes the app runs against its content provider for events, comments,
 * lists, places, images, announcements, subscribers and surveys. Callers get an implementation
 * from Factory.get(context), which returns a ValvilorProviderUtilsImpl wrapping that context's
 * ContentResolver. overrideInstance lets other code replace the factory, so later get calls build
 * whatever the replacement's newForContext returns.
 */
package com.valvilor.src.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.models.core.Survey;

import java.util.List;

/**
 * <p>Can be used to perform queries on the {@link ValvilorProvider}.</p>
 */
public interface ValvilorProviderUtils {


    /**
     * Swappable static factory: get delegates to whichever Factory instance is current, so a
     * subclass that overrides newForContext changes what every later get call returns.
     */
    public class Factory {
        /**
         * Mutable, non-volatile static holder. A replacement set from one thread has no guaranteed
         * visibility to callers on another thread.
         */
        private static Factory instance = new Factory();

        public static Factory getInstance() {
            return instance;
        }

        /**
         * Uses the current instance at the time of each call, so utils obtained before an override
         * keep their old implementation.
         */
        public static ValvilorProviderUtils get(Context context) {
            return instance.newForContext(context);
        }

        /**
         * Accepts null without a check, after which get throws a NullPointerException until a
         * non-null factory is set again.
         */
        public static void overrideInstance(Factory factory) {
            instance = factory;
        }

        /**
         * Builds a new ValvilorProviderUtilsImpl on each call; nothing is cached per context.
         */
        protected ValvilorProviderUtils newForContext(Context context) {
            // Only the ContentResolver is kept, so the returned object does not hold on to the
            // Context passed in.
            return new ValvilorProviderUtilsImpl(context.getContentResolver());
        }
    }
    /**
     * Not a compile-time constant, so it is computed when the interface is first initialized and
     * needs ValvilorApplication.getInstance() set by then; package a.b gives
     * a.b.content.ValvilorProvider.
     */
    static final String AUTHORITY =
            ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";

    /**
     * The cursor-returning methods hand back a Cursor that the caller must close when done.
     */
    List<Event> getAllUserEvents();
    Cursor getEventCursor(String eventId, String selection, String[] selectionArgs, String sortOrder);
    Event getEvent(String eventUid, boolean extended);
    Uri insertEvent(Event event);
    int updateEvent(Event event);
    int bulkInsertEvents(List<Event> events);
    void deleteAllEvents();
    Cursor getCommentCursor(String where, String[] selectionArgs, String order);
    Event createEvent(Cursor cursor);
    List<Comment> getEventComments(int id);
    List<Comment> getEventLatestComments(int id);
    Uri insertComment(Comment comment, int rowId);
    int bulkInsertComments(List<Comment> comments, int rowId);
    void deleteEventComments(String eventUid);
    Comment createComment(Cursor cursor);
    List<Subscriber> getListsSubscriberById(int id);
    List<Event> getListsEventById(int id);
    Uri insertSubscriber(Subscriber subscriber);
    int insertListSubscribers(List<Subscriber> subscribers, int deleteBeforeInsert);
    int insertListEvents(List<Subscriber> events, int deleteBeforeInsert);
    List<ValvilorList> getAllValvilorLists(String lists);
    ValvilorList getValvilorList(String searchId);
    int bulkInsertValvilorLists(List<ValvilorList> valvilorLists, String listName);
    Uri insertValvilorList(ValvilorList valvilorList, String listName);
    int updateValvilorList(String listId, boolean isIn);
    void deleteAllValvilorLists();
    Cursor getPlaceCursor(String where, String[] selectionArgs, String order);
    Uri insertPlace(Place place);
    Cursor getImageCursor(String where, String[] selectionArgs, String order);
    Uri insertImage(Image image);
    Cursor getValvilorListsCursor(String where, String[] selectionArgs, String order);
    ValvilorList createValvilorList(Cursor cursor);
    Cursor getAnnouncementsCursor(String where, String[] selectionArgs, String order);
    Cursor getAnnouncementIdCursor(int id, String selection, String[] selectionArgs, String sortOrder);
    Announcement createAnnouncement(Cursor cursor);
    Uri insertAnnouncement(Announcement announcement);
    int updateAnnouncement(Announcement announcement);
    int deleteAnnouncement(Announcement announcement);
    Announcement getAnnouncement(String announcementId);
    List<Announcement> getAllAnnouncements();
    int bulkInsertAnnouncements(List<Announcement> announcementList);
    void deleteAllAnnouncements();
    Cursor getSubscriberCursor(String where, String[] selectionArgs, String order);
    List<Subscriber> getEventAttendees(int eventId, boolean notExtended);

    int bulkInsertEventAttendees(List<Subscriber> subscribers, int eventId);
    void deleteEventSubscriber();

    int bulkInsertSurvey(List<Survey> surveyList, int eventId);
    int clearAllData();
}
