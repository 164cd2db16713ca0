/*
 * Realm accessor pair for a faculty's String id and title.
 */
package io.realm;

public interface FacultyRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);

}
