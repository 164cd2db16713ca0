/*
 * Declares String getter and setter pairs for an attendee's Realm fields, each reached through
 * realmGet$ and realmSet$ by field name.
 */
package io.realm;

public interface AttendeeRealmRealmProxyInterface {
    public String realmGet$facebookId();
    public void realmSet$facebookId(String value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    /**
     * responseStatus and attendeeType are free Strings here, so this interface accepts any value
     * for them.
     */
    public String realmGet$responseStatus();
    public void realmSet$responseStatus(String value);
    public String realmGet$comment();
    public void realmSet$comment(String value);
    public String realmGet$attendeeType();
    public void realmSet$attendeeType(String value);
}
