/*
 * Gson model of a mention candidate, mapping the keys "_id", "full_name" and "image" onto three
 * fields. Each field stays null when its key is absent, and the getters and setters are plain.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Image;

/**
 * User offered for an @-mention while typing a comment.
 */
public class TaggedUser {

    @SerializedName("_id")
    private String id;

    @SerializedName("full_name")
    private String fullName;

    /**
     * Gson reads this key as a nested Image object.
     */
    @SerializedName("image")
    private Image image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
