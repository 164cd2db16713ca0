/*
 * Declares a getter and setter pair for each persisted field of a track: five String fields, three
 * boolean flags, and two RealmList<StringRealm> fields, eventIds and userIds.
 */
package io.realm;

import com.valvilor.src.models.realm.StringRealm;

public interface TrackRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$schedulesetId();
    public void realmSet$schedulesetId(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * requirePassword and hasPassword are independent flags, and nothing declared here links one
     * to the other.
     */
    public boolean realmGet$requirePassword();
    public void realmSet$requirePassword(boolean value);
    public boolean realmGet$hasPassword();
    public void realmSet$hasPassword(boolean value);
    /**
     * Both list accessors pass whole RealmList values.
     */
    public RealmList<StringRealm> realmGet$eventIds();
    public void realmSet$eventIds(RealmList<StringRealm> value);
    public RealmList<StringRealm> realmGet$userIds();
    public void realmSet$userIds(RealmList<StringRealm> value);
    public boolean realmGet$selected();
    public void realmSet$selected(boolean value);
}
