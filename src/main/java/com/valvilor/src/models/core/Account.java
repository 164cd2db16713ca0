/*
 * Value holder with no setters: every field is set once in the eight-argument constructor, and the
 * seven-argument one passes null for fullName. Adding a field means adding it to both
 * constructors.
 */
package com.valvilor.src.models.core;

/**
 * Snapshot of the values submitted on a sign-in or sign-up form, kept to tell whether the form
 * changed since. fullName is null for a sign-in.
 */
public class Account {

    /**
     * Coordinates are held as text exactly as given; nothing here parses or range-checks them.
     */
    private String latitude;
    private String longitude;
    private String deviceToken;
    private String timeZone;
    private String platform;
    private String email;
    private String password;
    private String fullName;

    public Account(String latitude, String longitude, String deviceToken, String timeZone,
                   String platform, String email, String password) {
        // Delegates so all assignments live in one constructor, leaving fullName null.
        this(latitude, longitude, deviceToken, timeZone, platform, email, password, null);
    }

    /**
     * Each argument is stored unchanged, with no null or format checks.
     */
    public Account(String latitude, String longitude, String deviceToken, String timeZone,
                   String platform, String email, String password, String fullName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceToken = deviceToken;
        this.timeZone = timeZone;
        this.platform = platform;
        this.email = email;
        this.password = password;
        this.fullName = fullName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getPlatform() {
        return platform;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getFullName() {
        return fullName;
    }
}
