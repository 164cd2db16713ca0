package com.valvilor.src.models.core;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.GuideRealm;

/**
 * The guide an event belongs to, as nested in the event JSON: only its id and name. It is stored
 * through GuideRealm together with the event.
 */
public class Guide {

    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;
    @JsonProperty("name")
    @SerializedName("name")
    private String name;

    public Guide() {
    }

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
     * A guide counts as empty only when both the id and the name are null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(name);
    }

    public GuideRealm objectToRealm() {
        GuideRealm guideRealm = new GuideRealm();
        guideRealm.setId(getId());
        guideRealm.setName(getName());
        return guideRealm;
    }
}
