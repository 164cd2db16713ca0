/*
 * Describes one position within a category: name, hours as a string, description, a flag for
 * whether hours are disabled, and an optional CCRSupervisor. Jackson reads it with the keys "_id"
 * and "hours_disabled" renamed. writeToParcel and readParcel move the same six fields in one fixed
 * order, with the supervisor as a nested parcelable.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CCRPosition implements Parcelable {

    @JsonProperty("_id")
    private String id;
    private String name;
    private String hours;
    private String description;
    @JsonProperty("hours_disabled")
    private boolean hoursDisabled;
    private CCRSupervisor supervisor;

    /**
     * hoursDisabled is a boxed Boolean unboxed into the primitive field, so passing null throws
     * NullPointerException; description is not set here and stays null.
     */
    public CCRPosition( String id, String name, String hours, Boolean hoursDisabled, CCRSupervisor supervisor ) {
        this.id = id;
        this.name = name;
        this.hours = hours;
        this.hoursDisabled = hoursDisabled;
        this.supervisor = supervisor;
    }

    public CCRPosition() {}

    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getHours() {
        return hours;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public boolean isHoursDisabled() {
        return hoursDisabled;
    }

    public void setHoursDisabled( boolean hoursDisabled ) {
        this.hoursDisabled = hoursDisabled;
    }

    public CCRSupervisor getSupervisor() {
        return supervisor;
    }

    public void setSupervisor( CCRSupervisor supervisor ) {
        this.supervisor = supervisor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CCRPosition( Parcel parcel ) {
        super();
        readParcel( parcel );
    }

    private void readParcel( Parcel p ) {
        id = p.readString();
        name = p.readString();
        hours = p.readString();
        description = p.readString();
        // The flag travels as an int, and only 1 reads back as true.
        hoursDisabled = p.readInt() == 1;
        // Reads the class-name prefix that writeParcelable wrote and rebuilds the supervisor
        // through that class, or yields null when a null supervisor was written.
        supervisor = p.readParcelable( CCRSupervisor.class.getClassLoader() );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( id );
        dest.writeString( name );
        dest.writeString( hours );
        dest.writeString( description );
        dest.writeInt( hoursDisabled ? 1 : 0 );
        // A null supervisor is accepted here and recorded so that readParcel returns null for it.
        dest.writeParcelable( supervisor, flags );
    }

    public static final Creator< CCRPosition > CREATOR = new Creator< CCRPosition >() {
        @Override
        public CCRPosition createFromParcel( Parcel parcel ) {
            return new CCRPosition( parcel );
        }

        @Override
        public CCRPosition[] newArray( int size ) {
            return new CCRPosition[ size ];
        }
    };
}
