/*
 * Adapts GenericDao to schools: SchoolRealm records convert to School objects, and lookups by id
 * match a field named simply id; every query and write is inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.School;
import com.valvilor.src.models.realm.SchoolRealm;

public class SchoolsDao extends GenericDao<School, SchoolRealm> {

    private SchoolsDao(Context context) {
        super(context);
    }

    @Override
    public School realmToObject(SchoolRealm realmItem) {
        return SchoolRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "id";
    }
}
