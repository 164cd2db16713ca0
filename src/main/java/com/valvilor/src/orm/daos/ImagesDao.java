/*
 * Adapts GenericDao to images: ImageRealm records convert to Image objects, and lookups by id
 * match the imageId field, while every query and write is inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.realm.ImageRealm;

public class ImagesDao extends GenericDao<Image, ImageRealm> {

    private ImagesDao(Context context) {
        super(context);
    }

    @Override
    public Image realmToObject(ImageRealm realmItem) {
        return ImageRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "imageId";
    }
}
