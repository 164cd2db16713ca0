package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * One choice of a survey question. selected is set by the choices list when the user ticks the
 * choice; it carries no JSON name, so both mappers use the field name.
 */
public class Choice implements Parcelable {

    public static final Parcelable.Creator<Choice> CREATOR = new Parcelable.Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel source) {
            return new Choice(source);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };

    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;
    @JsonProperty("content")
    @SerializedName("content")
    private String content;

    private boolean selected;

    public Choice() {
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order.
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Choice(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.selected = in.readByte() != 0;
    }
}
