package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The supervisor of a CCR position or submission, with the contact details shown for a
 * submission. Jackson maps "_id" to id; the other fields map by their own names.
 */
public class CCRSupervisor implements Parcelable {

    @JsonProperty("_id")
    private String id;
    private String name;
    private String email;
    private String phone;

    public CCRSupervisor() {}

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CCRSupervisor( Parcel parcel ) {
        super();
        readParcel( parcel );
    }

    private void readParcel( Parcel p ) {
        id = p.readString();
        name = p.readString();
        email = p.readString();
        phone = p.readString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // readParcel reads the same fields in the same order.
        dest.writeString( id );
        dest.writeString( name );
        dest.writeString( email );
        dest.writeString( phone );
    }

    public static final Creator< CCRSupervisor > CREATOR = new Creator< CCRSupervisor >() {
        @Override
        public CCRSupervisor createFromParcel( Parcel parcel ) {
            return new CCRSupervisor( parcel );
        }

        @Override
        public CCRSupervisor[] newArray( int size ) {
            return new CCRSupervisor[ size ];
        }
    };
}
