package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Image;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Stored picture, keyed by imageId. The key must be non-null before saving; callers build one
 * from the owner's id and the url when the image has none.
 */
public class ImageRealm extends RealmObject {

    @PrimaryKey
    @Required
    @Index
    private String imageId;

    private String thumb;
    private String normal;
    private String large;
    private String url;

    /**
     * Id of the event the image belongs to. Image has no such field, so realmToObject does not
     * copy it.
     */
    private String eventId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * imageRealm must not be null. Copies the id and the four urls.
     */
    public static Image realmToObject(ImageRealm imageRealm) {
        Image image = new Image();
        image.setImageId(imageRealm.getImageId());
        image.setThumb(imageRealm.getThumb());
        image.setNormal(imageRealm.getNormal());
        image.setLarge(imageRealm.getLarge());
        image.setUrl(imageRealm.getUrl());
        return image;
    }
}
