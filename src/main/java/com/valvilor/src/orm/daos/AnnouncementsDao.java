/*
 * Gives GenericDao the announcement-specific pieces: conversion of AnnouncementRealm records into
 * Announcement objects and the announcementId field used by findById and delete; storage and
 * queries are inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.realm.AnnouncementRealm;

public class AnnouncementsDao extends GenericDao<Announcement, AnnouncementRealm> {

    public AnnouncementsDao(Context context) {
        super(context);
    }

    @Override
    public Announcement realmToObject(AnnouncementRealm realmItem) {
        return AnnouncementRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "announcementId";
    }
}
