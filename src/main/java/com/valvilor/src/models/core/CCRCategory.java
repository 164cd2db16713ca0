/*
 * Groups a named category with its list of CCRPosition entries. Jackson maps the JSON key "_id" to
 * id and takes name and positions from their own keys. In Android parcels the class travels as id,
 * name, then the positions list.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CCRCategory implements Parcelable {

    @JsonProperty("_id")
    private String id;
    private String name;
    private ArrayList< CCRPosition > positions;

    /**
     * Stores the given list itself rather than a copy, so later changes to it show through
     * getPositions.
     */
    public CCRCategory( String id, String name, ArrayList< CCRPosition > positions ) {
        this.id = id;
        this.name = name;
        this.positions = positions;
    }

    public CCRCategory() {}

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

    public ArrayList< CCRPosition > getPositions() {
        return positions;
    }

    public void setPositions( ArrayList< CCRPosition > positions ) {
        this.positions = positions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CCRCategory( Parcel parcel ) {
        super();
        readParcel( parcel );
    }

    private void readParcel( Parcel p ) {
        id = p.readString();
        name = p.readString();
        // A fresh list is made first because readList fills an existing list rather than returning
        // one; the elements are rebuilt using CCRSupervisor's class loader.
        positions = new ArrayList<>();
        p.readList( positions, CCRSupervisor.class.getClassLoader() );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( id );
        dest.writeString( name );
        dest.writeList( positions );
    }

    public static final Creator< CCRCategory > CREATOR = new Creator< CCRCategory >() {
        @Override
        public CCRCategory createFromParcel( Parcel parcel ) {
            return new CCRCategory( parcel );
        }

        @Override
        public CCRCategory[] newArray( int size ) {
            return new CCRCategory[ size ];
        }
    };
}
