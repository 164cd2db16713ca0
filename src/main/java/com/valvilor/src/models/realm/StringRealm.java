package com.valvilor.src.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * A single string wrapped as a Realm object, so that string lists can be stored as
 * RealmList<StringRealm>. RealmConverter builds and unwraps these lists.
 */
public class StringRealm extends RealmObject {

    @Index
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * stringRealm must not be null. Returns the wrapped value, which may be null.
     */
    public static String realmToObject(StringRealm stringRealm) {
        return stringRealm.getValue();
    }
}
