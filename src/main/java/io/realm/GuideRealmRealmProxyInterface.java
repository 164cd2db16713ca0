/*
 * Realm accessor pair for a guide's String id and name.
 */
package io.realm;

public interface GuideRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
