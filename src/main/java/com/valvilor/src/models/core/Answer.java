/*
 * One answer to a survey question. Jackson maps it to snake_case keys, and it is passed between
 * Android components as a Parcel. isEmpty reports whether any of the checked answer values has
 * been filled in.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Answer implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        public Answer createFromParcel(Parcel source) {
            return new Answer(source);
        }

        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
    @JsonProperty("question_id")
    private String questionId;
    @JsonProperty("short_answer")
    private String shortAnswer;
    @JsonProperty("multiline_answer")
    private String multilineAnswer;
    @JsonProperty("phone_answer")
    private String phoneAnswer;
    /**
     * A primitive int, so an unset value reads as 0, and isEmpty treats 0 as no answer.
     */
    @JsonProperty("value_answer")
    private int valueAnswer;
    @JsonProperty("choice_ids")
    private List<String> choiceIds;
    @JsonProperty("address_answer")
    private AddressAnswer addressAnswer;

    /**
     * This field and the two phone parts below have no JsonProperty, so Jackson uses their bean
     * property names from the getters.
     */
    private List<Choice> choices;

    private String countryCodePhoneAnswer;
    private String phoneNumberAnswer;

    public Answer() {
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getShortAnswer() {
        return shortAnswer;
    }

    public void setShortAnswer(String shortAnswer) {
        this.shortAnswer = shortAnswer;
    }

    public String getMultilineAnswer() {
        return multilineAnswer;
    }

    public void setMultilineAnswer(String multilineAnswer) {
        this.multilineAnswer = multilineAnswer;
    }

    public String getPhoneAnswer() {
        return phoneAnswer;
    }

    public void setPhoneAnswer(String phoneAnswer) {
        this.phoneAnswer = phoneAnswer;
    }

    public int getValueAnswer() {
        return valueAnswer;
    }

    public void setValueAnswer(int valueAnswer) {
        this.valueAnswer = valueAnswer;
    }

    public List<String> getChoiceIds() {
        return choiceIds;
    }

    public void setChoiceIds(List<String> choiceIds) {
        this.choiceIds = choiceIds;
    }

    public AddressAnswer getAddressAnswer() {
        return addressAnswer;
    }

    public void setAddressAnswer(AddressAnswer addressAnswer) {
        this.addressAnswer = addressAnswer;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    public void setChoices(List<Choice> choices) {
        this.choices = choices;
    }

    public String getCountryCodePhoneAnswer() {
        return countryCodePhoneAnswer;
    }

    public void setCountryCodePhoneAnswer(String countryCodePhoneAnswer) {
        this.countryCodePhoneAnswer = countryCodePhoneAnswer;
    }

    public String getPhoneNumberAnswer() {
        return phoneNumberAnswer;
    }

    public void setPhoneNumberAnswer(String phoneNumberAnswer) {
        this.phoneNumberAnswer = phoneNumberAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the protected constructor exactly; a mismatch shifts every
        // later field.
        dest.writeString(this.questionId);
        dest.writeString(this.shortAnswer);
        dest.writeString(this.multilineAnswer);
        dest.writeString(this.phoneAnswer);
        dest.writeInt(this.valueAnswer);
        dest.writeStringList(this.choiceIds);
        // writeParcelable records the class name before the content; a null address is written as
        // null and reads back as null.
        dest.writeParcelable(this.addressAnswer, 0);
        // The list is written as typed Choice parcels and read back with Choice.CREATOR; a null
        // list reads back as null.
        dest.writeTypedList(this.choices);
        dest.writeString(this.countryCodePhoneAnswer);
        dest.writeString(this.phoneNumberAnswer);
    }

    protected Answer(Parcel in) {
        this.questionId = in.readString();
        this.shortAnswer = in.readString();
        this.multilineAnswer = in.readString();
        this.phoneAnswer = in.readString();
        this.valueAnswer = in.readInt();
        // Returns null when a null list was written, rather than an empty list.
        this.choiceIds = in.createStringArrayList();
        this.addressAnswer = in.readParcelable(AddressAnswer.class.getClassLoader());
        this.choices = in.createTypedArrayList(Choice.CREATOR);
        this.countryCodePhoneAnswer = in.readString();
        this.phoneNumberAnswer = in.readString();
    }

    public boolean isEmpty() {
        // True only when every checked value is unset. For example, an empty answer with
        // valueAnswer 3 gives false. choices, countryCodePhoneAnswer and phoneNumberAnswer are not
        // checked, so an answer that sets only those still reports empty.
        return TextUtils.isEmpty(shortAnswer)
                && TextUtils.isEmpty(multilineAnswer)
                && TextUtils.isEmpty(phoneAnswer)
                && valueAnswer == 0
                && (choiceIds == null || choiceIds.size() == 0)
                && (addressAnswer == null || addressAnswer.isEmpty());
    }
}
