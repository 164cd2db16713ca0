/*
 * Gson model of a user account: server keys map onto fields through SerializedName, and most
 * members are plain getters and setters. A few do more. getUserSavedUrl and getSocialAccounts
 * substitute defaults for absent values, and isEmpty decides whether a usable signed-in user is
 * present. Nested UserName derives a full name from its parts. As a Parcelable, User carries only
 * the Facebook id, the top-level full name and the image's normal URL, so every other field is at
 * its default on the receiving side. Nested IntercomHashData and UserName are the Gson shapes of
 * the intercom_hash_data and name objects.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class User implements Parcelable {

    /**
     * JSON _id. isEmpty requires it to be non-null.
     */
    @SerializedName(value = "_id")
    private String id;
    @SerializedName(value = "email")
    private String primaryEmail;
    @SerializedName(value = "secondary_email")
    private String secondaryEmail;
    @SerializedName(value = "authenticated_through_sso_methods")
    private boolean authenticatedThroughSso;
    @SerializedName(value = "name")
    private UserName userName;
    @SerializedName(value = "cover_image")
    private String coverImage;
    @SerializedName(value = "use_default_cover")
    private boolean useDefaultCoverImage;
    /**
     * Has no SerializedName, so under Gson's default naming it is filled from a key equal to the
     * field name. It backs getUserSavedUrl and the image URL in the parcel.
     */
    private Image image;
    @SerializedName(value = "facebook_id")
    private String facebookId;
    @SerializedName(value = "google_account_email")
    private String googleAccountEmail;
    @SerializedName(value = "layer_identity_id")
    private String layerIdentityId;
    @SerializedName(value = "is_connect_google")
    private boolean isConnectGoogle;
    @SerializedName(value = "is_connect_facebook")
    private boolean isConnectFacebook;
    @SerializedName(value = "school_id")
    private String schoolId;
    @SerializedName(value = "intercom_hash_data")
    private IntercomHashData intercomHashData;
    @SerializedName(value = "who_can_send_message")
    private String whoCanContact;
    @SerializedName(value = "active")
    private boolean isActive;
    @SerializedName(value = "domain_lockdown_verification")
    private boolean schoolDomainLockdownVerification;
    @SerializedName(value = "more_page_view_mode")
    private String morePageViewMode;
    @SerializedName(value = "unread_messages_count")
    private int unreadMessagesCount;
    @SerializedName(value = "last_active_at")
    private String lastActiveAt;
    @SerializedName(value = "phone_number")
    private String phoneNumber;
    @SerializedName(value = "user_qr_code_url")
    private String userQrCode;
    @SerializedName(value = "push_enabled")
    private boolean pushEnabled;
    @SerializedName(value = "fetching_interval")
    private int fetchingInterval;
    @SerializedName(value = "use_default_image")
    private boolean useDefaultImage;
    @SerializedName(value = "time_zone")
    private String timezone;
    @SerializedName(value = "time_zone_override")
    private boolean timeZoneOverride;
    @SerializedName(value = "has_new_sis_data")
    private boolean hasNewSisData;
    @SerializedName(value = "connecting_users_count")
    private int connectingUsersCount;
    @SerializedName(value = "connected_users_count")
    private int connectedUsersCount;
    @SerializedName(value = "blocking_users_count")
    private int blockingUsersCount;
    /**
     * Read through getSocialAccounts, which turns null into an empty list.
     */
    @SerializedName(value = "social_accounts")
    private List<SocialAccount> socialAccounts;

    /**
     * These fields carry no SerializedName, so under Gson's default naming JSON fills them only
     * from keys equal to their field names. sessionToken also takes part in isEmpty.
     */
    private String gender;
    private String pronoun;
    private String sessionToken;
    private DateTime sessionExpireDate;

    private String userCustomGender;
    @SerializedName(value = "statuses")
    private ArrayList<String> userStatusList;
    private boolean marked;
    private boolean invisible;
    private boolean requireSchoolQuestion;
    private int schoolDomainEmailVerified;
    private String status;
    private String birthday;

    /**
     * Plain strings set through their setters, with no link to any Track object.
     */
    private String trackName;
    private String orientationName;
    /**
     * School and Campus are whole nested objects, kept apart from the schoolId string, so setting
     * one does not update the other.
     */
    private School school;
    private String role;
    private Campus campus;
    private String tagline;

    private String facebookUserName;

    @SerializedName(value = "disabled_data_fields")
    private ArrayList<String> disabledDataFields;

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public User() {
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns an empty string rather than null when no Image is set; otherwise it returns whatever
     * the image's getValidUrl gives.
     */
    public String getUserSavedUrl() {
        return this.image != null ? this.image.getValidUrl() : "";
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Top-level full_name key, separate from the full name inside the nested UserName. The parcel
     * carries this one, while isEmpty checks the nested one.
     */
    @SerializedName("full_name")
    private String fullName;


    public void setSessionExpireDate(DateTime sessionExpireDate) {
        this.sessionExpireDate = sessionExpireDate;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

    public void setOrientationName(String orientationName) {
        this.orientationName = orientationName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public String getId() {
        return id;
    }

    public boolean isSchoolDomainLockdownVerification() {
        return schoolDomainLockdownVerification;
    }

    public void setSchoolDomainLockdownVerification(boolean schoolDomainLockdownVerification) {
        this.schoolDomainLockdownVerification = schoolDomainLockdownVerification;
    }

    public DateTime getSessionExpireDate() {
        return sessionExpireDate;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public School getSchool() {
        return school;
    }

    public String getOrientationName() {
        return orientationName;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IntercomHashData getIntercomHashData() {
        return intercomHashData;
    }

    public void setIntercomHashData(IntercomHashData intercomHashData) {
        this.intercomHashData = intercomHashData;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isConnectFacebook() {
        return isConnectFacebook;
    }

    public void setConnectFacebook(boolean connectFacebook) {
        isConnectFacebook = connectFacebook;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSchoolDomainEmailVerified() {
        return schoolDomainEmailVerified;
    }

    public void setSchoolDomainEmailVerified(int schoolDomainEmailVerified) {
        this.schoolDomainEmailVerified = schoolDomainEmailVerified;
    }

    public boolean isRequireSchoolQuestion() {
        return requireSchoolQuestion;
    }

    public void setRequireSchoolQuestion(boolean requireSchoolQuestion) {
        this.requireSchoolQuestion = requireSchoolQuestion;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setWhoCanContact(String whoCanContact) {
        this.whoCanContact = whoCanContact;
    }

    public String getWhoCanContact() {
        return whoCanContact;
    }

    public int getConnectedUsersCount() {
        return connectedUsersCount;
    }

    public void setConnectedUsersCount(int connectedUsersCount) {
        this.connectedUsersCount = connectedUsersCount;
    }

    public int getConnectingUsersCount() {
        return connectingUsersCount;
    }

    public void setConnectingUsersCount(int connectingUsersCount) {
        this.connectingUsersCount = connectingUsersCount;
    }

    public int getBlockingUsersCount() {
        return blockingUsersCount;
    }

    public void setBlockingUsersCount(int blockingUsersCount) {
        this.blockingUsersCount = blockingUsersCount;
    }

    public UserName getUserName() {
        return userName;
    }

    public void setUserName(UserName userName) {
        this.userName = userName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getLastActiveAt() {
        return lastActiveAt;
    }

    public void setLastActiveAt(String lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getMorePageViewMode() {
        return morePageViewMode;
    }

    public void setMorePageViewMode(String morePageViewMode) {
        this.morePageViewMode = morePageViewMode;
    }

    public boolean isTimeZoneOverride() {
        return timeZoneOverride;
    }

    public void setTimeZoneOverride(boolean timeZoneOverride) {
        this.timeZoneOverride = timeZoneOverride;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public int getFetchingInterval() {
        return fetchingInterval;
    }

    public void setFetchingInterval(int fetchingInterval) {
        this.fetchingInterval = fetchingInterval;
    }

    public boolean isUseDefaultImage() {
        return useDefaultImage;
    }

    public void setUseDefaultImage(boolean useDefaultImage) {
        this.useDefaultImage = useDefaultImage;
    }

    public boolean isHasNewSisData() {
        return hasNewSisData;
    }

    public void setHasNewSisData(boolean hasNewSisData) {
        this.hasNewSisData = hasNewSisData;
    }

    public boolean isConnectGoogle() {
        return isConnectGoogle;
    }

    public void setIsConnectGoogle(boolean isConnectGoogle) {
        this.isConnectGoogle = isConnectGoogle;
    }

    public Campus getCampus() {
        return campus;
    }

    public void setCampus(Campus campus) {
        this.campus = campus;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getLayerIdentityId() {
        return layerIdentityId;
    }

    public void setLayerIdentityId(String layerIdentityId) {
        this.layerIdentityId = layerIdentityId;
    }

    public String getUserQrCode() {
        return userQrCode;
    }

    public void setUserQrCode(String userQrCode) {
        this.userQrCode = userQrCode;
    }

    /**
     * A user counts as empty when any of id, sessionToken, userName or the nested full name is
     * null. The check reads UserName.fullName directly, so a name with only first and last set
     * counts as empty unless getFullName has already stored a derived value. Example: id "u1", a
     * token, and name first "Ana", last "Lee" is empty until userName.getFullName() has run once.
     */
    public boolean isEmpty() {
        return id == null
                || sessionToken == null
                || userName == null || userName.fullName == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by CREATOR. The result holds only the three parcelled values, and every other field
     * keeps its Java default (null, false or 0).
     */
    public User(Parcel in) {
        readParcel(in);
    }

    private void readParcel(Parcel in) {
        // A new Image is created on every read, so after unparceling getImage is non-null even
        // when the sender had no image.
        image = new Image();
        // Read order must match writeToParcel: Facebook id, full name, then the image's normal
        // URL.
        this.facebookId = in.readString();
        this.fullName = in.readString();
        image.setNormal(in.readString());
    }

    /**
     * Required by Parcelable. createFromParcel goes through User(Parcel), so the three-value
     * format applies to every User read from a parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.facebookId);
        parcel.writeString(this.fullName);
        // When there is no image, a null string is written in its place, keeping the three-slot
        // layout the reader expects.
        parcel.writeString(image != null ? this.image.getNormal() : null);
    }

    /**
     * Replaces a null list with an empty one and keeps it. Callers therefore never get null, and
     * items they add to the returned list stay on this user.
     */
    public List<SocialAccount> getSocialAccounts() {
        if (socialAccounts == null) {
            socialAccounts = new ArrayList<>();
        }
        return socialAccounts;
    }

    public void setSocialAccounts(List<SocialAccount> socialAccounts) {
        this.socialAccounts = socialAccounts;
    }

    public boolean isAuthenticatedThroughSso() {
        return authenticatedThroughSso;
    }

    public void setAuthenticatedThroughSso(boolean authenticatedThroughSso) {
        this.authenticatedThroughSso = authenticatedThroughSso;
    }

    public boolean isUseDefaultCoverImage() {
        return useDefaultCoverImage;
    }

    public void setUseDefaultCoverImage(boolean useDefaultCoverImage) {
        this.useDefaultCoverImage = useDefaultCoverImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPronoun() {
        return pronoun;
    }

    public void setPronoun(String pronoun) {
        this.pronoun = pronoun;
    }

    public String getGoogleAccountEmail() {
        return googleAccountEmail;
    }

    public void setGoogleAccountEmail(String googleAccountEmail) {
        this.googleAccountEmail = googleAccountEmail;
    }

    public String getUserCustomGender() {
        return userCustomGender;
    }

    public void setUserCustomGender(String userCustomGender) {
        this.userCustomGender = userCustomGender;
    }

    public ArrayList<String> getUserStatusList() {
        return userStatusList;
    }

    public void setUserStatusList(ArrayList<String> userStatusList) {
        this.userStatusList = userStatusList;
    }

    public String getFacebookUserName() {
        return facebookUserName;
    }

    public void setFacebookUserName(String facebookUserName) {
        this.facebookUserName = facebookUserName;
    }

    public ArrayList<String> getDisabledDataFields() {
        return disabledDataFields;
    }

    public void setDisabledDataFields(ArrayList<String> disabledDataFields) {
        this.disabledDataFields = disabledDataFields;
    }

    /**
     * Gson shape of intercom_hash_data, holding a user hash and a user id as plain strings.
     */
    public static class IntercomHashData {
        @SerializedName(value = "user_hash")
        private String userHash;
        @SerializedName(value = "user_id")
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserHash() {
            return userHash;
        }

        public void setUserHash(String userHash) {
            this.userHash = userHash;
        }
    }

    /**
     * Gson shape of the name object. It is parcelled in the order first, last, full, and
     * getFullName fills in the full name when none was sent.
     */
    public static class UserName implements Parcelable {
        @SerializedName(value = "first")
        String firstName;
        @SerializedName(value = "last")
        String lastName;
        /**
         * Holds both the server's full key and the cached result of getFullName. It is
         * package-private, so User.isEmpty reads it without going through the getter.
         */
        @SerializedName(value = "full")
        String fullName;

        public UserName() {
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        /**
         * When the stored full name is null or empty, derives it and stores it: the last name
         * alone if the first is empty, the first name alone if the last is empty, otherwise both
         * joined by one space. Example: first "Ana", last "Lee", full null gives and stores "Ana
         * Lee". With both parts empty it stores the last name as is, possibly null. Once a
         * non-empty value is stored, later setFirstName or setLastName calls do not change it
         * until setFullName clears it.
         */
        public String getFullName() {
            {
                // make the full name here.
                if (TextUtils.isEmpty(fullName)) {
                    if (TextUtils.isEmpty(firstName)) {
                        this.fullName = lastName;
                    } else if (TextUtils.isEmpty(lastName)) {
                        this.fullName = firstName;
                    } else {
                        this.fullName = firstName + " " + lastName;
                    }
                }
                return this.fullName;
            }
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the UserName(Parcel) constructor.
            dest.writeString(this.firstName);
            dest.writeString(this.lastName);
            dest.writeString(this.fullName);
        }

        /**
         * Restores the three names exactly as written, without running the derivation in
         * getFullName.
         */
        protected UserName(Parcel in) {
            this.firstName = in.readString();
            this.lastName = in.readString();
            this.fullName = in.readString();
        }

        /**
         * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
         */
        public static final Creator<UserName> CREATOR = new Creator<UserName>() {
            @Override
            public UserName createFromParcel(Parcel source) {
                return new UserName(source);
            }

            @Override
            public UserName[] newArray(int size) {
                return new UserName[size];
            }
        };
    }
}
