/*
 * Class schedule details for a course, parsed by Jackson or Gson, passed through Parcels, and
 * converted into a ClassDataRealm through the RealmParcable objectToRealm method. When start and
 * end times are set through their setters, DateUtils shifts them from UTC to the device time zone
 * using DEFAULT_DATE_FORMAT. The Parcel constructor assigns fields directly, so times that were
 * already converted are not shifted a second time after a round trip. isEmpty reports whether
 * every field holds nothing.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.ClassDataRealm;
import com.valvilor.src.models.realm.RealmConverter;
import com.valvilor.src.models.realm.RealmParcable;
import com.valvilor.src.utils.DateUtils;

import java.util.List;

public class ClassData implements Parcelable, RealmParcable {

    @JsonProperty("repeating_weekdays")
    @SerializedName("repeating_weekdays")
    private List<String> repeatingDays;

    @JsonProperty("course_code")
    @SerializedName("course_code")
    private String courseCode;

    @JsonProperty("course_number")
    @SerializedName("course_number")
    private String courseNumber;

    @JsonProperty("end_time")
    @SerializedName("end_time")
    private String endTime;

    @JsonProperty("linked_courses")
    @SerializedName("linked_courses")
    private List<String> linkedCourses;

    @JsonProperty("LMS_URL")
    @SerializedName("LMS_URL")
    private String lmsUrl;

    @JsonProperty("start_time")
    @SerializedName("start_time")
    private String startTime;

    @JsonProperty("subject_code")
    @SerializedName("subject_code")
    private String subjectCode;

    @JsonProperty("textbook_url")
    @SerializedName("textbook_url")
    private String textbookUrl;

    /**
     * Format pattern passed to DateUtils for both time conversions; changing it changes how
     * startTime and endTime are read and written.
     */
    public final static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    public ClassData() {
        // do nothing
    }

    public List<String> getRepeatingDays() {
        return repeatingDays;
    }

    public void setRepeatingDays(List<String> repeatingDays) {
        this.repeatingDays = repeatingDays;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Stores the converted value, so getStartTime returns device-zone time rather than the string
     * that was passed in. Jackson calls this setter while parsing, whereas Gson assigns the field
     * directly and leaves the time as it was sent.
     */
    public void setStartTime(String startTime)
    {
        this.startTime = DateUtils.ConvertFromUTCToDeviceZone(startTime, DEFAULT_DATE_FORMAT);
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Applies the same conversion as setStartTime, this time to endTime.
     */
    public void setEndTime(String endTime)
    {
        this.endTime = DateUtils.ConvertFromUTCToDeviceZone(endTime, DEFAULT_DATE_FORMAT);
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(String courseNumber) {
        this.courseNumber = courseNumber;
    }

    public String getTextbookUrl() {
        return textbookUrl;
    }

    public void setTextbookUrl(String textbookUrl) {
        this.textbookUrl = textbookUrl;
    }

    public String getLmsUrl() {
        return lmsUrl;
    }

    public void setLmsUrl(String lmsUrl) {
        this.lmsUrl = lmsUrl;
    }

    public List<String> getLinkedCourses() {
        return linkedCourses;
    }

    public void setLinkedCourses(List<String> linkedCourses) {
        this.linkedCourses = linkedCourses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists are written with writeList and read back with readArrayList. The field order must
     * match the Parcel constructor exactly, or later strings are read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.repeatingDays);
        dest.writeString(this.courseCode);
        dest.writeString(this.courseNumber);
        dest.writeString(this.endTime);
        dest.writeList(this.linkedCourses);
        dest.writeString(this.lmsUrl);
        dest.writeString(this.startTime);
        dest.writeString(this.subjectCode);
        dest.writeString(this.textbookUrl);
    }

    /**
     * Reads back in the writer's order; readArrayList returns a new ArrayList, or null when a null
     * list was written.
     */
    protected ClassData(Parcel in) {
        this.repeatingDays = in.readArrayList(String.class.getClassLoader());
        this.courseCode = in.readString();
        this.courseNumber = in.readString();
        this.endTime = in.readString();
        this.linkedCourses = in.readArrayList(String.class.getClassLoader());
        this.lmsUrl = in.readString();
        this.startTime = in.readString();
        this.subjectCode = in.readString();
        this.textbookUrl = in.readString();
    }

    public static final Creator<ClassData> CREATOR = new Creator<ClassData>() {
        @Override
        public ClassData createFromParcel(Parcel source) {
            return new ClassData(source);
        }

        @Override
        public ClassData[] newArray(int size) {
            return new ClassData[size];
        }
    };

    /**
     * Builds a new ClassDataRealm, running both string lists through RealmConverter.convert and
     * copying every other field through its getter.
     */
    @Override
    public ClassDataRealm objectToRealm() {
        ClassDataRealm converted = new ClassDataRealm();

        converted.setRepeatingDays(RealmConverter.convert(getRepeatingDays()));
        converted.setCourseCode(getCourseCode());
        converted.setCourseNumber(getCourseNumber());
        converted.setEndTime(getEndTime());
        converted.setLinkedCourses(RealmConverter.convert(getLinkedCourses()));
        converted.setLmsUrl(getLmsUrl());
        converted.setStartTime(getStartTime());
        converted.setSubjectCode(getSubjectCode());
        converted.setTextbookUrl(getTextbookUrl());

        return converted;
    }

    /**
     * Returns true only when all seven strings are null or empty and both lists are non-null and
     * empty. A ClassData made by the no-arg constructor has null lists, so it is not empty; the
     * same object with two empty lists set is empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(textbookUrl) &&
                TextUtils.isEmpty(subjectCode) &&
                TextUtils.isEmpty(startTime) &&
                TextUtils.isEmpty(lmsUrl) &&
                TextUtils.isEmpty(courseCode) &&
                TextUtils.isEmpty(courseNumber) &&
                TextUtils.isEmpty(endTime) &&
                linkedCourses != null && linkedCourses.isEmpty() &&
                repeatingDays != null && repeatingDays.isEmpty();
    }
}
