/*
 * Moves app model objects (events, announcements, lists, comments, subscribers, images, places) in
 * and out of a content provider through one ContentResolver. Writes turn each model into
 * ContentValues with a createContentValues overload. An event, and a comment or attendee with its
 * owner and image, is written as one applyBatch in which child rows are queued first and later
 * rows take their ids through back-references to the position of those earlier operations. Reads
 * query a provider URI, then the create* methods rebuild models from the current cursor row,
 * looking columns up by name. getEvent and getAllUserEvents run further queries for attendees and
 * comments, keyed by the integer row id that createEvent reads from column 0. The static build*Uri
 * helpers and the Joins strings spell out the path shapes and table joins these reads rely on.
 */
package com.valvilor.src.content;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.valvilor.src.content.contracts.AnnouncementsColumns;
import com.valvilor.src.content.contracts.CommentsColumns;
import com.valvilor.src.content.contracts.EventsColumns;
import com.valvilor.src.content.contracts.EventsSubscribersColumns;
import com.valvilor.src.content.contracts.ImagesColumns;
import com.valvilor.src.content.contracts.ValvilorListsColumns;
import com.valvilor.src.content.contracts.PlacesColumns;
import com.valvilor.src.content.contracts.SubscribersColumns;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.models.core.Survey;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ValvilorProviderUtils on top of a single ContentResolver; every insert, update,
 * delete, query and batch goes through the contract URIs or through AUTHORITY.
 */
public class ValvilorProviderUtilsImpl implements ValvilorProviderUtils {

	private static final String TAG = ValvilorProviderUtilsImpl.class
			.getSimpleName();
	/**
	 * Set once by the constructor and never reassigned, so each method on an instance talks to the
	 * same resolver.
	 */
	private final ContentResolver contentResolver;

	public ValvilorProviderUtilsImpl(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	/**
	 * Queues the place, image and list first, then the event row, then each comment with its owner
	 * and owner image, then each displayed attendee that has a photo, all in one batch. Later rows
	 * get foreign keys from earlier operations by index. Returns EventsColumns.CONTENT_URI when
	 * applyBatch returns a non-empty array, otherwise Uri.parse("Failed URI").
	 */
	@Override
	public Uri insertEvent(Event event) {

		ContentValues placeValues;
		ContentValues imageValues;
		ContentValues listValues;

		// These stay -1 when the object is absent; each is only read under the same null check
		// that set it, so -1 never reaches withValueBackReference.
		int placeInsertionOperationIndex = -1;
		int imageInsertionOperationIndex = -1;
		int listInsertionOperationIndex = -1;

		// Holds the index of the last queued operation, so it starts at -1 and is raised after
		// every add. It must always equal operations.size() - 1, because back-references read it
		// as the position of the row just queued. Example: place, image and list land at 0, 1 and
		// 2, and the event at 3.
		int operationsCount = -1;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// EVENT ID CONTENT VALUE
		String eventId = event.getEventId();

		// PLACE CONTENT VALUE
		Place place = event.getPlace();
		// A null place queues no place row, and the event gets no place_id back-reference further
		// down.
		if (place != null) {
			placeValues = createContentValues(place);
			operations.add(ContentProviderOperation
					.newInsert(PlacesColumns.CONTENT_URI)
					.withValues(placeValues).build());
			// Pre-increment gives the index of the add just above: 0 when the place is the first
			// operation.
			placeInsertionOperationIndex = ++operationsCount;

		}

		// IMAGE CONTENT VALUE
		Image image = event.getImage();
		if (image != null) {
			// The event's string id is used as a prefix for the generated image id. setImageId
			// changes the caller's Image object itself, so the event keeps this id after the call.
			final String imageGeneratedId = image.generateImageId();
			image.setImageId(eventId + imageGeneratedId);
			imageValues = createContentValues(image);
			operations.add(ContentProviderOperation
					.newInsert(ImagesColumns.CONTENT_URI)
					.withValues(imageValues).build());
			// With a place present this is 1, without one it is 0; the event's image_id
			// back-reference reads whichever value was set here.
			imageInsertionOperationIndex = ++operationsCount;
		}
		
		// LIST CONTENT_VALUE
		ValvilorList list = event.getList();
		if (list != null) {
			listValues = createContentValues(list);
			operations.add(ContentProviderOperation
					.newInsert(ValvilorListsColumns.CONTENT_URI)
					.withValues(listValues).build());
			// Ranges from 0 to 2 depending on how many of place and image came before.
			listInsertionOperationIndex = ++operationsCount;
		}

		// EVENT_USER CONTENT_VALUE
		ContentValues eventValues = createContentValues(event);
		// The event row goes to EVENTS_USER_URI, not EventsColumns.CONTENT_URI. Its foreign keys
		// are not in eventValues; they are added only through back-references, which fill the
		// column with the id parsed from the URI that the referenced insert returned.
		ContentProviderOperation.Builder eventInserationOperationBuilder = ContentProviderOperation
				.newInsert(EventsColumns.EVENTS_USER_URI)
				.withValues(eventValues);
		// Each back-reference is added only when the matching row was queued, so a missing place,
		// image or list leaves that column out of the insert.
		if (place != null) {
			eventInserationOperationBuilder = eventInserationOperationBuilder
					.withValueBackReference("place_id",
							placeInsertionOperationIndex);
		}
		if (image != null) {
			eventInserationOperationBuilder = eventInserationOperationBuilder
					.withValueBackReference("image_id",
							imageInsertionOperationIndex);
		}
		
		if (list != null) {
			eventInserationOperationBuilder = eventInserationOperationBuilder
					.withValueBackReference("list_id",
							listInsertionOperationIndex);
		}

		// The event must be queued after its place, image and list because a back-reference may
		// only point to an earlier operation in the batch.
		operations.add(eventInserationOperationBuilder.build());
		// Every comment and attendee link below refers to this fixed index, whatever the counter
		// reaches later.
		final int eventInsertionOperationIndex = ++operationsCount;

		// COMMENTS CONTENT_VALUES
		List<Comment> comments = event.getComments();
		// The null check sits in the loop condition, so a null comments list simply gives no
		// iterations.
		for (int i = 0; comments != null && i < comments.size(); i++) {
			Comment comment = comments.get(i);
			Subscriber commentOwner = comment.getUser();
			// A comment without an owner adds only its own row, with event_id and no
			// subscriber_id.
			if (commentOwner != null) {
				Image userImage = commentOwner.getImage();
				if (userImage != null) {
					final String imageGeneratedId = userImage
							.generateImageId();
					// The owner's subscriber id is used as the prefix, so the owner's image is
					// keyed by subscriber rather than by event.
					userImage
							.setImageId(commentOwner.getSubscriberId() + imageGeneratedId);
					ContentValues commentOwnerImageValues = createContentValues(userImage);
					operations.add(ContentProviderOperation
							.newInsert(ImagesColumns.CONTENT_URI)
							.withValues(commentOwnerImageValues).build());
					// After this step the counter points at the owner image just queued.
					operationsCount++;
				}

				ContentValues commentOwnerValues = createContentValues(commentOwner);
				ContentProviderOperation.Builder commentOwnerBuilder = ContentProviderOperation
						.newInsert(SubscribersColumns.CONTENT_URI)
						.withValues(commentOwnerValues);
				// This reads the counter before the subscriber row is added, so it refers to the
				// owner image queued just above. Nothing may be queued between those two adds.
				if (userImage != null) {
					commentOwnerBuilder = commentOwnerBuilder.withValueBackReference(
							"image_id", operationsCount);
				}
				operations.add(commentOwnerBuilder.build());
				// Now the counter is the owner row's index, which the comment's subscriber_id
				// reads next.
				operationsCount++;
			}

			// Example with the event at 3: owner image 4, owner 5, then comment 6 with event_id
			// from 3 and subscriber_id from 5. A following comment with no owner becomes 7 with
			// event_id only.
			ContentValues commentValues = createContentValues(comment);
			ContentProviderOperation.Builder commentBuilder = ContentProviderOperation
					.newInsert(CommentsColumns.CONTENT_URI)
					.withValues(commentValues)
					.withValueBackReference("event_id",
							eventInsertionOperationIndex);
			if (commentOwner != null) {
				commentBuilder = commentBuilder.withValueBackReference(
						"subscriber_id", operationsCount);
			}
			operations.add(commentBuilder.build());
			operationsCount++;
		}

		// ATTENDERS USERS CONTENT VALUE
		List<Subscriber> attendeesUsers = event.getDisplayedAttendeesUsers();
		// Attendees with no image are skipped entirely: no subscriber row and no event link are
		// written for them.
		if (attendeesUsers != null) {
			for (Subscriber attendeeUser : attendeesUsers) {

				Image attendeePhoto = attendeeUser.getImage();
				if (attendeePhoto == null) {
					continue;
				}

				final String imageGeneratedId = attendeePhoto
						.generateImageId();
				attendeePhoto
						.setImageId(attendeeUser.getSubscriberId() + imageGeneratedId);
				ContentValues attendeePhotoValues = createContentValues(attendeePhoto);
				operations.add(ContentProviderOperation
						.newInsert(ImagesColumns.CONTENT_URI)
						.withValues(attendeePhotoValues).build());
				// The counter now points at the attendee image, which the subscriber insert below
				// reads as image_id.
				operationsCount++;

				// Example with the event at 3 and no comments: image 4, subscriber 5 with image_id
				// from 4, link 6 with event_id from 3 and subscriber_id from 5.
				ContentValues attendeeUserValues = createContentValues(attendeeUser);
				operations.add(ContentProviderOperation
						.newInsert(SubscribersColumns.CONTENT_URI)
						.withValueBackReference("image_id",
								operationsCount)
						.withValues(attendeeUserValues).build());
				operationsCount++;

				// The link row is marked displayed, and getEventAttendees filters on that flag
				// when displayedOnes is true.
				operations.add(ContentProviderOperation
						.newInsert(EventsSubscribersColumns.CONTENT_URI)
						.withValueBackReference(
								"event_id",
								eventInsertionOperationIndex)
						.withValue("displayed", true)
						.withValueBackReference(
								"subscriber_id",
								operationsCount).build());
				operationsCount++;
			}
		}

		// BATCH
		ContentProviderResult[] results = null;
		// Both checked exceptions are caught and printed here, so the caller never receives them;
		// results then stays null.
		try {
			results = contentResolver.applyBatch(AUTHORITY, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		// Success is judged only by a non-empty results array. The URI returned is the generic
		// events URI, not the new event's row.
		return results != null && results.length > 0 ? EventsColumns.CONTENT_URI
				: Uri.parse("Failed URI");
	}

	/**
	 * A null list returns -1. Otherwise each event is written in its own batch, and the method
	 * returns the list size whatever each insertEvent returned.
	 */
	@Override
	public int bulkInsertEvents(List<Event> events) {

		if (events == null) {
			return -1;
		}

		for (int i = 0; i < events.size(); i++) {
			Event event = events.get(i);
			insertEvent(event);
		}
		return events.size();
	}

	/**
	 * A null event returns 0. Rows are matched on the string event_id, and the method returns the
	 * number of rows the provider reports as updated. The values carry no place, image or list
	 * ids, so those links are not changed.
	 */
	@Override
	public int updateEvent(Event event) {

		if (event == null) {
			return 0;
		}

		ContentValues values = createContentValues(event);
		int updatedRows = contentResolver.update(EventsColumns.CONTENT_URI,
				values, "events.event_id=?",
				new String[] { event.getEventId() });
		return updatedRows;
	}

	/**
	 * Returns null for a null or empty id, or when no row matches. getEventCursor filters only
	 * through the selection passed here; it does not use its eventId argument.
	 */
	@Override
	public Event getEvent(String eventId, boolean initializeCollection) {

		if (TextUtils.isEmpty(eventId)) {
			return null;
		}

		Event event = null;
		Cursor cursor = null;

		try {
			cursor = getEventCursor(eventId,
					"events.event_id=?",
					new String[] { eventId }, null);
			// moveToNext on a fresh cursor moves to the first row. Only that row is read, even if
			// more rows match.
			if (cursor != null && cursor.moveToNext()) {
				event = createEvent(cursor);

				// The follow-up queries use the integer row id read by createEvent, not the string
				// eventId. Attendees are limited to displayed ones.
				if (initializeCollection) {

					List<Subscriber> displayedAttendeeUsers = getEventAttendees(
							event.getId(), true);
					List<Comment> comments = getEventLatestComments(event.getId());

					event.setDisplayedAttendeesUsers(displayedAttendeeUsers);
					event.setComments(comments);
				}
			}
		} finally {
			// This sits in finally, so the cursor is closed even when createEvent or a follow-up
			// query throws.
			if (cursor != null) {
				cursor.close();
			}
		}

		return event;
	}

	/**
	 * Reads every row from EVENTS_USER_URI sorted by start_time and runs one more attendee query
	 * per event. Comments are not loaded. With no cursor the result is an empty list, never null.
	 */
	@Override
	public List<Event> getAllUserEvents() {

		Cursor cursor = getEventsUserCursor(null, null,
				"events.start_time");

		ArrayList<Event> events = new ArrayList<Event>();

		if (cursor != null) {
			// This only reserves space for the expected row count; the list still grows one event
			// per row.
			events.ensureCapacity(cursor.getCount());
			if (cursor.moveToFirst()) {
				do {
					Event event = createEvent(cursor);

					List<Subscriber> displayedAttendeeUsers = getEventAttendees(
							event.getId(), true);
					event.setDisplayedAttendeesUsers(displayedAttendeeUsers);

					events.add(event);

				} while (cursor.moveToNext());
			}

			cursor.close();
		}
		return events;
	}

	/**
	 * A non-positive id returns null instead of an empty list. A positive id returns a list, which
	 * may be empty, from the Latest_Comments path. No sort is passed, so the provider decides the
	 * order.
	 */
	@Override
	public List<Comment> getEventLatestComments(int id) {

		if (id > 0) {

			Cursor cursor = null;
			List<Comment> comments = new ArrayList<Comment>();

			try {
				cursor = getEventLatestCommentCursor(id, null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					Comment comment = createComment(cursor);
					comments.add(comment);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return comments;
		}

		return null;
	}

	/**
	 * Same contract as getEventLatestComments: null for id <= 0, otherwise a list of every comment
	 * under the event's comments path, sorted by create_at.
	 */
	@Override
	public List<Comment> getEventComments(int id) {

		if (id > 0) {

			Cursor cursor = null;
			List<Comment> comments = new ArrayList<Comment>();

			try {
				cursor = getEventCommentsCursor(id, null, null,
						"create_at");
				while (cursor != null && cursor.moveToNext()) {
					Comment comment = createComment(cursor);
					comments.add(comment);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return comments;
		}

		return null;
	}

	/**
	 * Returns null for id <= 0. With displayedOnes false every linked subscriber is returned; with
	 * true only links whose displayed column equals "1", the flag that insertEvent sets to true.
	 */
	@Override
	public List<Subscriber> getEventAttendees(int id, boolean displayedOnes) {

		if (id > 0) {

			Cursor cursor = null;
			List<Subscriber> subscribers = new ArrayList<Subscriber>();

			try {
				if (!displayedOnes) {
					cursor = getEventAttendeesCursor(id, null, null, null);						
				} else {
					cursor = getEventAttendeesCursor(id,
							"events_subscribers.displayed=?",
							new String[] { "1" }, null);
				}
				
				// Each row goes through createSubscriber, so the attendee query must return
				// full_name, facebook_id and image columns.
				while (cursor != null && cursor.moveToNext()) {
					Subscriber subscriber = createSubscriber(cursor);
					subscribers.add(subscriber);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return subscribers;
		}

		return null;
	}

	@Override
	public void deleteAllEvents() {
	}

	@Override
	public Uri insertSubscriber(Subscriber subscriber) {
		return null;
	}
	
	/**
	 * Queues image, subscriber and link only when the subscriber has an image. Without one,
	 * nothing is queued, not even the subscriber row. Indexes are 0, 1 and 2; the link takes
	 * event_id from the eventId argument and subscriber_id by back-reference to 1. Success returns
	 * CommentsColumns.CONTENT_URI.
	 */
	public Uri insertSubscriber(Subscriber subscriber, int eventId) {
		
		ContentValues subscriberValues;
		ContentValues imageValues;
		
		int operationsCount = -1;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		// IMAGE CONTENT VALUE
		Image image = subscriber.getImage();
		if (image != null) {
			final String imageGeneratedId = image.generateImageId();
			image.setImageId(subscriber.getSubscriberId() + imageGeneratedId);
			imageValues = createContentValues(image);
			operations.add(ContentProviderOperation
					.newInsert(ImagesColumns.CONTENT_URI)
					.withValues(imageValues).build());
			// The assignment of a pre-increment has the same effect as a plain increment: the
			// counter becomes 0 here.
			operationsCount = ++operationsCount;
			
			// SUBSCRIBER CONTENT VALUE
			subscriberValues = createContentValues(subscriber);
			operations.add(ContentProviderOperation
					.newInsert(SubscribersColumns.CONTENT_URI)
					.withValues(subscriberValues)
					.withValueBackReference("image_id", operationsCount)
					.build());
			operationsCount = ++operationsCount;
			
			// EVENT_SUBSCRIBER_INTERSECTION CONTENT VALUE
			operations
				.add(ContentProviderOperation
						.newInsert(EventsSubscribersColumns.CONTENT_URI)
						.withValue("event_id", eventId)
						.withValueBackReference("subscriber_id", operationsCount)
						.build());
			operationsCount = ++operationsCount;
		}
		
		// APPLY_BATCH
		ContentProviderResult[] results = null;
		try {
			results = contentResolver.applyBatch(AUTHORITY, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
		return results != null && results.length > 0 ? CommentsColumns.CONTENT_URI
				: Uri.parse("Failed URI");
		
	}
	
	/**
	 * The list must not be null. Each subscriber gets its own batch, and the list size is returned
	 * whatever each insert returned.
	 */
	@Override
	public int bulkInsertEventAttendees(List<Subscriber> subscribers, int eventId) {
		
		for (int i = 0; i < subscribers.size(); i++) {
			Subscriber subscriber = subscribers.get(i);
			insertSubscriber(subscriber, eventId);
		}
		
		return subscribers.size();
	}

	@Override
	public void deleteEventSubscriber() {
	}

	/**
	 * When the comment has a user, that user must have an image, since its id is generated before
	 * any check. With a user the batch is image 0, subscriber 1 and comment 2, with subscriber_id
	 * from 1. Without a user the comment is the only operation.
	 */
	@Override
	public Uri insertComment(Comment comment, int eventId) {

		ContentValues commentValues;

		// BATCH VARIABLES
		int operationsCount = -1;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// IMAGE CONTENT VALUE
		Subscriber commentUser = comment.getUser();
		if (commentUser != null) {
			Image userImage = commentUser.getImage();
			final String imageGeneratedId = userImage.generateImageId();
			userImage.setImageId(commentUser.getSubscriberId() + imageGeneratedId);
			ContentValues commentOwnerImageValues = createContentValues(userImage);
			operations.add(ContentProviderOperation
					.newInsert(ImagesColumns.CONTENT_URI)
					.withValues(commentOwnerImageValues).build());
			// This leaves the counter at 0, which the subscriber insert below uses as its image_id
			// reference.
			operationsCount = ++operationsCount;

			// SUBSCRIBER CONTENT VALUE
			ContentValues commentOwnerValues = createContentValues(commentUser);
			operations.add(ContentProviderOperation
					.newInsert(SubscribersColumns.CONTENT_URI)
					.withValues(commentOwnerValues)
					.withValueBackReference("image_id", operationsCount)
					.build());
			operationsCount = ++operationsCount;
		}

		// COMMENT CONTENT VALUE
		commentValues = createContentValues(comment);
		// event_id is the caller's row id, while subscriber_id points back to the subscriber
		// insert just queued, when there is a comment user.
		ContentProviderOperation.Builder commentBuilder = ContentProviderOperation
				.newInsert(CommentsColumns.CONTENT_URI)
				.withValues(commentValues)
				.withValue("event_id", eventId);
		if (commentUser != null) {
			commentBuilder = commentBuilder.withValueBackReference(
					"subscriber_id", operationsCount);
		}
		operations.add(commentBuilder.build());
		operationsCount = ++operationsCount;

		// APPLY BATCH
		ContentProviderResult[] results = null;
		try {
			results = contentResolver.applyBatch(AUTHORITY, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		return results != null && results.length > 0 ? CommentsColumns.CONTENT_URI
				: Uri.parse("Failed URI");

	}

	/**
	 * A null list returns 0. Each comment is written in its own batch with the same eventId, and
	 * the count returned is the list size.
	 */
	@Override
	public int bulkInsertComments(List<Comment> comments, int eventId) {

		for (int i = 0; comments != null && i < comments.size(); i++) {
			Comment comment = comments.get(i);

			insertComment(comment, eventId);
		}
		
		return comments != null ? comments.size() : 0;
	}

	@Override
	public void deleteEventComments(String commentId) {
	}

	@Override
	public Uri insertPlace(Place place) {
		return null;
	}

	@Override
	public Uri insertImage(Image image) {
		return null;
	}

	@Override
	public int bulkInsertSurvey(List<Survey> surveys, int eventId) {
		return 0;
	}

	/**
	 * The announcement must not be null. Rows are deleted on the announcement-by-id URI where
	 * announcement_id matches, and the number deleted is returned.
	 */
	@Override
	public int deleteAnnouncement(Announcement announcement) {

		return contentResolver.delete(AnnouncementsColumns.ANNOUNCEMENT_BY_ANNOUNCEMENT_ID_URI,
				"announcements.announcement_id=?",
				new String[] { announcement.getAnnouncementId() });
		
	}

	/**
	 * A single insert without a batch; the provider's returned URI is passed through unchanged.
	 */
	@Override
	public Uri insertAnnouncement(Announcement announcement) {
		ContentValues values = createContentValues(announcement);
		return contentResolver.insert(AnnouncementsColumns.CONTENT_URI, values);
	}

	/**
	 * A null announcement returns 0. Otherwise every column from createContentValues is written to
	 * rows matching announcement_id.
	 */
	@Override
	public int updateAnnouncement(Announcement announcement) {

		if (announcement == null) {
			return 0;
		}

		ContentValues values = createContentValues(announcement);
		return contentResolver.update(AnnouncementsColumns.CONTENT_URI,
				values, "announcements.announcement_id=?",
				new String[] { announcement.getAnnouncementId() });
	}

	/**
	 * The list must not be null. The values array is built to match the list index for index, and
	 * the count returned is the provider's bulkInsert result.
	 */
	@Override
	public int bulkInsertAnnouncements(List<Announcement> announcements) {

		ContentValues[] values = new ContentValues[announcements.size()];
		for (int i = 0; i < announcements.size(); i++) {

			Announcement announcement = announcements.get(i);
			ContentValues value = createContentValues(announcement);
			values[i] = value;

		}
		return contentResolver.bulkInsert(AnnouncementsColumns.CONTENT_URI, values);
	}

	/**
	 * Returns null for an empty id or when no row matches. Only the first matching row is turned
	 * into an Announcement.
	 */
	@Override
	public Announcement getAnnouncement(String announcementId) {

		if (TextUtils.isEmpty(announcementId)) {
			return null;
		}

		Announcement announcement = null;
		Cursor cursor = null;

		try {
			cursor = getAnnouncementCursor("announcements.announcement_id=?",
					new String[] { announcementId }, null);
			if (cursor != null && cursor.moveToNext()) {
				announcement = createAnnouncement(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return announcement;
	}

	/**
	 * Sorted by created_at in SQL's default ascending order. Returns an empty list when the query
	 * returns no cursor.
	 */
	@Override
	public List<Announcement> getAllAnnouncements() {

		Cursor cursor = getAnnouncementsCursor(null, null,
				"announcements.created_at");
		ArrayList<Announcement> announcements = new ArrayList<Announcement>();
		if (cursor != null) {
			announcements.ensureCapacity(cursor.getCount());
			if (cursor.moveToFirst()) {
				do {
					Announcement announcement = createAnnouncement(cursor);
					announcements.add(announcement);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return announcements;
	}

	@Override
	public void deleteAllAnnouncements() {

	}

	@Override
	public ValvilorList getValvilorList(String listId) {
		return null;
	}

	/**
	 * A single insert of the list's values; the provider's URI is returned unchanged.
	 */
	@Override
	public Uri insertValvilorList(ValvilorList valvilorList, String tag) {
		
		ContentValues values = createContentValues(valvilorList);	

		return contentResolver.insert(ValvilorListsColumns.CONTENT_URI, values);
	}

	@Override
	public int insertListEvents(List<Subscriber> subscribers, int listId) {
		// Dont implement yet
		return 0;
	}

	@Override
	public int insertListSubscribers(List<Subscriber> subscribers, int listId) {
		// Dont implement yet
		return 0;
	}

	/**
	 * Only is_subscribed is written, as a Boolean, for rows matching list_id. A null or empty id
	 * skips the update and returns 0.
	 */
	@Override
	public int updateValvilorList(String listId, boolean isSubscribed) {
		
		int updateList = 0;
		
		if (!TextUtils.isEmpty(listId)) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("is_subscribed", isSubscribed);
			updateList = contentResolver.update(ValvilorListsColumns.CONTENT_URI, contentValues, "list_id=?", new String[] {listId});
		}
		
		return updateList;
	}
	
	/**
	 * tag must not be null. A tag of "popular" in any case adds has_popular_tag = 1, "friends"
	 * adds has_friend_tag = 1, and any other tag adds neither. Example: tag "Popular" gives every
	 * list in the batch the popular flag.
	 */
	@Override
	public int bulkInsertValvilorLists(List<ValvilorList> valvilorLists, String tag) {

		ContentValues[] values = new ContentValues[valvilorLists.size()];
		for (int i = 0; i < valvilorLists.size(); i++) {

			ValvilorList valvilorList = valvilorLists.get(i);
			ContentValues contentValues = createContentValues(valvilorList);
			
			if (tag.equalsIgnoreCase("popular")) {
				contentValues.put("has_popular_tag", 1);
			} else if (tag.equalsIgnoreCase("friends")) {
				contentValues.put("has_friend_tag", 1); 
			}
			
			values[i] = contentValues;
		}
		return contentResolver.bulkInsert(ValvilorListsColumns.CONTENT_URI, values);
	}

	/**
	 * The tag picks the filter: "popular" and "friends" pick their flag columns, and the empty
	 * string picks subscribed lists. Any other tag leaves the cursor null and returns an empty
	 * list. tag must not be null.
	 */
	@Override
	public List<ValvilorList> getAllValvilorLists(String tag) {

		Cursor cursor = null;
		if (tag.equalsIgnoreCase("popular")) {
			cursor = getValvilorListsCursor("valvilor_lists.has_popular_tag=?", new String[] {"1"}, null);
		} else if (tag.equalsIgnoreCase("friends")) {
			cursor = getValvilorListsCursor("valvilor_lists.has_friend_tag=?", new String[] {"1"}, null);
		} else if (tag.equalsIgnoreCase("")) {
			cursor = getValvilorListsCursor("valvilor_lists.is_subscribed=?", new String[] {"1"}, null);
		}

		ArrayList<ValvilorList> valvilorLists = new ArrayList<ValvilorList>();
		if (cursor != null) {
			valvilorLists.ensureCapacity(cursor.getCount());
			if (cursor.moveToFirst()) {
				do {
					ValvilorList valvilorList = createValvilorList(cursor);
					valvilorLists.add(valvilorList);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return valvilorLists;
	}

	@Override
	public void deleteAllValvilorLists() {

	}

	/**
	 * Queries lists/{id}/subscribers with no projection, selection or sort. Unlike the event
	 * methods it does not check id, and it returns an empty list rather than null.
	 */
	@Override
	public List<Subscriber> getListsSubscriberById(int id){
		
		List<Subscriber> subscribers = new ArrayList<Subscriber>();
		
		Uri SubscribersUri = buildListsSubscribersUri(id);
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(SubscribersUri, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				Subscriber subscriber = createSubscriber(cursor);
				subscribers.add(subscriber);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return subscribers;
	}
	
	@Override
	public List<Event> getListsEventById(int id) {
		return null;
	}

	/**
	 * Same shape as getAnnouncementsCursor but targets the announcement-by-id URI; the filter
	 * comes entirely from the selection.
	 */
	private Cursor getAnnouncementCursor(String selection, String[] selectionArgs,
			String sortOrder) {

		return contentResolver.query(AnnouncementsColumns.ANNOUNCEMENT_BY_ANNOUNCEMENT_ID_URI, null,
				selection, selectionArgs, sortOrder);
	}

	@Override
	public Cursor getAnnouncementsCursor(String selection, String[] selectionArgs,
			String sortOrder) {

		return contentResolver.query(AnnouncementsColumns.CONTENT_URI, null, selection,
				selectionArgs, sortOrder);
	}

	/**
	 * The id becomes the last path segment. Example: id 7 gives CONTENT_URI/7.
	 */
	@Override
	public Cursor getAnnouncementIdCursor(int id, String selection, String[] selectionArg,
			String sortOrder) {

		Uri announcementUri = AnnouncementsColumns.CONTENT_URI.buildUpon()
				.appendPath("" + id).build();
		return contentResolver.query(announcementUri, null, selection, selectionArg, sortOrder);

	}

	/**
	 * Always queries EVENT_BY_EVENT_ID_URI. eventId is not added to the URI, so callers must pass
	 * the id in the selection, as getEvent does.
	 */
	@Override
	public Cursor getEventCursor(String eventId, String selection,
			String[] selectionArgs, String sortOrder) {
		
		return contentResolver.query(EventsColumns.EVENT_BY_EVENT_ID_URI,
				null, selection, selectionArgs, sortOrder);
	}

	/**
	 * Targets EVENTS_USER_URI, the same URI insertEvent writes event rows to.
	 */
	private Cursor getEventsUserCursor(String selection,
			String[] selectionArgs, String sortOrder) {

		return contentResolver.query(EventsColumns.EVENTS_USER_URI, null,
				selection, selectionArgs, sortOrder);
	}

	@Override
	public Cursor getSubscriberCursor(String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	/**
	 * Queries events/{id}/images; the row id of the event goes in the path.
	 */
	private Cursor getEventAttendeesPicturesCursor(int id, String selection,
			String[] selectionArgs, String sortOrder) {

		Uri theEventPicturesUri = buildEventsAttendeesPicturesUri(id);
		return contentResolver.query(theEventPicturesUri, null, selection,
				selectionArgs, sortOrder);
	}

	/**
	 * Queries events/{id}/comments; getEventComments passes create_at as the sort.
	 */
	private Cursor getEventCommentsCursor(int id, String selection,
			String[] selectionArgs, String sortOrder) {

		Uri theEventCommentsUri = buildEventsCommentsUri(id);
		return contentResolver.query(theEventCommentsUri, null, selection,
				selectionArgs, sortOrder);
	}

	/**
	 * Queries events/{id}/Latest_Comments; the segment is case-sensitive and must match the
	 * provider's path.
	 */
	private Cursor getEventLatestCommentCursor(int id, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Uri theEventCommentsUri = buildEventsLatestCommentsUri(id);
		return contentResolver.query(theEventCommentsUri, null, selection,
				selectionArgs, sortOrder);
	}
	
	/**
	 * Queries events/{id}/subscribers; getEventAttendees adds the displayed filter through the
	 * selection.
	 */
	private Cursor getEventAttendeesCursor(int id, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Uri eventAttendeesUri = buildEventsAttendeesUri(id);
		return contentResolver.query(eventAttendeesUri, null, selection,
				selectionArgs, sortOrder);
	}

	@Override
	public Cursor getCommentCursor(String selection, String[] selectionArgs,
			String sortOrder) {
		
		return contentResolver.query(CommentsColumns.CONTENT_URI, null, selection,
				selectionArgs, sortOrder);
	}

	@Override
	public Cursor getValvilorListsCursor(String selection,
			String[] selectionArgs, String sortOrder) {
		
		return contentResolver.query(ValvilorListsColumns.CONTENT_URI, null, selection,
				selectionArgs, sortOrder);
	}

	@Override
	public Cursor getPlaceCursor(String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public Cursor getImageCursor(String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	/**
	 * Deletes on BASE_CONTENT_URI/Clear_all with no selection. Which tables are emptied depends on
	 * the provider, and its count is returned.
	 */
	@Override
	public int clearAllData() {


		Uri clearAllUri = EventsColumns.BASE_CONTENT_URI.buildUpon()
				.appendPath("Clear_all").build();
		return contentResolver.delete(clearAllUri, null, null);
	}

	/**
	 * Every named column is looked up by name; getColumnIndex returns -1 for a column the cursor
	 * lacks. When both _id and list_id are non-null, list_id wins because it is applied second.
	 */
	@Override
	public ValvilorList createValvilorList(Cursor cursor) {

		final int idIndex = cursor
				.getColumnIndex("_id");
		final int listIdIndex = cursor
				.getColumnIndex("list_id");
		final int nameIndex = cursor
				.getColumnIndex("list_name");
		final int createdAtIndex = cursor
				.getColumnIndex("created_at");
		final int isSubscribedIndex = cursor
				.getColumnIndex("is_subscribed");

		ValvilorList valvilorList = new ValvilorList();

		if (!cursor.isNull(idIndex)) {
			valvilorList.setListId(cursor.getString(idIndex));
		}
		if (!cursor.isNull(listIdIndex)) {
			valvilorList.setListId(cursor.getString(listIdIndex));
		}
		if (!cursor.isNull(nameIndex)) {
			valvilorList.setName(cursor.getString(nameIndex));
		}
		if (!cursor.isNull(createdAtIndex)) {
			valvilorList.setCreatedAt(cursor.getString(createdAtIndex));
		}
		if (!cursor.isNull(isSubscribedIndex)) {
			// Only the value 1 maps to true; 0 and any other number give false.
			valvilorList.setSubscribed(cursor.getInt(isSubscribedIndex) == 1 ? true : false);
		}

		return valvilorList;
	}

	/**
	 * Reads the comment columns and then builds the owner from the same row. The cursor must
	 * therefore also carry full_name, facebook_id, thumb, large and square, as a join of comments,
	 * subscribers and images would.
	 */
	@Override
	public Comment createComment(Cursor cursor) {

		int commentIdColumnIndex = cursor
				.getColumnIndex("comment_id");
		int messageColumnIndex = cursor
				.getColumnIndex("message");
		int createAtColumnIndex = cursor
				.getColumnIndex("create_at");
		int updateAtColumnIndex = cursor
				.getColumnIndex("update_at");
		int eventIdColumnIndex = cursor
				.getColumnIndex("event_id");
	
		Comment comment = new Comment();

		if (!cursor.isNull(commentIdColumnIndex)) {
			comment.setCommentId(cursor.getString(commentIdColumnIndex));
		}
		if (!cursor.isNull(messageColumnIndex)) {
			comment.setMessage(cursor.getString(messageColumnIndex));
		}
		if (!cursor.isNull(createAtColumnIndex)) {
			comment.setCreatedAt(cursor.getString(createAtColumnIndex));
		}
		if (!cursor.isNull(updateAtColumnIndex)) {
			comment.setUpdatedAt(cursor.getString(updateAtColumnIndex));
		}
		if (!cursor.isNull(eventIdColumnIndex)) {
			comment.setEventId(cursor.getString(eventIdColumnIndex));
		}

		// The user object is always set, even when every subscriber column in the row is null.
		Subscriber subscriber = createSubscriber(cursor);
		comment.setUser(subscriber);
		
		return comment;
	}

	/**
	 * Reads back only the name, facebook_id and image columns; subscriber_id, email, is_active and
	 * is_friend, which createContentValues writes, are not restored.
	 */
	private Subscriber createSubscriber(Cursor cursor) {

		final int subscriberFullNameColumnIndex = cursor
				.getColumnIndex("full_name");
		final int subscriberFacebookIdColumnIndex = cursor
				.getColumnIndex("facebook_id");

		Subscriber subscriberUser = new Subscriber();
		if (!cursor.isNull(subscriberFullNameColumnIndex)) {
			subscriberUser.setFullName(cursor
					.getString(subscriberFullNameColumnIndex));
		}
		if (!cursor.isNull(subscriberFacebookIdColumnIndex)) {
			subscriberUser.setFacebookId(cursor
					.getString(subscriberFacebookIdColumnIndex));
		}
		Image userImage = createImage(cursor);
		subscriberUser.setImage(userImage);

		return subscriberUser;
	}

	/**
	 * Each column is copied only when non-null, so absent values keep the Event defaults. Flag
	 * columns map 1 to true and anything else to false.
	 */
	@Override
	public Event createEvent(Cursor cursor) {

		// The row id is read from the first column of the cursor.
		final int idColumnIndex = 0;
		final int eventIdColumnIndex = cursor
				.getColumnIndex("event_id");
		final int eventNameColumnIndex = cursor
				.getColumnIndex("event_name");
		final int eventDescriptionColumnIndex = cursor
				.getColumnIndex("description");
		final int eventExternalUIDColumnIndex = cursor
				.getColumnIndex("external_uid");
		final int eventCreatorIdColumnIndex = cursor
				.getColumnIndex("creator_id");
		final int eventiOSidColumnIndex = cursor
				.getColumnIndex("ios_id");
		final int eventStartTimeColumnIndex = cursor
				.getColumnIndex("start_time");
		final int eventEndTimeColumnIndex = cursor
				.getColumnIndex("end_time");
		final int eventFlagColumnIndex = cursor
				.getColumnIndex("flag");
		final int eventIsAllDayColumnIndex = cursor
				.getColumnIndex("is_all_day");
		final int eventIsAttendingColumnIndex = cursor
				.getColumnIndex("is_attending");
		final int eventIsFriendsAttendingColumnIndex = cursor
				.getColumnIndex("friends_attending");
		final int eventAttendantsCountColumnIndex = cursor
				.getColumnIndex("attendants_count");
		final int eventPostsCountColumnIndex = cursor
				.getColumnIndex("posts_count");
		final int eventFriendsCountColumnIndex = cursor
				.getColumnIndex("friends_count");
		
		Event event = new Event();
		if (!cursor.isNull(idColumnIndex)) {
			event.setId(cursor.getInt(idColumnIndex));
		}
		if (!cursor.isNull(eventIdColumnIndex)) {
			event.setEventId(cursor.getString(eventIdColumnIndex));
		}
		if (!cursor.isNull(eventNameColumnIndex)) {
			event.setName(cursor.getString(eventNameColumnIndex));
		}
		if (!cursor.isNull(eventDescriptionColumnIndex)) {
			event.setDescription(cursor
					.getString(eventDescriptionColumnIndex));
		}
		if (!cursor.isNull(eventExternalUIDColumnIndex)) {
			event.setExternalUID(cursor
					.getString(eventExternalUIDColumnIndex));
		}
		if (!cursor.isNull(eventCreatorIdColumnIndex)) {
			event.setCreatorId(cursor
					.getString(eventCreatorIdColumnIndex));
		}
		if (!cursor.isNull(eventiOSidColumnIndex)) {
			event.setiOSid(cursor.getString(eventiOSidColumnIndex));
		}
		if (!cursor.isNull(eventStartTimeColumnIndex)) {
			event.setStartTime(cursor.getString(eventStartTimeColumnIndex));
		}
		if (!cursor.isNull(eventEndTimeColumnIndex)) {
			event.setEndTime(cursor.getString(eventEndTimeColumnIndex));
		}
		if (!cursor.isNull(eventFlagColumnIndex)) {
			event.setFlag(cursor.getInt(eventFlagColumnIndex) == 1);
		}
		if (!cursor.isNull(eventIsAttendingColumnIndex)) {
			event.setAttending(cursor.getInt(eventIsAttendingColumnIndex) == 1);
		}
		if (!cursor.isNull(eventIsAllDayColumnIndex)) {
			event.setAllDay(cursor.getInt(eventIsAllDayColumnIndex) == 1);
		}
		if (!cursor.isNull(eventIsFriendsAttendingColumnIndex)) {
			event.setFriendsAttending(cursor.getInt(eventIsFriendsAttendingColumnIndex) == 1);
		}
		if (!cursor.isNull(eventAttendantsCountColumnIndex)) {
			event.setAttendantsCount(cursor.getInt(eventAttendantsCountColumnIndex));
		}
		if (!cursor.isNull(eventAttendantsCountColumnIndex)) {
			event.setAttendantsCount(cursor.getInt(eventAttendantsCountColumnIndex));
		}
		if (!cursor.isNull(eventPostsCountColumnIndex)) {
			event.setPostsCount(cursor.getInt(eventPostsCountColumnIndex));
		}
		if (!cursor.isNull(eventFriendsCountColumnIndex)) {
			event.setFriendsCount(cursor.getInt(eventFriendsCountColumnIndex));
		}
		
		// Image, place and list are always non-null objects, even when the joined row has no
		// matching image, place or list.
		Image image = createImage(cursor);
		event.setImage(image);
		
		Place place = createPlace(cursor);
		event.setPlace(place);
		
		ValvilorList list = createList(cursor);
		event.setList(list);
		
		return event;
	}

	/**
	 * Only the list name is restored; the list's id and other columns are not read from the event
	 * row.
	 */
	private ValvilorList createList(Cursor cursor) {
		final int listNameIndex = cursor.getColumnIndex("list_name");
		
		ValvilorList list = new ValvilorList();
		if (!cursor.isNull(listNameIndex)) {
			list.setName(cursor.getString(listNameIndex));
		}
		
		return list;
	}

	/**
	 * Latitude or longitude that is null stays 0. The location is always a two-element array with
	 * latitude first, the order createContentValues(Place) writes.
	 */
	private Place createPlace(Cursor cursor) {

		final int placeNameIndex = cursor
				.getColumnIndex("name");
		final int placeLatitudeIndex = cursor.getColumnIndex("latitude");
		final int placeLongitudeIndex = cursor.getColumnIndex("longitude");
		
		Place place = new Place();
		double latitude = 0;
		double longitude = 0;
		if (!cursor.isNull(placeNameIndex)) {
			place.setName(cursor
					.getString(placeNameIndex));
		}
		if (!cursor.isNull(placeLatitudeIndex)) {
			latitude = cursor.getDouble(placeLatitudeIndex);
		}
		if (!cursor.isNull(placeLongitudeIndex)) {
			longitude = cursor.getDouble(placeLongitudeIndex);
		}
		place.setLocation(new double[]{latitude, longitude});

		return place;
	}

	/**
	 * Copies each non-null column into the Announcement. is_read maps 1 to true and anything else
	 * to false.
	 */
	@Override
	public Announcement createAnnouncement(Cursor cursor) {
		
		final int idIndex = cursor
				.getColumnIndex("_id");
		final int announcementIdIndex = cursor
				.getColumnIndex("announcement_id");
		final int titleIndex = cursor
				.getColumnIndex("title");
		final int contentIndex = cursor
				.getColumnIndex("content");
		final int senderIndex = cursor
				.getColumnIndex("sender");
		final int createdAtIndex = cursor
				.getColumnIndex("created_at");
		final int readAtIndex = cursor
				.getColumnIndex("read_at");
		final int isReadIndex = cursor
				.getColumnIndex("is_read");

		Announcement announcement = new Announcement();
		if (!cursor.isNull(announcementIdIndex)) {
			announcement.setAnnouncementId(cursor.getString(announcementIdIndex));
		}
		if (!cursor.isNull(titleIndex)) {
			announcement.setTitle(cursor.getString(titleIndex));
		}
		if (!cursor.isNull(contentIndex)) {
			announcement.setContent(cursor.getString(contentIndex));
		}
		if (!cursor.isNull(senderIndex)) {
			announcement.setSender(cursor.getString(senderIndex));
		}
		if (!cursor.isNull(createdAtIndex)) {
			announcement.setCreateAtWithoutConversion(cursor.getString(createdAtIndex));
		}
		if (!cursor.isNull(readAtIndex)) {
			announcement.setReadAtWithoutConversion(cursor.getString(readAtIndex));
		}
		if (!cursor.isNull(isReadIndex)) {
			announcement.setRead(cursor.getInt(isReadIndex) == 1 ? true : false );
		}
				
		return announcement;
	}

	/**
	 * The square column fills the normal field, mirroring createContentValues(Image), which writes
	 * getNormal into square.
	 */
	private Image createImage(Cursor cursor) {

		final int imageThumbIndex = cursor
				.getColumnIndex("thumb");
		final int imageLargeIndex = cursor
				.getColumnIndex("large");
		final int imageSquareIndex = cursor
				.getColumnIndex("square");
		
		Image image = new Image();
		if (!cursor.isNull(imageThumbIndex)) {
			image.setThumb(cursor.getString(imageThumbIndex));
		}
		if (!cursor.isNull(imageLargeIndex)) {
			image.setLarge(cursor.getString(imageLargeIndex));
		}
		if (!cursor.isNull(imageSquareIndex)) {
			image.setNormal(cursor.getString(imageSquareIndex));
		}
		
		return image;
	}
	
	/**
	 * announcement_id is added only when non-empty. Every other key is always put, even with a
	 * null value, so an update also writes nulls into those columns.
	 */
	private ContentValues createContentValues(Announcement announcement) {
		
		ContentValues values = new ContentValues();
		
		if (!TextUtils.isEmpty(announcement.getAnnouncementId())) {
			values.put("announcement_id", announcement.getAnnouncementId());
		}
		values.put("title", announcement.getTitle());
		values.put("content", announcement.getContent());
		values.put("sender", announcement.getSender());
		values.put("created_at", announcement.getCreatedAt());
		values.put("read_at", announcement.getReadAt());
		values.put("is_read", announcement.isRead());
		
		return values;
	}
	
	/**
	 * Holds no place_id, image_id or list_id; insertEvent adds those through back-references.
	 * facebook_id is written here but createEvent does not read it back.
	 */
	private ContentValues createContentValues(Event event) {

		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(event.getEventId())) {
			values.put("event_id", event.getEventId());
		}

		values.put("event_name", event.getName());
		values.put("description", event.getDescription());
		values.put("external_uid", event.getExternalUID());
		values.put("facebook_id", event.getFacebookId());
		values.put("creator_id", event.getCreatorId());
		values.put("ios_id", event.getiOSid());
		values.put("start_time", event.getStartTime());
		values.put("end_time", event.getEndTime());
		values.put("flag", event.isFlag());
		values.put("is_all_day", event.isAllDay());
		values.put("is_attending", event.isAttending());
		values.put("friends_attending", event.isFriendsAttending());
		values.put("attendants_count", event.getAttendantsCount());
		values.put("posts_count", event.getPostsCount());
		values.put("friends_count", event.getFriendsCount());

		return values;
	}
	
	/**
	 * Latitude and longitude are written only when the location has at least two entries: index 0
	 * is latitude and index 1 is longitude.
	 */
	private ContentValues createContentValues(Place place) {

		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(place.getPlaceId())) {
			values.put("place_id", place.getPlaceId());
		}
		values.put("BID", place.getBid());
		values.put("facebook_id", place.getFacebookId());
		values.put("name", place.getName());
		values.put("room", place.getRoomName());
		
		double[] locations = place.getLocation();
		if (locations != null && locations.length >= 2) {
			values.put("latitude", locations[0]);
			values.put("longitude", locations[1]);
		}

		return values;
	}
	
	/**
	 * is_subscribed is written as a Boolean, which createValvilorList reads back by comparing with
	 * 1.
	 */
	private ContentValues createContentValues(ValvilorList list) {

		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(list.getListId())) {
			values.put("list_id", list.getListId());
		}
		
		values.put("list_name", list.getName());
		values.put("external", list.getExternal());
		values.put("feed_url", list.getFeedUrl());
		values.put("created_at", list.getCreatedAt());
		values.put("users_count", list.getUsersCount());
		values.put("friends_count", list.getFriendsCount());
		values.put("is_subscribed", list.isSubscribed());

		return values;
	}
	
	/**
	 * The image's normal field is stored under square; image_id is included only when non-empty,
	 * and the insert paths set it before calling this.
	 */
	private ContentValues createContentValues(Image image) {

		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(image.getImageId())) {
			values.put("image_id", image.getImageId());
		}
		values.put("thumb", image.getThumb());
		values.put("large", image.getLarge());
		values.put("square", image.getNormal());

		return values;
	}
	
	/**
	 * No image_id key here; each insert path that writes a subscriber supplies it through a
	 * back-reference.
	 */
	private ContentValues createContentValues(Subscriber subscriber) {
		
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(subscriber.getSubscriberId())) {
			values.put("subscriber_id", subscriber.getSubscriberId());
		}
		values.put("full_name", subscriber.getFullName());
		values.put("email", subscriber.getEmail());
		values.put("facebook_id", subscriber.getFacebookId());
		values.put("is_active", subscriber.isActive());
		values.put("is_friend", subscriber.isFriend());
		
		return values;
	}

	/**
	 * event_id and subscriber_id are left out; callers add them as plain values or
	 * back-references.
	 */
	private ContentValues createContentValues(Comment comment) {

		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(comment.getCommentId())) {
			values.put("comment_id", comment.getCommentId());
		}
		values.put("message", comment.getMessage());
		values.put("create_at", comment.getCreatedAt());
		values.put("update_at", comment.getUpdatedAt());

		return values;
	}
	
	/**
	 * Concatenation with "" turns id into its decimal text. Example: id 12 gives
	 * ValvilorListsColumns.CONTENT_URI/12/subscribers.
	 */
	public static Uri buildListsSubscribersUri(int id) {
		return ValvilorListsColumns.CONTENT_URI.buildUpon().appendPath(
				"" + id + "").appendPath("subscribers")
				.build();
	}
	
	/**
	 * Example: id 5 gives EventsColumns.CONTENT_URI/5/images.
	 */
	public static Uri buildEventsAttendeesPicturesUri(int id) {
		return EventsColumns.CONTENT_URI
				.buildUpon().appendPath("" + id + "")
				.appendPath("images").build();
	}
	
	public static Uri buildEventsCommentsUri(int id) {
		return EventsColumns.CONTENT_URI
				.buildUpon().appendPath("" + id + "")
				.appendPath("comments").build();
	}
	
	public static Uri buildEventsLatestCommentsUri(int id) {
		return EventsColumns.CONTENT_URI
				.buildUpon().appendPath("" + id + "")
				.appendPath("Latest_Comments").build();
	}
	
	public static Uri buildEventsAttendeesUri(int id) {
		return EventsColumns.CONTENT_URI
				.buildUpon().appendPath("" + id + "")
				.appendPath("subscribers").build();
	}

	/**
	 * SQL table expressions for joined queries. LEFT OUTER JOIN keeps a left row with no match and
	 * fills the joined columns with null, which is why the create* methods check isNull column by
	 * column.
	 */
	public interface Joins {
		/**
		 * Joins subscribers to their list memberships and images on the joined tables' _id and
		 * subscriber_id keys.
		 */
		String SUBSCRIBERS_JOIN_LISTS_SUBSCRIBERS_IMAGES = "subscribers LEFT OUTER JOIN "
				+ "lists_subscribers ON subscribers._id=lists_subscribers.subscriber_id"
				+ " LEFT OUTER JOIN images ON subscribers.image_id=images._id";
		String SUBSCRIBERS_JOIN_EVENTS_SUBSCRIBERS_IMAGES = "subscribers LEFT OUTER JOIN "
				+ "events_subscribers ON subscribers._id=events_subscribers.subscriber_id"
				+ " LEFT OUTER JOIN images ON subscribers.image_id=images._id";
		/**
		 * Each comment row carries its owner's columns and the owner's image columns, the shape
		 * that createComment and createSubscriber read.
		 */
		String COMMENTS_JOIN_SUBSCRIBERS_IMAGES = "comments LEFT OUTER JOIN subscribers"
				+ " ON comments.subscriber_id=subscribers._id LEFT OUTER JOIN images"
				+ " ON subscribers.image_id=images._id";
		String EVENTS_JOIN_PLACES = "events"
				+ " LEFT OUTER JOIN places ON"
				+ " events.place_id=places._id";
		/**
		 * Brings an event's list, place and image columns into one row, the shape that createEvent
		 * reads through createList, createPlace and createImage.
		 */
		String EVENTS_JOIN_LISTS_PLACES_IMAGES = "events"
				+ " LEFT OUTER JOIN valvilor_lists"
				+ " ON events.list_id=valvilor_lists._id"
				+ " LEFT OUTER JOIN places ON"
				+ " events.place_id=places._id"
				+ " LEFT OUTER JOIN images ON"
				+ " events.image_id=images._id";
	}
		
}
