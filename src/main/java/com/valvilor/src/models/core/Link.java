package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.LinkRealm;

/**
 * A named link (seat map, interior map, announcement or page link). Callers read the name and url
 * fields directly as well as through the getters.
 */
public class Link implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;

    public Link() {
    }

    public Link(Parcel in) {
        readParcel(in);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a new Realm copy holding the name and the url.
     */
    public LinkRealm objectToRealm() {
        LinkRealm realm = new LinkRealm();
        realm.setName(name);
        realm.setUrl(url);
        return realm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    private void readParcel(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
