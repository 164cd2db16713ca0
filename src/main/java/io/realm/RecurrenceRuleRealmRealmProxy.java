/*
 * Maps RecurrenceRuleRealm objects onto rows of the Realm table class_RecurrenceRuleRealm, which
 * has ten columns: six strings, two ints and two lists that link to StringRealm rows. Instance
 * accessors read and write the bound row through proxyState, using the column indices held in
 * RecurrenceRuleRealmColumnInfo; realm$injectObjectContext must fill both before any accessor
 * runs. Static members describe the expected schema and bring data in from JSON objects, JSON
 * streams, copies of other objects and bulk inserts. Each of these recurses into
 * StringRealmRealmProxy for list items and passes along a cache map, so one source object ends up
 * as one row. createDetachedCopy goes the other way and builds an unmanaged object graph down to a
 * depth limit.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.valvilor.src.models.realm.RecurrenceRuleRealm;
import com.valvilor.src.models.realm.StringRealm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class representing the Realm Model Object for the recurrence rule.
 */
public class RecurrenceRuleRealmRealmProxy extends RecurrenceRuleRealm
    implements RealmObjectProxy, RecurrenceRuleRealmRealmProxyInterface {

    /**
     * Holds the column index of each of the ten properties, resolved by name against the live
     * schema, so the accessors never look a column up by name on each call.
     */
    static final class RecurrenceRuleRealmColumnInfo extends ColumnInfo {
        /**
         * Each index field is filled once from addColumnDetails and is then passed straight to Row
         * and Table calls; a stale value would read or write the wrong column.
         */
        long frequencyIndex;
        long intervalIndex;
        long endOptionIndex;
        long countIndex;
        long untilDateIndex;
        long byDayForWeeklyIndex;
        long byMonthOptionIndex;
        long byMonthDayIndex;
        long toRuleStringIndex;
        long toIcalIndex;

        /**
         * Resolves all ten indices from the schema entry named RecurrenceRuleRealm; the order of
         * the calls has no effect on the indices returned.
         */
        RecurrenceRuleRealmColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 10 equals the number of addColumnDetails calls below and the size of
            // FIELD_NAMES; it must change with them if a property is added.
            super(10);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RecurrenceRuleRealm");
            this.frequencyIndex = addColumnDetails("frequency", objectSchemaInfo);
            this.intervalIndex = addColumnDetails("interval", objectSchemaInfo);
            this.endOptionIndex = addColumnDetails("endOption", objectSchemaInfo);
            this.countIndex = addColumnDetails("count", objectSchemaInfo);
            this.untilDateIndex = addColumnDetails("untilDate", objectSchemaInfo);
            this.byDayForWeeklyIndex = addColumnDetails("byDayForWeekly", objectSchemaInfo);
            this.byMonthOptionIndex = addColumnDetails("byMonthOption", objectSchemaInfo);
            this.byMonthDayIndex = addColumnDetails("byMonthDay", objectSchemaInfo);
            this.toRuleStringIndex = addColumnDetails("toRuleString", objectSchemaInfo);
            this.toIcalIndex = addColumnDetails("toIcal", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean); the base constructor handles the mutable flag,
         * and copy(src, this) then brings over the ten indices.
         */
        RecurrenceRuleRealmColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Creates a new info object of this subclass so callers get a typed copy rather than a
         * plain ColumnInfo.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RecurrenceRuleRealmColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be RecurrenceRuleRealmColumnInfo instances, because the casts below
         * throw ClassCastException otherwise; every index field is transferred, so a new field has
         * to be added here too.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RecurrenceRuleRealmColumnInfo src = (RecurrenceRuleRealmColumnInfo) rawSrc;
            final RecurrenceRuleRealmColumnInfo dst = (RecurrenceRuleRealmColumnInfo) rawDst;
            dst.frequencyIndex = src.frequencyIndex;
            dst.intervalIndex = src.intervalIndex;
            dst.endOptionIndex = src.endOptionIndex;
            dst.countIndex = src.countIndex;
            dst.untilDateIndex = src.untilDateIndex;
            dst.byDayForWeeklyIndex = src.byDayForWeeklyIndex;
            dst.byMonthOptionIndex = src.byMonthOptionIndex;
            dst.byMonthDayIndex = src.byMonthDayIndex;
            dst.toRuleStringIndex = src.toRuleStringIndex;
            dst.toIcalIndex = src.toIcalIndex;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // Lists the property names in the same order as the schema builder and the column info
        // constructor.
        List<String> fieldNames = new ArrayList<String>(10);
        fieldNames.add("frequency");
        fieldNames.add("interval");
        fieldNames.add("endOption");
        fieldNames.add("count");
        fieldNames.add("untilDate");
        fieldNames.add("byDayForWeekly");
        fieldNames.add("byMonthOption");
        fieldNames.add("byMonthDay");
        fieldNames.add("toRuleString");
        fieldNames.add("toIcal");
        // Wrapped as unmodifiable so callers of getFieldNames cannot change the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices for the row bound to this instance; they are set only in
     * realm$injectObjectContext and read by every accessor.
     */
    private RecurrenceRuleRealmColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm, its row, the default-value flag and the excluded fields;
     * every accessor dereferences it, so it must be set before first use.
     */
    private ProxyState<RecurrenceRuleRealm> proxyState;
    /**
     * Cached wrapper around the byDayForWeekly list column; it is created lazily by the getter and
     * then reused for the lifetime of the proxy.
     */
    private RealmList<StringRealm> byDayForWeeklyRealmList;
    /**
     * Cached wrapper around the byMonthDay list column, handled the same way as
     * byDayForWeeklyRealmList.
     */
    private RealmList<StringRealm> byMonthDayRealmList;

    /**
     * The only assignment of proxyState shown is in realm$injectObjectContext, so that method has
     * to have run before this body; otherwise the call below throws NullPointerException. Marking
     * construction finished switches the setters from their construction-time path to normal
     * checked writes.
     */
    RecurrenceRuleRealmRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Runs at most once per instance: the early return keeps a second call from replacing the
     * state already bound.
     */
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // Takes the Realm, row, column info, default-value flag and excluded field names from the
        // per-thread object context, so that context must be prepared on this thread before the
        // proxy is created.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RecurrenceRuleRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RecurrenceRuleRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the Realm is still usable before reading, then returns the string in the
     * frequency column; a null cell comes back as null.
     */
    @SuppressWarnings("cast")
    public String realmGet$frequency() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.frequencyIndex);
    }

    /**
     * Setter used both while the object is being created and afterwards; the two phases write
     * through different APIs.
     */
    public void realmSet$frequency(String value) {
        // During construction the write is a default value: it is dropped when defaults are not
        // accepted, and otherwise goes through the Table with the trailing flag true, the same way
        // as the other construction-time writes in this class.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // Null is stored as a real null cell, because the schema declares frequency as an
                // optional string.
                row.getTable().setNull(columnInfo.frequencyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.frequencyIndex, row.getIndex(), value, true);
            }
            return;
        }

        // After construction every write first checks the Realm is valid, so writing through a
        // closed Realm or from another thread fails here instead of touching the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.frequencyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.frequencyIndex, value);
        }
    }

    /**
     * The column stores a long, and the cast narrows it to int; a stored value outside the int
     * range would wrap.
     */
    @SuppressWarnings("cast")
    public int realmGet$interval() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.intervalIndex);
    }

    /**
     * Takes a primitive int, so this column can never be set to null from Java; the JSON readers
     * reject null for it explicitly.
     */
    public void realmSet$interval(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Construction-time write of the default, with the same trailing true flag that the
            // string setters use.
            row.getTable().setLong(columnInfo.intervalIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.intervalIndex, value);
    }

    /**
     * Reads endOption the same way as frequency: a validity check, then a direct string read from
     * the row.
     */
    @SuppressWarnings("cast")
    public String realmGet$endOption() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.endOptionIndex);
    }

    /**
     * Follows the same two-phase pattern as realmSet$frequency, with null allowed.
     */
    public void realmSet$endOption(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.endOptionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.endOptionIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.endOptionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.endOptionIndex, value);
        }
    }

    /**
     * Returns count narrowed from the stored long, after the same validity check as the other
     * getters.
     */
    @SuppressWarnings("cast")
    public int realmGet$count() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.countIndex);
    }

    /**
     * Works like realmSet$interval: the default write goes through the Table during construction,
     * and afterwards a checked row write is used.
     */
    public void realmSet$count(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.countIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.countIndex, value);
    }

    /**
     * untilDate is stored and returned as a plain string; nothing here parses or checks its
     * format.
     */
    @SuppressWarnings("cast")
    public String realmGet$untilDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.untilDateIndex);
    }

    /**
     * Nullable string setter that uses the same construction and post-construction branches as the
     * other string columns.
     */
    public void realmSet$untilDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.untilDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.untilDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.untilDateIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.untilDateIndex, value);
        }
    }

    /**
     * Returns one RealmList per proxy that is backed directly by the row's list column, so edits
     * made through it change the stored links.
     */
    public RealmList<StringRealm> realmGet$byDayForWeekly() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (byDayForWeeklyRealmList != null) {
            return byDayForWeeklyRealmList;
        } else {
            // First call only: wraps the native list for this row and column, and later calls
            // return the cached wrapper.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.byDayForWeeklyIndex);
            byDayForWeeklyRealmList = new RealmList<StringRealm>(StringRealm.class, osList, proxyState.getRealm$realm());
            return byDayForWeeklyRealmList;
        }
    }

    /**
     * Replaces the links in byDayForWeekly with the rows behind value; a null value empties the
     * list.
     */
    public void realmSet$byDayForWeekly(RealmList<StringRealm> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject puts this name in the excluded fields when the JSON
            // carries the list, so a default is not written here only to be overwritten by the
            // JSON loop.
            if (proxyState.getExcludeFields$realm().contains("byDayForWeekly")) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (value != null && !value.isManaged()) {
                // An unmanaged input list is rebuilt so that every element is managed: null and
                // already-managed items pass through, and the rest are copied into this Realm
                // first.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<StringRealm> original = value;
                value = new RealmList<StringRealm>();
                for (StringRealm item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both the construction path and the normal path reach this point; the validity check
        // comes before the native list is fetched.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.byDayForWeeklyIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Equal sizes overwrite positions 0..n-1 in place. For example, a stored list of 3 and
            // an input of 3 gives three setRow calls and no clearing.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                StringRealm linkedObject = value.get(i);
                // Each element must be a valid managed object before its row index is read through
                // the RealmObjectProxy cast; an invalid element stops the update partway.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i,  ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Sizes differ, or value is null: the stored list is cleared first. For example, a
            // stored list of 3 and an input of 2 gives removeAll and then two addRow calls.
            osList.removeAll();
            // A null input leaves the list empty rather than removing the column.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                StringRealm linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Nullable string read of byMonthOption after the usual validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$byMonthOption() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.byMonthOptionIndex);
    }

    /**
     * Same two-phase setter as the other string columns; null clears the cell.
     */
    public void realmSet$byMonthOption(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.byMonthOptionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.byMonthOptionIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.byMonthOptionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.byMonthOptionIndex, value);
        }
    }

    /**
     * Lazily wraps the byMonthDay list column and caches the wrapper, in the same way as
     * realmGet$byDayForWeekly.
     */
    public RealmList<StringRealm> realmGet$byMonthDay() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (byMonthDayRealmList != null) {
            return byMonthDayRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.byMonthDayIndex);
            byMonthDayRealmList = new RealmList<StringRealm>(StringRealm.class, osList, proxyState.getRealm$realm());
            return byMonthDayRealmList;
        }
    }

    /**
     * Replaces the links in byMonthDay; the flow matches realmSet$byDayForWeekly step for step,
     * including conversion of unmanaged items during construction.
     */
    public void realmSet$byMonthDay(RealmList<StringRealm> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // This name is skipped here when the JSON input will fill the list itself, which keeps
            // the construction-time default from clashing with the parsed items.
            if (proxyState.getExcludeFields$realm().contains("byMonthDay")) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<StringRealm> original = value;
                value = new RealmList<StringRealm>();
                for (StringRealm item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.byMonthDayIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                StringRealm linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i,  ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                StringRealm linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Reads toRuleString as stored; nothing here derives it from the other columns.
     */
    @SuppressWarnings("cast")
    public String realmGet$toRuleString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.toRuleStringIndex);
    }

    /**
     * Nullable string setter with the same construction-time default handling as the rest.
     */
    public void realmSet$toRuleString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.toRuleStringIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.toRuleStringIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.toRuleStringIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.toRuleStringIndex, value);
        }
    }

    /**
     * Reads toIcal as stored, with the same validity check as every other getter.
     */
    @SuppressWarnings("cast")
    public String realmGet$toIcal() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.toIcalIndex);
    }

    /**
     * Last of the string setters; the order of the branches and the null handling are identical to
     * realmSet$frequency.
     */
    public void realmSet$toIcal(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.toIcalIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.toIcalIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.toIcalIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.toIcalIndex, value);
        }
    }

    /**
     * Declares the ten properties that this class expects the table to have. The setters and the
     * insert paths rely on the types declared here: strings, ints and lists of links to
     * StringRealm.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 10 here equals the number of properties added below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RecurrenceRuleRealm", 10, 0);
        // String properties pass false for the last flag, which lets the column hold null; the
        // setters and insertOrUpdate write null into these columns.
        builder.addPersistedProperty("frequency", RealmFieldType.STRING, false, false, false);
        // The two integer properties are the only ones with the last flag set to true; the JSON
        // paths match this by throwing on null for interval and count.
        builder.addPersistedProperty("interval", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("endOption", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("count", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("untilDate", RealmFieldType.STRING, false, false, false);
        // The list columns link to rows of StringRealm, so the StringRealm schema has to be
        // present in the same Realm.
        builder.addPersistedLinkProperty("byDayForWeekly", RealmFieldType.LIST, "StringRealm");
        builder.addPersistedProperty("byMonthOption", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("byMonthDay", RealmFieldType.LIST, "StringRealm");
        builder.addPersistedProperty("toRuleString", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("toIcal", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the schema description built once at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates fresh column info for this class resolved against the given schema; every instance
     * field index comes from here.
     */
    public static RecurrenceRuleRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RecurrenceRuleRealmColumnInfo(schemaInfo);
    }

    /**
     * Internal table name: the class name with a class_ prefix.
     */
    public static String getTableName() {
        return "class_RecurrenceRuleRealm";
    }

    /**
     * Returns the shared unmodifiable list of the ten property names, in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object and fills it from the keys present in json. A key that is
     * absent leaves its column at the value set at creation; update is only passed on to the
     * nested StringRealm conversions.
     */
    @SuppressWarnings("cast")
    public static RecurrenceRuleRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects the list properties present in the JSON so that object creation leaves them out
        // and the loops below fill them instead.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("byDayForWeekly")) {
            excludeFields.add("byDayForWeekly");
        }
        if (json.has("byMonthDay")) {
            excludeFields.add("byMonthDay");
        }
        // The true argument lets defaults be written while the object is constructed, apart from
        // the excluded list fields; copy passes false here instead.
        RecurrenceRuleRealm obj = realm.createObjectInternal(RecurrenceRuleRealm.class, true, excludeFields);
        final RecurrenceRuleRealmRealmProxyInterface objProxy = (RecurrenceRuleRealmRealmProxyInterface) obj;
        // A key holding JSON null clears the string column, and any other value is read with
        // getString.
        if (json.has("frequency")) {
            if (json.isNull("frequency")) {
                objProxy.realmSet$frequency(null);
            } else {
                objProxy.realmSet$frequency((String) json.getString("frequency"));
            }
        }
        // An explicit null for an int column throws IllegalArgumentException after the object has
        // already been created in the Realm.
        if (json.has("interval")) {
            if (json.isNull("interval")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'interval' to null.");
            } else {
                objProxy.realmSet$interval((int) json.getInt("interval"));
            }
        }
        if (json.has("endOption")) {
            if (json.isNull("endOption")) {
                objProxy.realmSet$endOption(null);
            } else {
                objProxy.realmSet$endOption((String) json.getString("endOption"));
            }
        }
        if (json.has("count")) {
            if (json.isNull("count")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'count' to null.");
            } else {
                objProxy.realmSet$count((int) json.getInt("count"));
            }
        }
        if (json.has("untilDate")) {
            if (json.isNull("untilDate")) {
                objProxy.realmSet$untilDate(null);
            } else {
                objProxy.realmSet$untilDate((String) json.getString("untilDate"));
            }
        }
        // A null list value empties the stored list through the setter; an array replaces the
        // contents in array order.
        if (json.has("byDayForWeekly")) {
            if (json.isNull("byDayForWeekly")) {
                objProxy.realmSet$byDayForWeekly(null);
            } else {
                // Clearing first means the result holds only the array's items, whatever the list
                // held before.
                objProxy.realmGet$byDayForWeekly().clear();
                JSONArray array = json.getJSONArray("byDayForWeekly");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element must be a JSON object; it is turned into a StringRealm by
                    // its own proxy, with update passed through.
                    StringRealm item = StringRealmRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$byDayForWeekly().add(item);
                }
            }
        }
        if (json.has("byMonthOption")) {
            if (json.isNull("byMonthOption")) {
                objProxy.realmSet$byMonthOption(null);
            } else {
                objProxy.realmSet$byMonthOption((String) json.getString("byMonthOption"));
            }
        }
        if (json.has("byMonthDay")) {
            if (json.isNull("byMonthDay")) {
                // Setting null on the managed list removes every link, so a JSON null leaves
                // byMonthDay empty.
                objProxy.realmSet$byMonthDay(null);
            } else {
                objProxy.realmGet$byMonthDay().clear();
                JSONArray array = json.getJSONArray("byMonthDay");
                for (int i = 0; i < array.length(); i++) {
                    StringRealm item = StringRealmRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$byMonthDay().add(item);
                }
            }
        }
        if (json.has("toRuleString")) {
            if (json.isNull("toRuleString")) {
                objProxy.realmSet$toRuleString(null);
            } else {
                objProxy.realmSet$toRuleString((String) json.getString("toRuleString"));
            }
        }
        if (json.has("toIcal")) {
            if (json.isNull("toIcal")) {
                objProxy.realmSet$toIcal(null);
            } else {
                objProxy.realmSet$toIcal((String) json.getString("toIcal"));
            }
        }
        // The returned object is already managed; nothing further is needed to keep it.
        return obj;
    }

    /**
     * Parses one JSON object from the stream into an unmanaged RecurrenceRuleRealm, then copies
     * the result into the Realm in a single step at the end.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static RecurrenceRuleRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object stays unmanaged while parsing, so the setters below only change its Java
        // fields and write nothing to the Realm.
        RecurrenceRuleRealm obj = new RecurrenceRuleRealm();
        final RecurrenceRuleRealmRealmProxyInterface objProxy = (RecurrenceRuleRealmRealmProxyInterface) obj;
        // The reader must be positioned at the start of an object; unknown keys are skipped and
        // the matching endObject is consumed before returning.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("frequency")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$frequency((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$frequency(null);
                }
            } else if (name.equals("interval")) {
                // The null token is consumed before throwing, so the object is never stored and
                // copyToRealm is not reached.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'interval' to null.");
                } else {
                    objProxy.realmSet$interval((int) reader.nextInt());
                }
            } else if (name.equals("endOption")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$endOption((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$endOption(null);
                }
            } else if (name.equals("count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'count' to null.");
                } else {
                    objProxy.realmSet$count((int) reader.nextInt());
                }
            } else if (name.equals("untilDate")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$untilDate((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$untilDate(null);
                }
            } else if (name.equals("byDayForWeekly")) {
                // JSON null sets the list field to null on the unmanaged object; an array fills a
                // new RealmList in order.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$byDayForWeekly(null);
                } else {
                    // A fresh unmanaged list is installed first, so the getter below returns it
                    // and each parsed item is appended to it.
                    objProxy.realmSet$byDayForWeekly(new RealmList<StringRealm>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each StringRealm item is itself parsed from the stream and copied into
                        // the Realm by its own proxy before it is added.
                        StringRealm item = StringRealmRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$byDayForWeekly().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("byMonthOption")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$byMonthOption((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$byMonthOption(null);
                }
            } else if (name.equals("byMonthDay")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$byMonthDay(null);
                } else {
                    objProxy.realmSet$byMonthDay(new RealmList<StringRealm>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        StringRealm item = StringRealmRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$byMonthDay().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("toRuleString")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$toRuleString((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$toRuleString(null);
                }
            } else if (name.equals("toIcal")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$toIcal((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$toIcal(null);
                }
            } else {
                // Keys not listed above are skipped with skipValue, which consumes nested objects
                // and arrays whole.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Makes the parsed object managed, along with its list items.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed equivalent of object: the object itself if this Realm already manages it,
     * a copy made earlier in this operation if the cache has one, or a new copy otherwise.
     */
    public static RecurrenceRuleRealm copyOrUpdate(Realm realm, RecurrenceRuleRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies bound to a Realm take part in the thread and path checks; unmanaged objects
        // go straight to the cache lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // The thread comparison runs before the path comparison, so an object from the same
            // file but opened on another thread still throws.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same Realm file on the same thread: the object is returned as is and nothing is
            // copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A cache hit means this source object was already copied during the current operation,
        // which keeps shared references pointing at one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RecurrenceRuleRealm) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row and copies every property of newObject into it; list items are resolved
     * through the cache or StringRealmRealmProxy.copyOrUpdate.
     */
    public static RecurrenceRuleRealm copy(Realm realm, RecurrenceRuleRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RecurrenceRuleRealm) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
            RecurrenceRuleRealm realmObject =  realm.createObjectInternal(RecurrenceRuleRealm.class, false, Collections.<String>emptyList());
            // The copy is put in the cache before any field is copied, so any later reference to
            // newObject during this copy resolves to this same object.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RecurrenceRuleRealmRealmProxyInterface realmObjectSource = (RecurrenceRuleRealmRealmProxyInterface) newObject;
            RecurrenceRuleRealmRealmProxyInterface realmObjectCopy = (RecurrenceRuleRealmRealmProxyInterface) realmObject;

            // Scalar properties are copied getter to setter; the new object has finished
            // construction, so these are ordinary checked writes.
            realmObjectCopy.realmSet$frequency(realmObjectSource.realmGet$frequency());
            realmObjectCopy.realmSet$interval(realmObjectSource.realmGet$interval());
            realmObjectCopy.realmSet$endOption(realmObjectSource.realmGet$endOption());
            realmObjectCopy.realmSet$count(realmObjectSource.realmGet$count());
            realmObjectCopy.realmSet$untilDate(realmObjectSource.realmGet$untilDate());

            // A null source list leaves the new object's list as it was created; otherwise it is
            // cleared and refilled in the source order.
            RealmList<StringRealm> byDayForWeeklyList = realmObjectSource.realmGet$byDayForWeekly();
            if (byDayForWeeklyList != null) {
                RealmList<StringRealm> byDayForWeeklyRealmList = realmObjectCopy.realmGet$byDayForWeekly();
                // Clearing makes sure the destination holds exactly the source items, with no
                // leftover links.
                byDayForWeeklyRealmList.clear();
                for (int i = 0; i < byDayForWeeklyList.size(); i++) {
                    StringRealm byDayForWeeklyItem = byDayForWeeklyList.get(i);
                    // Items already copied in this operation are reused; for example, the same
                    // StringRealm listed twice is copied once and linked twice.
                    StringRealm cachebyDayForWeekly = (StringRealm) cache.get(byDayForWeeklyItem);
                    if (cachebyDayForWeekly != null) {
                        byDayForWeeklyRealmList.add(cachebyDayForWeekly);
                    } else {
                        // An uncached item is copied, or returned as is if this Realm already
                        // manages it, and the result is linked.
                        byDayForWeeklyRealmList.add(StringRealmRealmProxy.copyOrUpdate(realm, byDayForWeeklyItem, update, cache));
                    }
                }
            }

            realmObjectCopy.realmSet$byMonthOption(realmObjectSource.realmGet$byMonthOption());

            RealmList<StringRealm> byMonthDayList = realmObjectSource.realmGet$byMonthDay();
            if (byMonthDayList != null) {
                RealmList<StringRealm> byMonthDayRealmList = realmObjectCopy.realmGet$byMonthDay();
                byMonthDayRealmList.clear();
                for (int i = 0; i < byMonthDayList.size(); i++) {
                    StringRealm byMonthDayItem = byMonthDayList.get(i);
                    StringRealm cachebyMonthDay = (StringRealm) cache.get(byMonthDayItem);
                    if (cachebyMonthDay != null) {
                        byMonthDayRealmList.add(cachebyMonthDay);
                    } else {
                        byMonthDayRealmList.add(StringRealmRealmProxy.copyOrUpdate(realm, byMonthDayItem, update, cache));
                    }
                }
            }

            realmObjectCopy.realmSet$toRuleString(realmObjectSource.realmGet$toRuleString());
            realmObjectCopy.realmSet$toIcal(realmObjectSource.realmGet$toIcal());
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row using direct native setters, skipping the per-field accessor
     * checks, and returns the row index; nested items are written through
     * StringRealmRealmProxy.insert.
     */
    public static long insert(Realm realm, RecurrenceRuleRealm object, Map<RealmModel,Long> cache) {
        // An object this Realm already manages is not written again; its existing row index is
        // returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table, native pointer and column info are looked up once per call and reused for
        // every write below.
        Table table = realm.getTable(RecurrenceRuleRealm.class);
        long tableNativePtr = table.getNativePtr();
        RecurrenceRuleRealmColumnInfo columnInfo = (RecurrenceRuleRealmColumnInfo) realm.getSchema().getColumnInfo(RecurrenceRuleRealm.class);
        // The new row starts with column defaults, and every write below targets it by index.
        long rowIndex = OsObject.createRow(table);
        // The cache entry goes in before the list items are inserted, so a reference back to this
        // object finds the new row instead of inserting it again.
        cache.put(object, rowIndex);
        String realmGet$frequency = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$frequency();
        // Null strings are skipped rather than written, so those cells keep whatever the new row
        // started with.
        if (realmGet$frequency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.frequencyIndex, rowIndex, realmGet$frequency, false);
        }
        // The int getter result is widened to long for the native call; the trailing false marks
        // this as an ordinary write rather than a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.intervalIndex, rowIndex, ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$interval(), false);
        String realmGet$endOption = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$endOption();
        if (realmGet$endOption != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endOptionIndex, rowIndex, realmGet$endOption, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.countIndex, rowIndex, ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$count(), false);
        String realmGet$untilDate = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$untilDate();
        if (realmGet$untilDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.untilDateIndex, rowIndex, realmGet$untilDate, false);
        }

        // A null source list writes no links; otherwise each item is appended in order to the new
        // row's list.
        RealmList<StringRealm> byDayForWeeklyList = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byDayForWeekly();
        if (byDayForWeeklyList != null) {
            // Builds a native list handle on the new row from its unchecked row accessor and the
            // column index.
            OsList byDayForWeeklyOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.byDayForWeeklyIndex);
            for (StringRealm byDayForWeeklyItem : byDayForWeeklyList) {
                // An item that is already in the cache, because it was inserted earlier in this
                // operation, is linked by its stored row index instead of being inserted again.
                Long cacheItemIndexbyDayForWeekly = cache.get(byDayForWeeklyItem);
                if (cacheItemIndexbyDayForWeekly == null) {
                    // Inserting the item adds it to the cache, so later references to it reuse
                    // this row index.
                    cacheItemIndexbyDayForWeekly = StringRealmRealmProxy.insert(realm, byDayForWeeklyItem, cache);
                }
                byDayForWeeklyOsList.addRow(cacheItemIndexbyDayForWeekly);
            }
        }

        String realmGet$byMonthOption = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byMonthOption();
        if (realmGet$byMonthOption != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.byMonthOptionIndex, rowIndex, realmGet$byMonthOption, false);
        }

        RealmList<StringRealm> byMonthDayList = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byMonthDay();
        if (byMonthDayList != null) {
            OsList byMonthDayOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.byMonthDayIndex);
            for (StringRealm byMonthDayItem : byMonthDayList) {
                Long cacheItemIndexbyMonthDay = cache.get(byMonthDayItem);
                if (cacheItemIndexbyMonthDay == null) {
                    cacheItemIndexbyMonthDay = StringRealmRealmProxy.insert(realm, byMonthDayItem, cache);
                }
                byMonthDayOsList.addRow(cacheItemIndexbyMonthDay);
            }
        }

        String realmGet$toRuleString = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$toRuleString();
        if (realmGet$toRuleString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toRuleStringIndex, rowIndex, realmGet$toRuleString, false);
        }
        String realmGet$toIcal = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$toIcal();
        if (realmGet$toIcal != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toIcalIndex, rowIndex, realmGet$toIcal, false);
        }
        return rowIndex;
    }

    /**
     * Bulk version of insert: the table, pointer and column info are fetched once, and the same
     * cache is shared by every object in the iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RecurrenceRuleRealm.class);
        long tableNativePtr = table.getNativePtr();
        RecurrenceRuleRealmColumnInfo columnInfo = (RecurrenceRuleRealmColumnInfo) realm.getSchema().getColumnInfo(RecurrenceRuleRealm.class);
        RecurrenceRuleRealm object = null;
        while (objects.hasNext()) {
            object = (RecurrenceRuleRealm) objects.next();
            // Objects already in the cache, whether listed twice or reached earlier as a link, are
            // skipped, so each one gets at most one row.
            if(!cache.containsKey(object)) {
                // An object this Realm already manages is recorded with its existing row index,
                // and nothing is written for it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // From here the steps are the same as the single-object insert, applied to each
                // remaining object.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$frequency = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$frequency();
                if (realmGet$frequency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.frequencyIndex, rowIndex, realmGet$frequency, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.intervalIndex, rowIndex, ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$interval(), false);
                String realmGet$endOption = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$endOption();
                if (realmGet$endOption != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.endOptionIndex, rowIndex, realmGet$endOption, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.countIndex, rowIndex, ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$count(), false);
                String realmGet$untilDate = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$untilDate();
                if (realmGet$untilDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.untilDateIndex, rowIndex, realmGet$untilDate, false);
                }

                RealmList<StringRealm> byDayForWeeklyList = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byDayForWeekly();
                if (byDayForWeeklyList != null) {
                    OsList byDayForWeeklyOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.byDayForWeeklyIndex);
                    for (StringRealm byDayForWeeklyItem : byDayForWeeklyList) {
                        Long cacheItemIndexbyDayForWeekly = cache.get(byDayForWeeklyItem);
                        if (cacheItemIndexbyDayForWeekly == null) {
                            cacheItemIndexbyDayForWeekly = StringRealmRealmProxy.insert(realm, byDayForWeeklyItem, cache);
                        }
                        byDayForWeeklyOsList.addRow(cacheItemIndexbyDayForWeekly);
                    }
                }

                String realmGet$byMonthOption = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byMonthOption();
                if (realmGet$byMonthOption != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.byMonthOptionIndex, rowIndex, realmGet$byMonthOption, false);
                }

                RealmList<StringRealm> byMonthDayList = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byMonthDay();
                if (byMonthDayList != null) {
                    OsList byMonthDayOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.byMonthDayIndex);
                    for (StringRealm byMonthDayItem : byMonthDayList) {
                        Long cacheItemIndexbyMonthDay = cache.get(byMonthDayItem);
                        if (cacheItemIndexbyMonthDay == null) {
                            cacheItemIndexbyMonthDay = StringRealmRealmProxy.insert(realm, byMonthDayItem, cache);
                        }
                        byMonthDayOsList.addRow(cacheItemIndexbyMonthDay);
                    }
                }

                String realmGet$toRuleString = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$toRuleString();
                if (realmGet$toRuleString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.toRuleStringIndex, rowIndex, realmGet$toRuleString, false);
                }
                String realmGet$toIcal = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$toIcal();
                if (realmGet$toIcal != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.toIcalIndex, rowIndex, realmGet$toIcal, false);
                }
            }
        }
    }

    /**
     * Same as insert, except that null strings are written as explicit nulls and list columns are
     * reconciled like the list setters; the row is still created new whenever the object is not
     * managed by this Realm.
     */
    public static long insertOrUpdate(Realm realm, RecurrenceRuleRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RecurrenceRuleRealm.class);
        long tableNativePtr = table.getNativePtr();
        RecurrenceRuleRealmColumnInfo columnInfo = (RecurrenceRuleRealmColumnInfo) realm.getSchema().getColumnInfo(RecurrenceRuleRealm.class);
        // The row is created and cached before any nested writes, in the same order as insert, so
        // cycles end at this row.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$frequency = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$frequency();
        // Each string column is written in both cases: the value when present, and an explicit
        // null otherwise.
        if (realmGet$frequency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.frequencyIndex, rowIndex, realmGet$frequency, false);
        } else {
            // Writing null on purpose ensures the cell ends up null rather than left at its
            // initial state.
            Table.nativeSetNull(tableNativePtr, columnInfo.frequencyIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.intervalIndex, rowIndex, ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$interval(), false);
        String realmGet$endOption = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$endOption();
        if (realmGet$endOption != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endOptionIndex, rowIndex, realmGet$endOption, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.endOptionIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.countIndex, rowIndex, ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$count(), false);
        String realmGet$untilDate = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$untilDate();
        if (realmGet$untilDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.untilDateIndex, rowIndex, realmGet$untilDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.untilDateIndex, rowIndex, false);
        }

        // The native list handle is opened before the size comparison because the branch below
        // depends on its current length.
        OsList byDayForWeeklyOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.byDayForWeeklyIndex);
        RealmList<StringRealm> byDayForWeeklyList = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byDayForWeekly();
        // Nested items go through StringRealmRealmProxy.insertOrUpdate, and cache hits reuse their
        // row index; both branches link items in the source order.
        if (byDayForWeeklyList != null && byDayForWeeklyList.size() == byDayForWeeklyOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = byDayForWeeklyList.size();
            for (int i = 0; i < objects; i++) {
                StringRealm byDayForWeeklyItem = byDayForWeeklyList.get(i);
                Long cacheItemIndexbyDayForWeekly = cache.get(byDayForWeeklyItem);
                if (cacheItemIndexbyDayForWeekly == null) {
                    cacheItemIndexbyDayForWeekly = StringRealmRealmProxy.insertOrUpdate(realm, byDayForWeeklyItem, cache);
                }
                byDayForWeeklyOsList.setRow(i, cacheItemIndexbyDayForWeekly);
            }
        } else {
            // When sizes differ or the source is null, the list is cleared first, and a null
            // source leaves it empty.
            byDayForWeeklyOsList.removeAll();
            if (byDayForWeeklyList != null) {
                for (StringRealm byDayForWeeklyItem : byDayForWeeklyList) {
                    Long cacheItemIndexbyDayForWeekly = cache.get(byDayForWeeklyItem);
                    if (cacheItemIndexbyDayForWeekly == null) {
                        cacheItemIndexbyDayForWeekly = StringRealmRealmProxy.insertOrUpdate(realm, byDayForWeeklyItem, cache);
                    }
                    byDayForWeeklyOsList.addRow(cacheItemIndexbyDayForWeekly);
                }
            }
        }

        String realmGet$byMonthOption = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byMonthOption();
        if (realmGet$byMonthOption != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.byMonthOptionIndex, rowIndex, realmGet$byMonthOption, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.byMonthOptionIndex, rowIndex, false);
        }

        OsList byMonthDayOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.byMonthDayIndex);
        RealmList<StringRealm> byMonthDayList = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byMonthDay();
        if (byMonthDayList != null && byMonthDayList.size() == byMonthDayOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = byMonthDayList.size();
            for (int i = 0; i < objects; i++) {
                StringRealm byMonthDayItem = byMonthDayList.get(i);
                Long cacheItemIndexbyMonthDay = cache.get(byMonthDayItem);
                if (cacheItemIndexbyMonthDay == null) {
                    cacheItemIndexbyMonthDay = StringRealmRealmProxy.insertOrUpdate(realm, byMonthDayItem, cache);
                }
                byMonthDayOsList.setRow(i, cacheItemIndexbyMonthDay);
            }
        } else {
            byMonthDayOsList.removeAll();
            if (byMonthDayList != null) {
                for (StringRealm byMonthDayItem : byMonthDayList) {
                    Long cacheItemIndexbyMonthDay = cache.get(byMonthDayItem);
                    if (cacheItemIndexbyMonthDay == null) {
                        cacheItemIndexbyMonthDay = StringRealmRealmProxy.insertOrUpdate(realm, byMonthDayItem, cache);
                    }
                    byMonthDayOsList.addRow(cacheItemIndexbyMonthDay);
                }
            }
        }

        String realmGet$toRuleString = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$toRuleString();
        if (realmGet$toRuleString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toRuleStringIndex, rowIndex, realmGet$toRuleString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.toRuleStringIndex, rowIndex, false);
        }
        String realmGet$toIcal = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$toIcal();
        if (realmGet$toIcal != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toIcalIndex, rowIndex, realmGet$toIcal, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.toIcalIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk version of insertOrUpdate; it shares one cache across the iterator, as the bulk insert
     * does.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RecurrenceRuleRealm.class);
        long tableNativePtr = table.getNativePtr();
        RecurrenceRuleRealmColumnInfo columnInfo = (RecurrenceRuleRealmColumnInfo) realm.getSchema().getColumnInfo(RecurrenceRuleRealm.class);
        RecurrenceRuleRealm object = null;
        while (objects.hasNext()) {
            object = (RecurrenceRuleRealm) objects.next();
            // Already-cached objects are skipped, and objects this Realm manages are recorded with
            // their existing row, as in the bulk insert.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$frequency = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$frequency();
                if (realmGet$frequency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.frequencyIndex, rowIndex, realmGet$frequency, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.frequencyIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.intervalIndex, rowIndex, ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$interval(), false);
                String realmGet$endOption = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$endOption();
                if (realmGet$endOption != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.endOptionIndex, rowIndex, realmGet$endOption, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.endOptionIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.countIndex, rowIndex, ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$count(), false);
                String realmGet$untilDate = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$untilDate();
                if (realmGet$untilDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.untilDateIndex, rowIndex, realmGet$untilDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.untilDateIndex, rowIndex, false);
                }

                // The list reconciliation below matches the single-object insertOrUpdate, using
                // the same equal-size and clear-then-append branches.
                OsList byDayForWeeklyOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.byDayForWeeklyIndex);
                RealmList<StringRealm> byDayForWeeklyList = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byDayForWeekly();
                if (byDayForWeeklyList != null && byDayForWeeklyList.size() == byDayForWeeklyOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = byDayForWeeklyList.size();
                    for (int i = 0; i < objectCount; i++) {
                        StringRealm byDayForWeeklyItem = byDayForWeeklyList.get(i);
                        Long cacheItemIndexbyDayForWeekly = cache.get(byDayForWeeklyItem);
                        if (cacheItemIndexbyDayForWeekly == null) {
                            cacheItemIndexbyDayForWeekly = StringRealmRealmProxy.insertOrUpdate(realm, byDayForWeeklyItem, cache);
                        }
                        byDayForWeeklyOsList.setRow(i, cacheItemIndexbyDayForWeekly);
                    }
                } else {
                    byDayForWeeklyOsList.removeAll();
                    if (byDayForWeeklyList != null) {
                        for (StringRealm byDayForWeeklyItem : byDayForWeeklyList) {
                            Long cacheItemIndexbyDayForWeekly = cache.get(byDayForWeeklyItem);
                            if (cacheItemIndexbyDayForWeekly == null) {
                                cacheItemIndexbyDayForWeekly = StringRealmRealmProxy.insertOrUpdate(realm, byDayForWeeklyItem, cache);
                            }
                            byDayForWeeklyOsList.addRow(cacheItemIndexbyDayForWeekly);
                        }
                    }
                }

                String realmGet$byMonthOption = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byMonthOption();
                if (realmGet$byMonthOption != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.byMonthOptionIndex, rowIndex, realmGet$byMonthOption, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.byMonthOptionIndex, rowIndex, false);
                }

                OsList byMonthDayOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.byMonthDayIndex);
                RealmList<StringRealm> byMonthDayList = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$byMonthDay();
                if (byMonthDayList != null && byMonthDayList.size() == byMonthDayOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = byMonthDayList.size();
                    for (int i = 0; i < objectCount; i++) {
                        StringRealm byMonthDayItem = byMonthDayList.get(i);
                        Long cacheItemIndexbyMonthDay = cache.get(byMonthDayItem);
                        if (cacheItemIndexbyMonthDay == null) {
                            cacheItemIndexbyMonthDay = StringRealmRealmProxy.insertOrUpdate(realm, byMonthDayItem, cache);
                        }
                        byMonthDayOsList.setRow(i, cacheItemIndexbyMonthDay);
                    }
                } else {
                    byMonthDayOsList.removeAll();
                    if (byMonthDayList != null) {
                        for (StringRealm byMonthDayItem : byMonthDayList) {
                            Long cacheItemIndexbyMonthDay = cache.get(byMonthDayItem);
                            if (cacheItemIndexbyMonthDay == null) {
                                cacheItemIndexbyMonthDay = StringRealmRealmProxy.insertOrUpdate(realm, byMonthDayItem, cache);
                            }
                            byMonthDayOsList.addRow(cacheItemIndexbyMonthDay);
                        }
                    }
                }

                String realmGet$toRuleString = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$toRuleString();
                if (realmGet$toRuleString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.toRuleStringIndex, rowIndex, realmGet$toRuleString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.toRuleStringIndex, rowIndex, false);
                }
                String realmGet$toIcal = ((RecurrenceRuleRealmRealmProxyInterface) object).realmGet$toIcal();
                if (realmGet$toIcal != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.toIcalIndex, rowIndex, realmGet$toIcal, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.toIcalIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject down to maxDepth link levels, sharing the cache with
     * the StringRealm copies so a repeated object maps to a single copy.
     */
    public static RecurrenceRuleRealm createDetachedCopy(RecurrenceRuleRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        RecurrenceRuleRealm unmanagedObject;
        // Past the depth limit, or given a null object, the result is null. For example, with
        // maxDepth 1 a call made at currentDepth 2 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache stores each copy together with the smallest depth it was reached at.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new RecurrenceRuleRealm();
            // A new copy is recorded at the current depth before its fields are filled, so
            // references back to this object reuse it.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (RecurrenceRuleRealm)cachedObject.object;
            }
            // Reached at a smaller depth than before, the existing copy is filled again from here
            // so that deeper links fit under the limit, and the smaller depth is recorded.
            unmanagedObject = (RecurrenceRuleRealm)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        RecurrenceRuleRealmRealmProxyInterface unmanagedCopy = (RecurrenceRuleRealmRealmProxyInterface) unmanagedObject;
        RecurrenceRuleRealmRealmProxyInterface realmSource = (RecurrenceRuleRealmRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$frequency(realmSource.realmGet$frequency());
        unmanagedCopy.realmSet$interval(realmSource.realmGet$interval());
        unmanagedCopy.realmSet$endOption(realmSource.realmGet$endOption());
        unmanagedCopy.realmSet$count(realmSource.realmGet$count());
        unmanagedCopy.realmSet$untilDate(realmSource.realmGet$untilDate());

        // Deep copy of byDayForWeekly
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null instead of being copied. For example,
            // with maxDepth 0 neither list is copied.
            unmanagedCopy.realmSet$byDayForWeekly(null);
        } else {
            RealmList<StringRealm> managedbyDayForWeeklyList = realmSource.realmGet$byDayForWeekly();
            RealmList<StringRealm> unmanagedbyDayForWeeklyList = new RealmList<StringRealm>();
            unmanagedCopy.realmSet$byDayForWeekly(unmanagedbyDayForWeeklyList);
            // List items are copied one level deeper. For example, at currentDepth 0 with maxDepth
            // 1 each StringRealm is copied at depth 1.
            int nextDepth = currentDepth + 1;
            int size = managedbyDayForWeeklyList.size();
            for (int i = 0; i < size; i++) {
                // Item copies go through StringRealmRealmProxy with the same cache, so an item
                // that appears in both lists becomes one unmanaged object.
                StringRealm item = StringRealmRealmProxy.createDetachedCopy(managedbyDayForWeeklyList.get(i), nextDepth, maxDepth, cache);
                unmanagedbyDayForWeeklyList.add(item);
            }
        }

        unmanagedCopy.realmSet$byMonthOption(realmSource.realmGet$byMonthOption());

        // Deep copy of byMonthDay
        if (currentDepth == maxDepth) {
            // byMonthDay follows the same depth rule as byDayForWeekly: null at the limit,
            // otherwise copied item by item one level deeper.
            unmanagedCopy.realmSet$byMonthDay(null);
        } else {
            RealmList<StringRealm> managedbyMonthDayList = realmSource.realmGet$byMonthDay();
            RealmList<StringRealm> unmanagedbyMonthDayList = new RealmList<StringRealm>();
            unmanagedCopy.realmSet$byMonthDay(unmanagedbyMonthDayList);
            int nextDepth = currentDepth + 1;
            int size = managedbyMonthDayList.size();
            for (int i = 0; i < size; i++) {
                StringRealm item = StringRealmRealmProxy.createDetachedCopy(managedbyMonthDayList.get(i), nextDepth, maxDepth, cache);
                unmanagedbyMonthDayList.add(item);
            }
        }

        unmanagedCopy.realmSet$toRuleString(realmSource.realmGet$toRuleString());
        unmanagedCopy.realmSet$toIcal(realmSource.realmGet$toIcal());

        return unmanagedObject;
    }

    /**
     * Builds a readable summary of the row, for example RecurrenceRuleRealm =
     * proxy[{frequency:...},{interval:1},...], where lists show only their size.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object that is no longer valid is never read, and the fixed text is returned instead.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RecurrenceRuleRealm = proxy[");
        {
            stringBuilder.append("{frequency:");
            // Null string cells print as the word null.
            stringBuilder.append(realmGet$frequency() != null ? realmGet$frequency() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{interval:");
            stringBuilder.append(realmGet$interval());
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{endOption:");
            stringBuilder.append(realmGet$endOption() != null ? realmGet$endOption() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{count:");
            stringBuilder.append(realmGet$count());
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{untilDate:");
            stringBuilder.append(realmGet$untilDate() != null ? realmGet$untilDate() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{byDayForWeekly:");
            // List columns print as their size only, for example RealmList<StringRealm>[3], so
            // linked rows are never loaded for this text.
            stringBuilder.append("RealmList<StringRealm>[").append(realmGet$byDayForWeekly().size()).append("]");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{byMonthOption:");
            stringBuilder.append(realmGet$byMonthOption() != null ? realmGet$byMonthOption() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{byMonthDay:");
            stringBuilder.append("RealmList<StringRealm>[").append(realmGet$byMonthDay().size()).append("]");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{toRuleString:");
            stringBuilder.append(realmGet$toRuleString() != null ? realmGet$toRuleString() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{toIcal:");
            stringBuilder.append(realmGet$toIcal() != null ? realmGet$toIcal() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the bound state, which the static helpers use to find this object's Realm and row
     * index.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash is built from the Realm path, the table name and the row index, the same three
     * values equals compares, so equal proxies hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 fold. For example, with both strings null and row index 5 the result is
        // 31 * (31 * 17) + 5 = 16342.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded to an int by XOR with its upper 32 bits; for any index
        // below 2^32 the upper half is zero and the index is used unchanged.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of exactly this class and point to the same row of the
     * same table in the same Realm file; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rules out plain RecurrenceRuleRealm instances and other subclasses,
        // even when they hold the same data.
        if (o == null || getClass() != o.getClass()) return false;

        RecurrenceRuleRealmRealmProxy aRecurrenceRuleRealm = (RecurrenceRuleRealmRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRecurrenceRuleRealm.proxyState.getRealm$realm().getPath();
        // Null paths are equal only to each other; different files never match.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRecurrenceRuleRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With the same file and table, the row index decides equality.
        if (proxyState.getRow$realm().getIndex() != aRecurrenceRuleRealm.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
