/*
 * Declares Realm accessors for a calendar record: identity and display Strings, permission and
 * subscription flags, a user count and a RealmList of StringRealm tags.
 */
package io.realm;

import com.valvilor.src.models.realm.StringRealm;

public interface CalendarRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
    /**
     * The boolean flags isCanManage, hasPassword, isCollaborator, subscribed, isExternal and
     * isRequirePassword are separate primitive fields; none is derived from another in this
     * interface.
     */
    public boolean realmGet$isCanManage();
    public void realmSet$isCanManage(boolean value);
    /**
     * usersCount is a stored int, not computed from any list.
     */
    public int realmGet$usersCount();
    public void realmSet$usersCount(int value);
    public boolean realmGet$hasPassword();
    public void realmSet$hasPassword(boolean value);
    public String realmGet$feedUrl();
    public void realmSet$feedUrl(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public boolean realmGet$isCollaborator();
    public void realmSet$isCollaborator(boolean value);
    public boolean realmGet$subscribed();
    public void realmSet$subscribed(boolean value);
    /**
     * tags is a RealmList of StringRealm objects rather than plain Strings.
     */
    public RealmList<StringRealm> realmGet$tags();
    public void realmSet$tags(RealmList<StringRealm> value);
    public boolean realmGet$isExternal();
    public void realmSet$isExternal(boolean value);
    public boolean realmGet$isRequirePassword();
    public void realmSet$isRequirePassword(boolean value);
}
