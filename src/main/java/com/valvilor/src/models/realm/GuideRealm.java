package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Guide;

import io.realm.RealmObject;

/**
 * Stored guide of an event (EventRealm.guide): only its id and name.
 */
public class GuideRealm extends RealmObject {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * guideRealm must not be null.
     */
    public static Guide realmToObject(GuideRealm guideRealm) {
        Guide guide = new Guide();
        guide.setId(guideRealm.getId());
        guide.setName(guideRealm.getName());
        return guide;
    }
}
