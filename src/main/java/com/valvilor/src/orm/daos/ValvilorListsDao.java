/*
 * Gives GenericDao the list-specific pieces: conversion of ValvilorListRealm records into
 * ValvilorList objects and the listId field that findById and delete match against; storage and
 * queries are inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.realm.ValvilorListRealm;

public class ValvilorListsDao extends GenericDao<ValvilorList, ValvilorListRealm> {

    public ValvilorListsDao(Context context) {
        super(context);
    }

    @Override
    public ValvilorList realmToObject(ValvilorListRealm realmItem) {
        return ValvilorListRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "listId";
    }

}
