package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.EventInvite.Invitors;

import io.realm.RealmObject;

/**
 * Stored sender of an event invite, held in EventRealm.invitors. image is the profile image url.
 */
public class InvitorsRealm extends RealmObject {

    private String invitorId;
    private String email;
    private String image;
    private String fullName;

    public String getInvitorId() {
        return invitorId;
    }

    public void setInvitorId(String invitorId) {
        this.invitorId = invitorId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * invitorsRealm must not be null. All four fields are copied.
     */
    public static Invitors realmToObject(InvitorsRealm invitorsRealm) {
        Invitors invitors = new Invitors();
        invitors.setInvitorId(invitorsRealm.getInvitorId());
        invitors.setEmail(invitorsRealm.getEmail());
        invitors.setImage(invitorsRealm.getImage());
        invitors.setFullName(invitorsRealm.getFullName());
        return invitors;
    }
}
