/*
 * Adapts GenericDao to stored strings, whose domain type is plain String: StringRealm records
 * convert through StringRealm.realmToObject, and lookups by id match stringId.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.realm.StringRealm;

public class StringsDao extends GenericDao<String, StringRealm> {

    public StringsDao(Context context) {
        super(context);
    }

    @Override
    public String realmToObject(StringRealm realmItem) {
        return StringRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "stringId";
    }

}
