/*
 * Declares Realm accessors for a building record: scalar String fields, an int id, a link to an
 * ImageRealm, two RealmLists of StringRealm, a double distance and a hasFloors flag.
 */
package io.realm;

import com.valvilor.src.models.realm.ImageRealm;
import com.valvilor.src.models.realm.StringRealm;

public interface BuildingRealmRealmProxyInterface {
    public String realmGet$buildingId();
    public void realmSet$buildingId(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$addedBy();
    public void realmSet$addedBy(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$schoolId();
    public void realmSet$schoolId(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public ImageRealm realmGet$image();
    public void realmSet$image(ImageRealm value);
    /**
     * tags and location are RealmLists of StringRealm objects, so each entry is a separate Realm
     * object, not a Java String.
     */
    public RealmList<StringRealm> realmGet$tags();
    public void realmSet$tags(RealmList<StringRealm> value);
    public RealmList<StringRealm> realmGet$location();
    public void realmSet$location(RealmList<StringRealm> value);
    public String realmGet$addedDate();
    public void realmSet$addedDate(String value);
    /**
     * distance is a primitive double, so no null state exists for it.
     */
    public double realmGet$distance();
    public void realmSet$distance(double value);
    public boolean realmGet$hasFloors();
    public void realmSet$hasFloors(boolean value);
}
