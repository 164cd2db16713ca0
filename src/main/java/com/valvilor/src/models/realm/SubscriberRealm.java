package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Subscriber;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Stored user, keyed by subscriberId. The key must be non-null before saving.
 */
public class SubscriberRealm extends RealmObject {

    @PrimaryKey
    @Required
    @Index
    private String subscriberId;

    /**
     * A separate int field, distinct from subscriberId. realmToObject copies both.
     */
    private int id;
    private String fullName;
    private String email;
    private String facebookId;
    private boolean isActive;
    private boolean isFriend;
    private int mutualFriendsNumber;
    private ImageRealm image;

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public int getMutualFriendsNumber() {
        return mutualFriendsNumber;
    }

    public void setMutualFriendsNumber(int mutualFriendsNumber) {
        this.mutualFriendsNumber = mutualFriendsNumber;
    }

    public ImageRealm getImage() {
        return image;
    }

    public void setImage(ImageRealm image) {
        this.image = image;
    }

    /**
     * subscriberRealm must not be null. The image is converted only when one is stored; otherwise
     * the Subscriber's image stays null.
     */
    public static Subscriber realmToObject(SubscriberRealm subscriberRealm) {
        Subscriber subscriber = new Subscriber();
        subscriber.setId(subscriberRealm.getId());
        subscriber.setSubscriberId(subscriberRealm.getSubscriberId());
        subscriber.setFullName(subscriberRealm.getFullName());
        subscriber.setEmail(subscriberRealm.getEmail());
        subscriber.setFacebookId(subscriberRealm.getFacebookId());
        subscriber.setActive(subscriberRealm.isActive());
        subscriber.setFriend(subscriberRealm.isFriend());
        subscriber.setMutualFriendsNumber(subscriberRealm.getMutualFriendsNumber());
        if (subscriberRealm.getImage() != null) {
            subscriber.setImage(ImageRealm.realmToObject(subscriberRealm.getImage()));
        }
        return subscriber;
    }
}
