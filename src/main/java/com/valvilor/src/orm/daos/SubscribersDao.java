/*
 * Gives GenericDao the subscriber-specific pieces: conversion of SubscriberRealm records into
 * Subscriber objects and the subscriberId field findById and delete match; storage and queries are
 * inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.models.realm.SubscriberRealm;

public class SubscribersDao extends GenericDao<Subscriber, SubscriberRealm> {

    public SubscribersDao(Context context) {
        super(context);
    }

    @Override
    public Subscriber realmToObject(SubscriberRealm realmItem) {
        return SubscriberRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "subscriberId";
    }

}
