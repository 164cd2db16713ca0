/*
 * Declares Realm accessors for one comment attachment: its url, type and thumb Strings.
 */
package io.realm;

public interface CommentAttachItemRealmRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$thumb();
    public void realmSet$thumb(String value);
}
