/*
 * Declares Realm accessors for a class's scheduling data: course identifiers, repeating days,
 * start and end times as Strings, two URLs and linked courses.
 */
package io.realm;

import com.valvilor.src.models.realm.StringRealm;

public interface ClassDataRealmRealmProxyInterface {
    public String realmGet$subjectCode();
    public void realmSet$subjectCode(String value);
    public String realmGet$courseCode();
    public void realmSet$courseCode(String value);
    public String realmGet$courseNumber();
    public void realmSet$courseNumber(String value);
    /**
     * repeatingDays and linkedCourses are RealmLists of StringRealm objects, one Realm object per
     * entry.
     */
    public RealmList<StringRealm> realmGet$repeatingDays();
    public void realmSet$repeatingDays(RealmList<StringRealm> value);
    /**
     * Times are held as Strings, so ordering them in a query is by text, not by time.
     */
    public String realmGet$startTime();
    public void realmSet$startTime(String value);
    public String realmGet$endTime();
    public void realmSet$endTime(String value);
    public String realmGet$textbookUrl();
    public void realmSet$textbookUrl(String value);
    public String realmGet$lmsUrl();
    public void realmSet$lmsUrl(String value);
    public RealmList<StringRealm> realmGet$linkedCourses();
    public void realmSet$linkedCourses(RealmList<StringRealm> value);
}
