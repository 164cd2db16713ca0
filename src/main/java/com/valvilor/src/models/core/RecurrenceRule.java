/*
 * Holds a calendar recurrence rule parsed from JSON by either Jackson or Gson, with both
 * annotation sets mapping the same snake_case keys onto its fields. The same values move between
 * Android components through the Parcelable methods, where writeToParcel and readParcel must keep
 * the same field order. objectToRealm copies them into a RecurrenceRuleRealm for local storage.
 * endOption holds one of three named string values and starts as the never value.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.RealmConverter;
import com.valvilor.src.models.realm.RealmParcable;
import com.valvilor.src.models.realm.RecurrenceRuleRealm;
import com.valvilor.src.models.realm.StringRealm;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class RecurrenceRule implements Parcelable, RealmParcable {
    /**
     * These are the three endOption values. A rule built with the no-argument constructor, or
     * parsed from JSON that has no end_option key, keeps FOR_EVER_END_OPTION.
     */
    public static final String FOR_EVER_END_OPTION = "never";
    public static final String ON_DATE_END_OPTION = "on_date";
    public static final String N_OCCURRENCE_END_OPTION = "after_n_occurrences";
    @JsonProperty("frequency")
    @SerializedName("frequency")
    private String frequency;
    @JsonProperty("end_option")
    @SerializedName("end_option")
    private String endOption = FOR_EVER_END_OPTION;
    @JsonProperty("until_date")
    @SerializedName("until_date")
    private String untilDate;
    @JsonProperty("by_month_option")
    @SerializedName("by_month_option")
    private String byMonthOption;
    @JsonProperty("count")
    @SerializedName("count")
    private int count;
    @JsonProperty("interval")
    @SerializedName("interval")
    private int interval;
    @JsonProperty("by_day_for_weekly")
    @SerializedName("by_day_for_weekly")
    private List<String> byDayForWeekly;
    @JsonProperty("by_month_day")
    @SerializedName("by_month_day")
    private List<String> byMonthDay;
    @JsonProperty("to_rule_string")
    @SerializedName("to_rule_string")
    private String toRuleString;
    @JsonProperty("to_ical")
    @SerializedName("to_ical")
    private String toIcal;

    public RecurrenceRule() {
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getEndOption() {
        return endOption;
    }

    public void setEndOption(String endOption) {
        this.endOption = endOption;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUntilDate() {
        return untilDate;
    }

    public void setUntilDate(String untilDate) {
        this.untilDate = untilDate;
    }

    public List<String> getByDayForWeekly() {
        return byDayForWeekly;
    }

    public void setByDayForWeekly(List<String> byDayForWeekly) {
        this.byDayForWeekly = byDayForWeekly;
    }

    public String getByMonthOption() {
        return byMonthOption;
    }

    public void setByMonthOption(String byMonthOption) {
        this.byMonthOption = byMonthOption;
    }

    public List<String> getByMonthDay() {
        return byMonthDay;
    }

    public void setByMonthDay(List<String> byMonthDay) {
        this.byMonthDay = byMonthDay;
    }

    public String getToRuleString() {
        return toRuleString;
    }

    public void setToRuleString(String toRuleString) {
        this.toRuleString = toRuleString;
    }

    public String getToIcal() {
        return toIcal;
    }

    public void setToIcal(String toIcal) {
        this.toIcal = toIcal;
    }

    /**
     * CREATOR uses this constructor to fill every field from the parcel through readParcel.
     */
    public RecurrenceRule(Parcel in) {
        readParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Values are written in a fixed order that readParcel reads back one by one. If a field is
        // added, removed or moved here, readParcel needs the same change, or every later value is
        // read from the wrong position.
        parcel.writeString(frequency);
        parcel.writeString(endOption);
        parcel.writeString(untilDate);
        parcel.writeString(byMonthOption);
        parcel.writeInt(count);
        parcel.writeInt(interval);
        // A null list is replaced in this object's own field, not only in the parcel, so after
        // parceling getByDayForWeekly and getByMonthDay return empty lists instead of null.
        if (byDayForWeekly == null) {
            byDayForWeekly = new ArrayList<>();
        }
        parcel.writeStringList(byDayForWeekly);
        if (byMonthDay == null) {
            byMonthDay = new ArrayList<>();
        }
        parcel.writeStringList(byMonthDay);
        // toIcal is written before toRuleString, the reverse of their declaration order, and
        // readParcel follows this order.
        parcel.writeString(toIcal);
        parcel.writeString(toRuleString);
    }

    private void readParcel(Parcel parcel) {
        frequency = parcel.readString();
        endOption = parcel.readString();
        untilDate = parcel.readString();
        byMonthOption = parcel.readString();
        count = parcel.readInt();
        interval = parcel.readInt();
        // readStringList fills a list that is passed in, so both lists are created first. A rule
        // rebuilt from a parcel therefore never has null lists, and the two lists are read in the
        // order they were written: byDayForWeekly, then byMonthDay.
        byDayForWeekly = new ArrayList<>();
        byMonthDay = new ArrayList<>();
        parcel.readStringList(byDayForWeekly);
        parcel.readStringList(byMonthDay);
        toIcal = parcel.readString();
        toRuleString = parcel.readString();
    }

    /**
     * Android finds this static CREATOR to rebuild instances from a parcel. newArray only
     * allocates an array of null slots.
     */
    public static final Creator<RecurrenceRule> CREATOR = new Creator<RecurrenceRule>() {
        @Override
        public RecurrenceRule createFromParcel(Parcel parcel) {
            return new RecurrenceRule(parcel);
        }

        @Override
        public RecurrenceRule[] newArray(int i) {
            return new RecurrenceRule[i];
        }
    };

    /**
     * Copies each scalar field one to one into a new RecurrenceRuleRealm. The two string lists
     * become RealmList<StringRealm> through RealmConverter.convert.
     */
    @Override
    public RecurrenceRuleRealm objectToRealm() {
        RecurrenceRuleRealm rule = new RecurrenceRuleRealm();
        rule.setFrequency(frequency);
        rule.setInterval(interval);
        rule.setEndOption(endOption);
        rule.setCount(count);
        rule.setUntilDate(untilDate);
        RealmList<StringRealm> convertDayForWeekly = RealmConverter.convert(byDayForWeekly);
        rule.setByDayForWeekly(convertDayForWeekly);
        rule.setByMonthOption(byMonthOption);
        RealmList<StringRealm> convert = RealmConverter.convert(byMonthDay);
        rule.setByMonthDay(convert);
        rule.setToRuleString(toRuleString);
        rule.setToIcal(toIcal);
        return rule;
    }
}
