/*
 * Gives GenericDao the floor-specific pieces: conversion of BuildingFloorRealm records into
 * BuildingFloor objects and the floorId field that findById and delete match against; all storage
 * and queries are inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.BuildingFloor;
import com.valvilor.src.models.realm.BuildingFloorRealm;

public class BuildingFloorDao extends GenericDao<BuildingFloor, BuildingFloorRealm> {

    public BuildingFloorDao(Context context) {
        super(context);
    }

    @Override
    public BuildingFloor realmToObject(BuildingFloorRealm realmItem) {
        return BuildingFloorRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "floorId";
    }
}
