/*
 * Realm accessor pair for an advisor's String id and title.
 */
package io.realm;

public interface AdvisorRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
}
