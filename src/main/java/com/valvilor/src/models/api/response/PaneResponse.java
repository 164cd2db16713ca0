/*
 * Represents a pane with its id, read from "_id", and its list of modules. It can be passed
 * between Android components as a Parcelable. writeToParcel writes the id and then the module
 * list, and the Parcel constructor reads them back in that same order through readParcel.
 */
package com.valvilor.src.models.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Involv_modules;

import java.util.ArrayList;
import java.util.List;

public class PaneResponse implements Parcelable{
    /**
     * Lets Android rebuild instances through the Parcel constructor and create typed arrays.
     */
    public static final Creator<PaneResponse> CREATOR = new Creator<PaneResponse>() {
        @Override
        public PaneResponse createFromParcel(Parcel in) {
            return new PaneResponse(in);
        }

        @Override
        public PaneResponse[] newArray(int size) {
            return new PaneResponse[size];
        }
    };
    @SerializedName("_id")
    private String paneId;

    public String get_id() {
        return paneId;
    }

    public void set_id(String _id) {
        this.paneId = _id;
    }

    /**
     * Has no annotation, so it maps from a key named involv_modules.
     */
    private List<Involv_modules> involv_modules;

    public List<Involv_modules> getInvolv_modules() {
        return involv_modules;
    }

    public void setInvolv_modules(List<Involv_modules> involv_modules) {
        this.involv_modules = involv_modules;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PaneResponse(Parcel in){
        readParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paneId);
        // A null list is replaced with an empty one before writing, which also changes this
        // object's field; after a round trip the list is empty, not null.
        if(involv_modules==null)
            involv_modules=new ArrayList<>();
        dest.writeList(involv_modules);
    }

    private void readParcel(Parcel parcel){
        paneId=parcel.readString();
        // readArrayList needs a class loader that can find Involv_modules to rebuild each element
        // written by writeList.
        involv_modules=parcel.readArrayList(Involv_modules.class.getClassLoader());

    }
}
