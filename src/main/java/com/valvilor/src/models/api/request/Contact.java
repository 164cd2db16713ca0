package com.valvilor.src.models.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One address-book contact to send to the server: a display name with its phone numbers and
 * e-mail addresses, in the order they were added.
 */
public class Contact {

    @SerializedName("name")
    private String name;
    @SerializedName("phone_numbers")
    private List<String> phoneNumbers = new ArrayList<>();
    @SerializedName("emails")
    private List<String> emails = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void addPhoneNumber(String phoneNumber) {
        phoneNumbers.add(phoneNumber);
    }

    public List<String> getEmails() {
        return emails;
    }

    public void addEmail(String email) {
        emails.add(email);
    }
}
