/*
 * Adapts GenericDao to buildings by converting BuildingRealm records into Building objects and
 * naming buildingId as the field findById and delete match; everything else is inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.Building;
import com.valvilor.src.models.realm.BuildingRealm;

public class BuildingsDao extends GenericDao<Building, BuildingRealm> {

    public BuildingsDao(Context context) {
        super(context);
    }

    @Override
    public Building realmToObject(BuildingRealm realmItem) {
        return BuildingRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "buildingId";
    }
}
