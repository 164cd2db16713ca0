/*
 * Realm-persisted record of a user tagged in a post: an id, a full name and an int position.
 * realmToObject copies all three into a new PostTaggedUser.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.PostTaggedUser;

import io.realm.RealmObject;

public class PostTaggedUserRealm extends RealmObject {
    private String id;
    private String fullName;
    private int position;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * postTaggedUser must not be null. Unlike PostParamsRealm.realmToObject, there is no null
     * check here, so null throws NullPointerException.
     */
    public static PostTaggedUser realmToObject(PostTaggedUserRealm postTaggedUser) {
        PostTaggedUser taggedUser = new PostTaggedUser();
        taggedUser.setId(postTaggedUser.getId());
        taggedUser.setFullName(postTaggedUser.getFullName());
        taggedUser.setPosition(postTaggedUser.getPosition());
        return taggedUser;
    }

}
