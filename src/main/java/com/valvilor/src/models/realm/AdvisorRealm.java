package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Advisor;

import io.realm.RealmObject;

/**
 * Stored advisor of an event, held in EventRealm.advisorsList. There is no primary key, so the
 * same advisor on two events is stored as two rows.
 */
public class AdvisorRealm extends RealmObject {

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
     * advisorRealm must not be null.
     */
    public static Advisor realmToObject(AdvisorRealm advisorRealm) {
        Advisor advisor = new Advisor();
        advisor.setId(advisorRealm.getId());
        advisor.setTitle(advisorRealm.getTitle());
        return advisor;
    }
}
