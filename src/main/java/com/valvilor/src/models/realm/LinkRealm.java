package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Link;

import io.realm.RealmObject;

/**
 * Stored named link, such as an entry of EventRealm.seatMaps.
 */
public class LinkRealm extends RealmObject {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * linkRealm must not be null.
     */
    public static Link realmToObject(LinkRealm linkRealm) {
        Link link = new Link();
        link.setName(linkRealm.getName());
        link.setUrl(linkRealm.getUrl());
        return link;
    }
}
