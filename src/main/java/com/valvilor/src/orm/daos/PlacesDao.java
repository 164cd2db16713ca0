/*
 * Adapts GenericDao to places: PlaceRealm records convert to Place objects, and lookups by id
 * match the placeId field, while every query and write is inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.realm.PlaceRealm;

public class PlacesDao extends GenericDao<Place, PlaceRealm> {

    public PlacesDao(Context context) {
        super(context);
    }

    @Override
    public Place realmToObject(PlaceRealm realmItem) {
        return PlaceRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "placeId";
    }
}
