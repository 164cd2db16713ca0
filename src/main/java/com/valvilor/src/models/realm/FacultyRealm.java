package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Faculty;

import io.realm.RealmObject;

/**
 * Stored faculty member of an event, held in EventRealm.facultiesList. There is no primary key,
 * so the same faculty member on two events is stored as two rows.
 */
public class FacultyRealm extends RealmObject {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * facultyRealm must not be null.
     */
    public static Faculty realmToObject(FacultyRealm facultyRealm) {
        Faculty faculty = new Faculty();
        faculty.setId(facultyRealm.getId());
        faculty.setTitle(facultyRealm.getTitle());
        return faculty;
    }
}
