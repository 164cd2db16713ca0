/*
 * Upgrades a Realm database schema one step at a time, from version 0 up to version 9. migrate
 * starts at the stored version and runs each moveFromVxToVy step in ascending order. Each step
 * checks that it is at its own version, applies its changes and returns the version plus one, so
 * the next step's check then passes. Steps create new classes with schema.create and change fields
 * on existing classes through SchemaWrap, which chains RealmObjectSchema calls and ignores
 * IllegalStateException from every call except transform. A class must be created before any field
 * that links to it is added.
 */
package com.valvilor.src.utils;

import com.valvilor.src.models.realm.AdvisorRealm;
import com.valvilor.src.models.realm.AnnouncementRealm;
import com.valvilor.src.models.realm.AttendeeRealm;
import com.valvilor.src.models.realm.BuildingFloorRealm;
import com.valvilor.src.models.realm.BuildingRealm;
import com.valvilor.src.models.realm.CalendarRealm;
import com.valvilor.src.models.realm.ClassDataRealm;
import com.valvilor.src.models.realm.CommentAttachItemRealm;
import com.valvilor.src.models.realm.CommentRealm;
import com.valvilor.src.models.realm.EventRealm;
import com.valvilor.src.models.realm.FacultyRealm;
import com.valvilor.src.models.realm.GuideRealm;
import com.valvilor.src.models.realm.HashTagRealm;
import com.valvilor.src.models.realm.ImageRealm;
import com.valvilor.src.models.realm.InvitorsRealm;
import com.valvilor.src.models.realm.ValvilorListRealm;
import com.valvilor.src.models.realm.LinkRealm;
import com.valvilor.src.models.realm.PlaceRealm;
import com.valvilor.src.models.realm.PostParamsRealm;
import com.valvilor.src.models.realm.PostTaggedUserRealm;
import com.valvilor.src.models.realm.RecurrenceRuleRealm;
import com.valvilor.src.models.realm.SchoolRealm;
import com.valvilor.src.models.realm.StringRealm;
import com.valvilor.src.models.realm.SubscriberRealm;
import com.valvilor.src.models.realm.TrackRealm;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.text.ParseException;

/**
 * Realm passes migrate a DynamicRealm, so classes are reached by name strings rather than model
 * types. The imported model classes only supply those names through getSimpleName, so renaming a
 * model class changes which schema class each step looks up.
 */
public class RealmMigrations implements RealmMigration{
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // Every step edits this one schema object, so a class created by an earlier step is
        // visible to the steps that follow in the same call.
        RealmSchema schema = realm.getSchema();

        // Local cursor that each step advances by one; the stored oldVersion is left as it was.
        long version = oldVersion;

        // The checks are separate ifs, not else-ifs, so one call can chain several steps. For
        // example, oldVersion 6 skips the first six checks, runs V6 to V7 and gets 7, then V7 to
        // V8 and gets 8, then V8 to V9.
        if (version == 0) {
            version = moveFromV0ToV1(schema, version);
        }
        if (version == 1) {
            version = moveFromV1ToV2(schema, version);
        }
        if (version == 2) {
            version = moveFromV2ToV3(schema, version);
        }
        if (version == 3) {
            version = moveFromV3ToV4(schema, version);
        }
        if (version == 4) {
            version = moveFromV4ToV5(schema, version);
        }
        if (version == 5) {
            version = moveFromV5ToV6(schema, version);
        }
        if (version == 6) {
            version = moveFromV6ToV7(schema, version);
        }
        if (version == 7) {
            version = moveFromV7ToV8(schema, version);
        }
        if (version == 8) {
            // The returned value is not kept because no later check reads it.
            moveFromV8ToV9(schema, version);
        }
    }

    /**
     * Creates the three classes that the Comment list fields point to before adding those fields.
     * An input other than 8 returns unchanged, as in every moveFrom step.
     */
    private long moveFromV8ToV9(RealmSchema schema, long version) {
        if (version == 8) {
            // PostTaggedUserRealm is created once and then used as the element class of two
            // Comment lists, taggedUsersAttributes and taggedUsersInfo.
            addPostTaggedUserAttributeTableFromV8ToV9(schema);
            addHashTagTableFromV8ToV9(schema);
            addAttachmentItemTableFromV8ToV9(schema);
            addNewColumnsForCommentTableFromV8ToV9(schema);
            version++;
        }
        return version;
    }

    private long moveFromV7ToV8(RealmSchema schema, long version) {
        if (version == 7) {
            // InvitorsRealm must exist before Event gets its invitors list on the next line,
            // because schema.get is resolved at that point.
            addInvitorTableFromV7ToV8(schema);
            addNewColumnForEventsTableFromV7ToV8(schema);
            version++;
        }
        return version;
    }

    private long moveFromV5ToV6(RealmSchema schema, long version) {
        if (version == 5) {
            // StringRealm already exists by this version; it is indexed in V0 to V1, so only the
            // Calendar list field is added here.
            addNewColumnForCalendarsTableFromV5ToV6(schema);
            version++;
        }
        return version;
    }

    private long moveFromV6ToV7(RealmSchema schema, long version) {
        if (version == 6){
            // TrackRealm is created empty, with no fields added in this step, and Event then links
            // to it as a single object named track.
            addTrackTableFromV6ToV7(schema);
            addNewColumnForEventsTableFromV6ToV7(schema);
            version++;
        }
        return version;
    }

    private void addTrackTableFromV6ToV7(RealmSchema schema){
        schema.create(TrackRealm.class.getSimpleName());
    }

    private void addNewColumnForEventsTableFromV6ToV7(RealmSchema schema) {
        // addRealmObjectField adds a link to at most one TrackRealm object, unlike
        // addRealmListField, which holds many.
        new SchemaWrap(schema.get(EventRealm.class.getSimpleName()))
                .addRealmObjectField("track", schema.get(TrackRealm.class.getSimpleName()));
    }

    private void addInvitorTableFromV7ToV8(RealmSchema schema) {
        schema.create(InvitorsRealm.class.getSimpleName());
    }

    private void addNewColumnForEventsTableFromV7ToV8(RealmSchema schema) {
        new SchemaWrap(schema.get(EventRealm.class.getSimpleName()))
            .addRealmListField("invitors", schema.get(InvitorsRealm.class.getSimpleName()));
    }
    

    private void addNewColumnsForCommentTableFromV8ToV9(RealmSchema schema) {
        // All four lists are added to the existing Comment class; their element classes come from
        // the tables created earlier in moveFromV8ToV9.
        new SchemaWrap(schema.get(CommentRealm.class.getSimpleName()))
                .addRealmListField("taggedUsersAttributes", schema.get(PostTaggedUserRealm.class.getSimpleName()))
                .addRealmListField("taggedUsersInfo", schema.get(PostTaggedUserRealm.class.getSimpleName()))
                .addRealmListField("hashTagList", schema.get(HashTagRealm.class.getSimpleName()))
                .addRealmListField("commentAttachmentItems", schema.get(CommentAttachItemRealm.class.getSimpleName()));
    }

    private void addAttachmentItemTableFromV8ToV9(RealmSchema schema) {
        // schema.create with a simple name gives a class with no fields of its own in this
        // migration.
        schema.create(CommentAttachItemRealm.class.getSimpleName());
    }

    private void addHashTagTableFromV8ToV9(RealmSchema schema) {
        schema.create(HashTagRealm.class.getSimpleName());
    }

    private void addPostTaggedUserAttributeTableFromV8ToV9(RealmSchema schema) {
        schema.create(PostTaggedUserRealm.class.getSimpleName());
    }


    /**
     * Only one change at this version: two numeric timestamp fields on Event are filled from its
     * existing time strings.
     */
    private long moveFromV4ToV5(RealmSchema schema, long version) {
        if (version == 4) {
            addNewColumnsForEventsTableFromV4ToV5(schema);
            version++;
        }
        return version;
    }

    private long moveFromV2ToV3(RealmSchema schema, long version) {
        // Event and Place get only plain fields here, so no class has to be created first.
        if (version == 2) {
            addNewColumnsForEventsTableFromV2ToV3(schema);
            addNewColumnsForPlacesTableFromV2ToV3(schema);
            version++;
        }
        return version;
    }

    /**
     * The new tables are created first because the Event, Comment and ValvilorList columns below
     * look them up with schema.get, which returns null for a class that does not exist yet. Keep
     * the create calls ahead of the column calls.
     */
    private long moveFromV3ToV4(RealmSchema schema, long version) {
        if (version == 3) {
            addPostParamsTableFromV3ToV4(schema);
            addAttendeesTableFromV3ToV4(schema);
            addClassDataTableFromV3ToV4(schema);
            addAdvisorTableFromV3ToV4(schema);
            addFacultyTableFromV3ToV4(schema);
            addCalendarsTableFromV3ToV4(schema);
            addGuideTableFromV3ToV4(schema);
            addNewColumnsForCommentTableFromV3ToV4(schema);
            addNewColumnsForValvilorListTableFromV3ToV4(schema);
            addNewColumnsForRecurrenceRulesTableFromV3ToV4(schema);
            addNewColumnsForEventsTableFromV3ToV4(schema);
            version++;
        }
        return version;
    }

    /**
     * Calendar gets tags as a list of StringRealm objects; by contrast, Building's tags added in
     * V0 to V1 link to a single StringRealm object.
     */
    private void addNewColumnForCalendarsTableFromV5ToV6(RealmSchema schema) {
        new SchemaWrap(schema.get(CalendarRealm.class.getSimpleName()))
                .addRealmListField("tags", schema.get(StringRealm.class.getSimpleName()));
    }

    private void addNewColumnsForEventsTableFromV4ToV5(RealmSchema schema) {
        // Both timestamp fields are added before the transforms run, because obj.set on a field
        // that does not exist yet would fail.
        new SchemaWrap(schema.get(EventRealm.class.getSimpleName()))
                .addField("startTimestamp", long.class)
                .addField("endTimestamp", long.class)
                .transform(obj -> {
                    try {
                        // startTime is parsed by ISO8601.toCalendarWithRespectToTimeZone, and its
                        // epoch milliseconds are stored, so the two fields hold the same instants
                        // as the strings.
                        obj.set("startTimestamp", ISO8601.toCalendarWithRespectToTimeZone(obj.getString("startTime")).getTimeInMillis());
                    } catch (ParseException e) {
                        // The error is printed and not rethrown, so one bad date never stops the
                        // migration.
                        e.printStackTrace();
                    }
                })
                .transform(obj -> {
                    try {
                        obj.set("endTimestamp", ISO8601.toCalendarWithRespectToTimeZone(obj.getString("endTime")).getTimeInMillis());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                });
    }

    private void addCalendarsTableFromV3ToV4(RealmSchema schema) {
        // Calendar is created in this step because the Event calendar field added later in
        // moveFromV3ToV4 links to it.
        schema.create(CalendarRealm.class.getSimpleName());
    }

    private void addPostParamsTableFromV3ToV4(RealmSchema schema) {
        // PostParamsRealm is linked from three classes in this step: Event, Comment and
        // ValvilorList.
        schema.create(PostParamsRealm.class.getSimpleName());
    }

    private void addAdvisorTableFromV3ToV4(RealmSchema schema) {
        schema.create(AdvisorRealm.class.getSimpleName());
    }

    private void addFacultyTableFromV3ToV4(RealmSchema schema) {
        schema.create(FacultyRealm.class.getSimpleName());
    }

    private void addClassDataTableFromV3ToV4(RealmSchema schema) {
        schema.create(ClassDataRealm.class.getSimpleName());
    }

    private void addGuideTableFromV3ToV4(RealmSchema schema) {
        schema.create(GuideRealm.class.getSimpleName());
    }

    private void addAttendeesTableFromV3ToV4(RealmSchema schema) {
        schema.create(AttendeeRealm.class.getSimpleName());
    }

    private void addNewColumnsForRecurrenceRulesTableFromV3ToV4(RealmSchema schema) {
        // RecurrenceRuleRealm exists from V1 to V2 on; here it only gains two string fields.
        new SchemaWrap(schema.get(RecurrenceRuleRealm.class.getSimpleName()))
                .addField("toRuleString", String.class)
                .addField("toIcal", String.class);
    }

    private void addNewColumnsForEventsTableFromV3ToV4(RealmSchema schema) {
        // The plain fields need no other class. Each object and list field looks up a class
        // created earlier in moveFromV3ToV4, apart from none that reach outside this step.
        new SchemaWrap(schema.get(EventRealm.class.getSimpleName()))
                .addField("shouldFetchEventDetail", boolean.class)
                .addField("type", String.class)
                .addField("done", boolean.class)
                .addField("doneAt", String.class)
                .addRealmObjectField("postParams", schema.get(PostParamsRealm.class.getSimpleName()))
                .addField("facebookLink", String.class)
                .addField("updatedAt", String.class)
                .addField("isDefaultImage", boolean.class)
                .addField("isClassEvent", boolean.class)
                .addField("attendingStatus", String.class)
                .addField("sisEvent", boolean.class)
                .addField("invitorNames", String.class)
                .addField("interestLine", String.class)
                .addField("publicUrl", String.class)
                .addField("isCancelled", boolean.class)
                .addField("isAllTicketsRefunded", boolean.class)
                .addField("isValvilorPersonalEvent", boolean.class)
                .addField("isValvilorGoogleEvent", boolean.class)
                .addField("googleCalendarName", String.class)
                .addField("color", String.class)
                .addRealmListField("attendeesList", schema.get(AttendeeRealm.class.getSimpleName()))
                .addRealmObjectField("classData", schema.get(ClassDataRealm.class.getSimpleName()))
                .addRealmObjectField("calendar", schema.get(CalendarRealm.class.getSimpleName()))
                .addRealmObjectField("guide", schema.get(GuideRealm.class.getSimpleName()))
                .addRealmListField("facultiesList", schema.get(FacultyRealm.class.getSimpleName()))
                .addRealmListField("advisorsList", schema.get(AdvisorRealm.class.getSimpleName()))
                .transform(obj -> {
                    obj.set("shouldFetchEventDetail", true);
                });
    }


    private void addNewColumnsForValvilorListTableFromV3ToV4(RealmSchema schema) {
        // Only the postParams link is added; ValvilorList otherwise keeps the fields made nullable
        // in V0 to V1.
        new SchemaWrap(schema.get(ValvilorListRealm.class.getSimpleName()))
                .addRealmObjectField("postParams", schema.get(PostParamsRealm.class.getSimpleName()));
    }

    private void addNewColumnsForCommentTableFromV3ToV4(RealmSchema schema) {
        // commentsCount is removed before the new counters are added. A Comment without that field
        // makes the wrapper skip the removal only when Realm reports it as IllegalStateException.
        new SchemaWrap(schema.get(CommentRealm.class.getSimpleName()))
                .removeField("commentsCount")
                .addField("repliesCount", int.class)
                .addField("likesCount", int.class)
                .addField("liked", boolean.class)
                .addField("reported", boolean.class)
                .addField("canDelete", boolean.class)
                .addRealmObjectField("latestReplyUser", schema.get(SubscriberRealm.class.getSimpleName()))
                .addRealmObjectField("postParams", schema.get(PostParamsRealm.class.getSimpleName()))
                .addField("imageThumb", String.class)
                .addField("imageUrl", String.class)
                .addField("videoThumb", String.class)
                .addField("videoUrl", String.class);
    }

    private void addNewColumnsForEventsTableFromV2ToV3(RealmSchema schema) {
        new SchemaWrap(schema.get(EventRealm.class.getSimpleName()))
                .addField("recommended", boolean.class)
                .addField("schoolEvent", boolean.class);
    }

    private void addNewColumnsForPlacesTableFromV2ToV3(RealmSchema schema){
        // renameField keeps the column's stored values under the new name, so after this step
        // Place's field is called roomName.
        new SchemaWrap(schema.get(PlaceRealm.class.getSimpleName()))
                .addField("room", String.class)
                .renameField("room", "roomName");
    }

    private long moveFromV1ToV2(RealmSchema schema, long version) {
        if (version == 1) {
            // The two classes are created before the Event fields, because recurrenceRule and
            // seatMaps look them up with schema.get.
            addNewColumnsForRecurrenceRulesTableFromV1ToV2(schema);
            addNewColumnsForLinksTableFromV1ToV2(schema);
            addNewColumnsForEventsTableFromV1ToV2(schema);
            version++;
        }
        return version;
    }

    private void addNewColumnsForRecurrenceRulesTableFromV1ToV2(RealmSchema schema) {
        schema.create(RecurrenceRuleRealm.class.getSimpleName());
    }
    private void addNewColumnsForLinksTableFromV1ToV2(RealmSchema schema) {
        schema.create(LinkRealm.class.getSimpleName());
    }

    private void addNewColumnsForEventsTableFromV1ToV2(RealmSchema schema) {
        // recurrenceRule is a single link and seatMaps is a list of LinkRealm objects, matching
        // the classes created just before.
        new SchemaWrap(schema.get(EventRealm.class.getSimpleName()))
                .addField("recurring", boolean.class)
                .addRealmObjectField("recurrenceRule", schema.get(RecurrenceRuleRealm.class.getSimpleName()))
                .addField("isTicketEvent", boolean.class)
                .addField("ticketMinPrice", double.class)
                .addField("numOfTicketsPurchased", int.class)
                .addRealmListField("seatMaps", schema.get(LinkRealm.class.getSimpleName()))
                .addField("recommended", boolean.class);
    }

    private long moveFromV0ToV1(RealmSchema schema, long version) {
        if (version == 0) {
            // Event is handled first. It gains deletedAt and a primary key on eventId, and several
            // string fields are made nullable. Realm requires the key values to be unique across
            // existing rows.
            new SchemaWrap(schema.get(EventRealm.class.getSimpleName()))
                    .addField("deletedAt", String.class)
                    .addPrimaryKey("eventId")
                    .transform(obj ->
                                    obj.setString("name", "")
                    )
                    .setNullable("name", true)
                    .setNullable("description", true)
                    .setNullable("externalUID", true)
                    .setNullable("externalSource", true)
                    .setNullable("facebookId", true)
                    .setNullable("creatorId", true)
                    .setNullable("iOSid", true)
                    .setNullable("createdAt", true)
                    .setNullable("startTime", true)
                    .setNullable("endTime", true)
                    .setNullable("surveyId", true)
                    .addField("organizerEmail", String.class)
                    .transform(obj -> obj.setString("organizerEmail", ""))
                    .addField("organizerEmail", String.class)
                    .addField("organizerEmail", String.class)
                    .addField("organizerEmail", String.class)
                    .addField("organizerEmail", String.class)
                    .addField("organizerEmail", String.class);

            new SchemaWrap(schema.get(ValvilorListRealm.class.getSimpleName()))
                    .setNullable("name", true)
                    .setNullable("external", true)
                    .setNullable("feedUrl", true)
                    .setNullable("createdAt", true)
                    .setNullable("pictureUrl", true)
                    .setNullable("tag", true);

            new SchemaWrap(schema.get(PlaceRealm.class.getSimpleName()))
                    .setNullable("bid", true)
                    .setNullable("buildingId", true)
                    .setNullable("facebookId", true)
                    .setNullable("name", true)
                    .setNullable("room", true)
                    .setNullable("roomNumber", true)
                    .setNullable("address", true);

            // value is indexed so that queries on StringRealm.value can use the index.
            new SchemaWrap(schema.get(StringRealm.class.getSimpleName()))
                    .addIndex("value");

            // Besides the primary key and the nullable fields, two transforms reset status to an
            // empty string and distance to 0 on every existing Building. Then tags is added as a
            // single link to StringRealm.
            new SchemaWrap(schema.get(BuildingRealm.class.getSimpleName()))
                    .addPrimaryKey("buildingId")
                    .setNullable("addedBy", true)
                    .setNullable("addedDate", true)
                    .setNullable("name", true)
                    .setNullable("description", true)
                    .setNullable("address", true)
                    .setNullable("schoolId", true)
                    .transform(obj -> obj.setString("status", ""))
                    .transform(obj -> obj.setDouble("distance", (double) 0))
                    .addRealmObjectField("tags", schema.get(StringRealm.class.getSimpleName()));

            // Each remaining class gets a primary key on its id field, and some text fields become
            // nullable, in the same pattern as Event.
            new SchemaWrap(schema.get(BuildingFloorRealm.class.getSimpleName()))
                    .addPrimaryKey("floorId")
                    .setNullable("name", true);

            new SchemaWrap(schema.get(CommentRealm.class.getSimpleName()))
                    .addPrimaryKey("commentId")
                    .setNullable("message", true)
                    .setNullable("createdAt", true)
                    .setNullable("updatedAt", true)
                    .setNullable("eventId", true);

            new SchemaWrap(schema.get(AnnouncementRealm.class.getSimpleName()))
                    .addPrimaryKey("announcementId")
                    .setNullable("title", true)
                    .setNullable("content", true)
                    .setNullable("sender", true)
                    .setNullable("createdAt", true)
                    .setNullable("readAt", true)
                    .setNullable("type", true);

            new SchemaWrap(schema.get(SchoolRealm.class.getSimpleName()))
                    .addPrimaryKey("id")
                    .setNullable("name", true);

            new SchemaWrap(schema.get(ImageRealm.class.getSimpleName()))
                    .addPrimaryKey("imageId")
                    .setNullable("thumb", true)
                    .setNullable("normal", true)
                    .setNullable("large", true)
                    .setNullable("url", true)
                    .setNullable("eventId", true);

            new SchemaWrap(schema.get(SubscriberRealm.class.getSimpleName()))
                    .addPrimaryKey("subscriberId")
                    .setNullable("fullName", true)
                    .setNullable("email", true)
                    .setNullable("facebookId", true);

            // Only one increment covers the whole V0 to V1 block, so all the class changes above
            // count as a single version.
            ++version;
        }
        return version;
    }

    // Wraps schema changes so that ones already applied are skipped
    @SuppressWarnings("UnusedReturnValue")
    private static class SchemaWrap {
        /**
         * The class being changed. It must be non-null: a null from schema.get makes the first
         * chained call throw NullPointerException, which no catch block here covers.
         */
        private RealmObjectSchema objectSchema;

        SchemaWrap(RealmObjectSchema objectSchema) {
            this.objectSchema = objectSchema;
        }

        /**
         * Same as the two-argument overload, but passes a FieldAttribute such as REQUIRED or
         * INDEXED along to Realm.
         */
        SchemaWrap addField(String field, Class<?> clazz, FieldAttribute required) {
            try {
                objectSchema.addField(field, clazz, required);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }

        SchemaWrap addField(String field, Class<?> clazz) {
            try {
                objectSchema.addField(field, clazz);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }

        SchemaWrap addPrimaryKey(String field) {
            try {
                objectSchema.addPrimaryKey(field);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }

        /**
         * The parameter objectSchema is the element class of the list and shadows the field.
         * this.objectSchema is the class that receives the new field.
         */
        SchemaWrap addRealmListField(String field, RealmObjectSchema objectSchema) {
            try {
                this.objectSchema.addRealmListField(field, objectSchema);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }

        /**
         * As in addRealmListField, the parameter names the linked class and this.objectSchema
         * receives the field.
         */
        SchemaWrap addRealmObjectField(String field, RealmObjectSchema objectSchema) {
            try {
                this.objectSchema.addRealmObjectField(field, objectSchema);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }

        /**
         * Not wrapped in try, so an exception thrown inside function reaches migrate. This is why
         * the timestamp transforms catch ParseException themselves.
         */
        SchemaWrap transform(RealmObjectSchema.Function function) {
            objectSchema.transform(function);
            return this;
        }

        SchemaWrap removeField(String field) {
            try {
                objectSchema.removeField(field);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }

        /**
         * Passing true lets the column hold null while keeping existing values; passing false is
         * not used by any step here.
         */
        SchemaWrap setNullable(String field, boolean nullable) {
            try {
                objectSchema.setNullable(field, nullable);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }

        SchemaWrap addIndex(String field) {
            try {
                objectSchema.addIndex(field);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }

        /**
         * Only IllegalStateException from the rename is ignored; the old field must exist for the
         * rename to take effect.
         */
        SchemaWrap renameField(String oldName, String newName) {
            try {
                objectSchema.renameField(oldName, newName);
            } catch (IllegalStateException e) {
                return this;
            }
            return this;
        }
    }
}
