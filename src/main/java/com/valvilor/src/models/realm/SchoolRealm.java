/*
 * Realm-persisted form of a school, keyed by a non-null, indexed string id, with flags and a
 * coordinate pair. realmToObject maps the flat fields back onto a School. It nests the domain
 * lock-down flag in a SchoolDomainSettings and packs the coordinates into an array.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.School;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class SchoolRealm extends RealmObject {

    @PrimaryKey
    @Required
    @Index
    private String id;
    private String name;
    private boolean isActive;
    private boolean domainLockDown;
    private boolean hasCustomQuestions;
    private double lng;
    private double lat;


    public boolean isActive() {
        return isActive;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isDomainLockDown() {
        return domainLockDown;
    }

    public void setDomainLockDown(boolean domainLockDown) {
        this.domainLockDown = domainLockDown;
    }

    public boolean isHasCustomQuestions() {
        return hasCustomQuestions;
    }

    public void setHasCustomQuestions(boolean hasCustomQuestions) {
        this.hasCustomQuestions = hasCustomQuestions;
    }


    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public static School realmToObject(SchoolRealm schoolRealm) {
        School school = new School();

        school.setId(schoolRealm.getId());
        school.setName(schoolRealm.getName());
        school.setActive(schoolRealm.isActive());
        // The lock-down flag is the only value passed to the settings object, which is built new
        // for each conversion.
        School.SchoolDomainSettings schoolDomainSettings = new School.SchoolDomainSettings(schoolRealm.isDomainLockDown());
        school.setSchoolDomainSettings(schoolDomainSettings);
        school.setHasCustomQuestions(schoolRealm.isHasCustomQuestions());
        // Coordinates go out latitude first, so lat 40.5 and lng -73.9 become {40.5, -73.9}, even
        // though the fields are declared longitude first.
        school.setLocation(new double[]{schoolRealm.getLat(), schoolRealm.getLng()});

        return school;
    }
}
