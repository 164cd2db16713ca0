/*
 * Describes a parcelable item that reports an id, name, color and one of four kinds.
 */
package com.valvilor.src.models.core;

import android.os.Parcelable;

public interface Manageable extends Parcelable {
    String getManageableId();

    String getName();

    String getColor();

    ManageableType getType();

    enum ManageableType {
        GROUP, CALENDAR, GOOGLE_CALENDAR, UNKNOWN
    }
}
