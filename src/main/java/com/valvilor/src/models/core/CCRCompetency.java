package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A competency that can be attached to a CCR submission. Jackson maps "_id" to id; name maps by
 * its own name.
 */
public class CCRCompetency implements Parcelable {

    @JsonProperty("_id")
    private String id;
    private String name;

    public CCRCompetency() {}

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CCRCompetency( Parcel parcel ) {
        super();
        readParcel( parcel );
    }

    private void readParcel( Parcel p ) {
        id = p.readString();
        name = p.readString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // readParcel reads the same fields in the same order.
        dest.writeString( id );
        dest.writeString( name );
    }

    public static final Creator< CCRCompetency > CREATOR = new Creator< CCRCompetency >() {
        @Override
        public CCRCompetency createFromParcel( Parcel parcel ) {
            return new CCRCompetency( parcel );
        }

        @Override
        public CCRCompetency[] newArray( int size ) {
            return new CCRCompetency[ size ];
        }
    };
}
