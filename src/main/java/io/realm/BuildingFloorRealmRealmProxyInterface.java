/*
 * Declares Realm accessors for a floor: two identifiers, a name and a link to an ImageRealm
 * object.
 */
package io.realm;

import com.valvilor.src.models.realm.ImageRealm;

public interface BuildingFloorRealmRealmProxyInterface {
    public String realmGet$floorId();
    public void realmSet$floorId(String value);
    /**
     * The int id is kept apart from the String floorId.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public ImageRealm realmGet$image();
    public void realmSet$image(ImageRealm value);
}
