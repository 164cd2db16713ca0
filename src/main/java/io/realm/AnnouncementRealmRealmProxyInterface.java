/*
 * Declares the Realm accessors for an announcement record; each field is read through realmGet$
 * and written through realmSet$, and the event field links to another Realm object.
 */
package io.realm;

import com.valvilor.src.models.realm.EventRealm;

public interface AnnouncementRealmRealmProxyInterface {
    /**
     * The String announcementId and the int id are independent fields; setting one leaves the
     * other unchanged.
     */
    public String realmGet$announcementId();
    public void realmSet$announcementId(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$sender();
    public void realmSet$sender(String value);
    public EventRealm realmGet$event();
    public void realmSet$event(EventRealm value);
    public String realmGet$readAt();
    public void realmSet$readAt(String value);
    public boolean realmGet$isRead();
    public void realmSet$isRead(boolean value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
