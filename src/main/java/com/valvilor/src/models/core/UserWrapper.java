/*
 * Stores the signed-in user's session and profile in the Settings key-value store and rebuilds a
 * User from those values. An instance holds a session token, an expiry string that Gson fills from
 * the JSON field "expires", and a User. saveLoggedUser or saveUserWrapper writes the token and
 * expiry, then saveUser flattens the User, its name, image, school, campuses and Intercom data
 * into Settings keys, turning lists into JSON strings with Gson and updating the app colors
 * through ColorsPicker. getLoggedUser reads the same keys back with defaults, and clearUserInfo
 * resets them to those defaults, so after a logout the rebuilt User is blank.
 */
package com.valvilor.src.models.core;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.utils.Settings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Class for wrap {@link User}.
 */
public class UserWrapper {

    /**
     * Settings keys, one per persisted field. saveUser, getLoggedUser and clearUserInfo must use
     * the same constant for a field, or a saved value reads back as its default.
     */
    public static final String KEY_AUTHENTICATED_THROUGH_SSO = "authenticated_through_sso";
    public static final String KEY_BIRTH_DATE = "birth_date";
    public static final String KEY_CONNECTING_USERS_COUNT = "connecting_users_count";
    public static final String KEY_CONNECTED_USERS_COUNT = "connected_users_count";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_HAS_SIS_DATA = "KEY_HAS_SIS_DATA";
    public static final String KEY_LAYER_ID = "layer_id";
    public static final String KEY_ORIENTATION_NAME = "orientation_name";
    public static final String KEY_SCHOOL_CAMPUSES = "KEY_SCHOOL_CAMPUSES";
    /**
     * A boolean flag: saveSchoolCampuses sets it to true and clearUserInfo sets it back to false.
     */
    public static final String KEY_SCHOOL_CAMPUSES_UPDATE = "KEY_SCHOOL_CAMPUSES_UPDATE";
    /**
     * An int flag rather than a boolean. getLoggedUser and clearUserInfo use -1 as the unset
     * value, saveUser writes 1 only when the user's domain lockdown verification is true, and
     * setEduEmailVerification may write any int.
     */
    public static final String KEY_SCHOOL_DOMAIN_EMAIL_VERIFICATION = "KEY_SCHOOL_DOMAIN_EMAIL_VERIFICATION";
    public static final String KEY_SECONDARY_EMAIL = "secondary_email";
    public static final String KEY_SELECTED_CAMPUS = "KEY_SELECTED_CAMPUS";
    public static final String KEY_SOCIAL_ACCOUNTS = "social_accounts";
    public static final String KEY_TRACK_NAME = "track_name";
    public static final String KEY_UNREAD_MESSAGES_COUNT = "unread_messages_count";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_WHO_CAN_CONTACT = "KEY_WHO_CAN_CONTACT";
    public static final String KEY_BLOCKED_USERS_COUNT = "blocked_users_count";
    public static final String KEY_INVISIBLE = "KEY_INVISIBLE";
    /**
     * Holds the raw status string passed to updateLoginStatus; getLoginStatus reads it back with
     * EMPTY as the default.
     */
    public static final String KEY_LOGIN_STATUS = "KEY_LOGIN_STATUS";
    public static final String KEY_CONNECTED_BY_FACEBOOK = "KEY_CONNECTED_BY_FACEBOOK";
    public static final String KEY_CONNECTED_BY_GOOGLE = "KEY_CONNECTED_BY_GOOGLE";
    public static final String KEY_SCHOOL_LATITUDE = "KEY_SCHOOL_LATITUDE";
    public static final String KEY_SCHOOL_LONGITUDE = "KEY_SCHOOL_LONGITUDE";
    public static final String KEY_AVATAR_URL = "avatar_url";
    public static final String KEY_THUMB_URL = "thumb_url";
    public static final String KEY_ROLE = "role";
    public static final String KEY_IS_ACTIVE = "is_active";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_FULL_NAME = "full_name";
    public static final String KEY_PRIMARY_EMAIL = "email";
    public static final String KEY_SCHOOL_ID = "school_id";
    public static final String KEY_SCHOOL_LOGO = "school_logo";
    public static final String KEY_SCHOOL_NAME = "school_name";
    public static final String KEY_SCHOOL_ORIENTATION_ONLY = "orientation_only";
    public static final String KEY_SCHOOL_ACTIVE = "school_active";
    public static final String KEY_SCHOOL_SKIP_GENDER = "skip_gender";
    public static final String KEY_SCHOOL_DOMAIN_LOCKDOWN = "school_domain_lockdown";
    public static final String KEY_SCHOOL_HAS_CUSTOM_QUESTIONS = "KEY_SCHOOL_HAS_CUSTOM_QUESTIONS";
    public static final String KEY_SCHOOL_ENABLE_CUSTOM_POSITIONS = "KEY_SCHOOL_ENABLE_CUSTOM_POSITIONS";
    public static final String KEY_SCHOOL_ENABLE_PUBLIC_SIGNUP = "KEY_SCHOOL_ENABLE_PUBLIC_SIGNUP";
    public static final String KEY_SCHOOL_ENABLE_STANDALONE_APP = "KEY_SCHOOL_ENABLE_STANDALONE_APP";
    public static final String KEY_SESSION_EXPIRE_DATE = "session_expire_date";
    /**
     * updateLoginStatus and setRequireSchoolQuestions only ever set this to true. Within this
     * class only clearUserInfo sets it back to false, and saveUser never touches it.
     */
    public static final String KEY_REQUIRE_SCHOOL_QUESTIONS = "KEY_REQUIRE_SCHOOL_QUESTIONS";
    /**
     * Holds the same string as KEY_USER_ID. Intercom values are actually stored under
     * KEY_INTERCOM_ID and KEY_INTERCOM_HASH, not under these two constants.
     */
    public static final String INTERCOM_USER_ID_HASH_KEY = "user_id";
    public static final String INTERCOM_USER_HASH_HASH_KEY = "user_hash";
    public static final String KEY_SESSION_TOKEN = "session_token";
    public static final String KEY_INTERCOM_ID = "intercom_id";
    public static final String KEY_INTERCOM_HASH = "intercom_hash";
    /**
     * Default for string reads and the stored form of empty lists. getLoggedUser skips JSON
     * parsing when it reads this value back.
     */
    public static final String EMPTY = "";
    public static final String KEY_TAGLINE = "tagline";
    public static final String USER_QR_CODE_URL = "user_qr_code_url";
    public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    public static final String KEY_COVER_URL = "cover_image";
    public static final String KEY_PRONOUN = "pronoun";
    public static final String KEY_GOOGLE_ACCOUNT_EMAIL = "google_account_email";
    public static final String KEY_CUSTOM_GENDER = "custom_gender";
    /**
     * Holds either a Gson JSON array of status strings or EMPTY when the list is null or has no
     * items.
     */
    public static final String KEY_USER_STATUS_LIST = "key_user_status_list";
    public static final String KEY_DOMAIN_LOCKDOWN_VERIFICATION = "key_domain_lockdown_verification";
    public static final String KEY_FACEBOOK_ACCOUNT_USERNAME = "facebook_account_user_name";
    /**
     * Holds either a Gson JSON array of field names or EMPTY, using the same encoding as
     * KEY_USER_STATUS_LIST.
     */
    public static final String KEY_USER_DISABLED_DATA_FIELDS = "user_disabled_data_fields";

    private String token;

    /**
     * The raw expiry string, which Gson fills from the "expires" JSON field. getLoggedUser later
     * parses it into a Joda DateTime.
     */
    @SerializedName("expires") private String expiresIn;

    /**
     * Starts as a new User from the constructor, so saveUserWrapper will not get null here unless
     * setUser(null) has been called.
     */
    private User user;

    public UserWrapper() {
        user = new User();
    }

    /**
     * Get the expires in.
     *
     * @return The expires
     */
    public String getExpiresIn() {
        return expiresIn;
    }

    /**
     * Set the expires in.
     *
     * @param expires The expires
     */
    public void setExpiresIn(String expires) {
        this.expiresIn = expires;
    }

    /**
     * Get the token.
     *
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * Set the token.
     *
     * @param token The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Get the user.
     *
     * @return User instance.
     */
    public User getUser() {
        return user;
    }

    /**
     * Set the user.
     *
     * @param user instance.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Save user wrapper.
     *
     * @param userWrapper instance.
     */
    public static void saveUserWrapper(UserWrapper userWrapper) {
        // Writes the token and expiry before saveUser, which dereferences the user right away. The
        // wrapper's user must therefore be non-null.
        Settings settings = Settings.getInstance();

        settings.putValue(KEY_SESSION_TOKEN, userWrapper.getToken());
        settings.putValue(KEY_SESSION_EXPIRE_DATE, userWrapper.getExpiresIn());
        saveUser(userWrapper.getUser());
    }

    /**
     * Save user.
     *
     * @param user instance.
     */
    public static void saveUser(User user) {
        // Reads every nested object up front; a null userName, image, school or Intercom data just
        // skips that group. Skipping does not clear old values, so stale ones from an earlier save
        // stay in Settings.
        Settings settings = Settings.getInstance();
        User.UserName userName = user.getUserName();
        Image image = user.getImage();
        School school = user.getSchool();
        Campus selectedCampus = user.getCampus();
        User.IntercomHashData intercomHashData = user.getIntercomHashData();
        boolean schoolDomainLockdownVerification = user.isSchoolDomainLockdownVerification();
        settings.putValue(KEY_USER_ID, user.getId());

        // When the name is null, the previously stored first, last and full names are left
        // unchanged rather than cleared.
        if (userName != null) {
            settings.putValue(KEY_FIRST_NAME, userName.firstName);
            settings.putValue(KEY_LAST_NAME, userName.lastName);
            settings.putValue(KEY_FULL_NAME, userName.fullName);
        }

        settings.putValue(KEY_ROLE, user.getRole());
        settings.putValue(KEY_IS_ACTIVE, user.isActive());
        settings.putValue(KEY_PRIMARY_EMAIL, user.getPrimaryEmail());
        settings.putValue(KEY_SECONDARY_EMAIL, user.getSecondaryEmail());
        settings.putValueWithoutCheck(KEY_BIRTH_DATE, user.getBirthday());
        settings.putValue(KEY_INVISIBLE, user.isInvisible());
        settings.putValue(KEY_WHO_CAN_CONTACT, user.getWhoCanContact());
        settings.putValue(KEY_CONNECTED_USERS_COUNT, user.getConnectedUsersCount());
        settings.putValue(KEY_CONNECTING_USERS_COUNT, user.getConnectingUsersCount());
        settings.putValue(KEY_BLOCKED_USERS_COUNT, user.getBlockingUsersCount());
        settings.putValue(KEY_HAS_SIS_DATA, user.isHasNewSisData());

        // Writes only the "verified" marker 1. A false value leaves whatever was stored before,
        // which is either -1 after clearUserInfo or a value from setEduEmailVerification.
        if (schoolDomainLockdownVerification) {
            settings.putValue(KEY_SCHOOL_DOMAIN_EMAIL_VERIFICATION, 1);
        }

        if (image != null) {
            settings.putValue(KEY_THUMB_URL, image.getThumb());
            settings.putValue(KEY_AVATAR_URL, image.getNormal());
        }

        // Inside this block, school.getLogo() and school.getName() are dereferenced without null
        // checks, so a school object passed here must carry both a logo and a name.
        if (school != null) {
            School.SchoolDomainSettings schoolDomainSettings = school.getSchoolDomainSettings();
            BrandedApp brandedApp = school.getBrandedApp();

            if (schoolDomainSettings != null) {
                settings.putValue(KEY_SCHOOL_DOMAIN_LOCKDOWN, schoolDomainSettings.domainLockDown);
            }

            boolean isActive = school.isActive();
            String schoolId = school.getId();
            String schoolName = school.getName();
            Image logo = school.getLogo();
            String logoUrl = logo.getUrl();

            // A null id is stored as EMPTY, which matches the default getLoggedUser uses, so a
            // missing id reads back as "".
            if (schoolId == null) {
                settings.putValue(KEY_SCHOOL_ID, EMPTY);
            } else {
                settings.putValue(KEY_SCHOOL_ID, schoolId);
            }

            // Replaces the literal text "null", as it may arrive from a server string, with EMPTY.
            // A real null name would throw here before this check.
            if (schoolName.equals("null")) {
                schoolName = EMPTY;
            }

            settings.putValue(KEY_SCHOOL_NAME, schoolName);
            settings.putValue(KEY_SCHOOL_ORIENTATION_ONLY, school.isOrientationOnly());
            settings.putValue(KEY_SCHOOL_LOGO, logoUrl);
            settings.putValue(KEY_SCHOOL_HAS_CUSTOM_QUESTIONS, school.isHasCustomQuestions());
            settings.putValue(KEY_SCHOOL_ENABLE_CUSTOM_POSITIONS, school.isEnableCustomPositions());
            settings.putValue(KEY_SCHOOL_ENABLE_PUBLIC_SIGNUP, school.isEnablePublicSignUp());
            settings.putValue(KEY_SCHOOL_SKIP_GENDER, school.isSkipGender());
            settings.putValue(KEY_SCHOOL_ACTIVE, isActive);

            double[] schoolLocation = school.getLocation();

            // Assumes index 0 is latitude and index 1 is longitude, so the array needs at least
            // two entries. A null array keeps the previously stored coordinates.
            if (schoolLocation != null) {
                settings.putValue(KEY_SCHOOL_LATITUDE, schoolLocation[0]);
                settings.putValue(KEY_SCHOOL_LONGITUDE, schoolLocation[1]);
            }

            // Runs on every save that has a school. It resets ColorsPicker to its defaults when
            // there is no usable theme color, so a school without branding also clears an earlier
            // school's color.
            saveBrandedAppColorsInfo(school);

            // Only a present branded app updates the standalone flag. A missing one leaves the old
            // value, which getLoggedUser then uses to decide whether to create a BrandedApp.
            if (brandedApp != null) {
                settings.putValue(KEY_SCHOOL_ENABLE_STANDALONE_APP, brandedApp.isEnableStandaloneApp());
            }

            settings.putValue(KEY_SCHOOL_ENABLE_PUBLIC_SIGNUP, school.isEnablePublicSignUp());

            List<Campus> campuses = school.getCampuses();

            // The cast requires the school's list to actually be an ArrayList; any other List
            // implementation would throw ClassCastException here.
            if (campuses != null) {
                settings.saveSchoolCampuses(KEY_SCHOOL_CAMPUSES, (ArrayList<Campus>) campuses);
            }
        }

        // Runs outside the school block, so the user's selected campus is stored even when the
        // school is null. This happens after the campus list is written.
        settings.saveSelectedCampus(KEY_SELECTED_CAMPUS, selectedCampus);

        if (intercomHashData != null) {
            String userId = intercomHashData.getUserId();
            String userHash = intercomHashData.getUserHash();

            settings.putValue(KEY_INTERCOM_ID, userId);
            settings.putValue(KEY_INTERCOM_HASH, userHash);
        }

        settings.putValue(KEY_LAYER_ID, user.getLayerIdentityId());
        settings.putValue(KEY_CONNECTED_BY_GOOGLE, user.isConnectGoogle());
        settings.putValue(KEY_CONNECTED_BY_FACEBOOK, user.isConnectFacebook());

        List<SocialAccount> socialAccounts = user.getSocialAccounts();
        String socialAccountsString = EMPTY;

        // A null or empty list is stored as EMPTY, not "[]". getLoggedUser skips parsing EMPTY, so
        // the rebuilt User keeps its own default list. For example, two accounts become a
        // two-element JSON array string.
        if (socialAccounts != null && socialAccounts.size() > 0) {
            Gson gsonForSocialAccounts = new Gson();
            socialAccountsString = gsonForSocialAccounts.toJson(socialAccounts);
        }

        settings.putValueWithoutCheck(KEY_SOCIAL_ACCOUNTS, socialAccountsString);

        settings.putValueWithoutCheck(KEY_TAGLINE, user.getTagline());
        settings.putValue(KEY_AUTHENTICATED_THROUGH_SSO, user.isAuthenticatedThroughSso());
        settings.putValue(USER_QR_CODE_URL, user.getUserQrCode());
        settings.putValue(KEY_PHONE_NUMBER, user.getPhoneNumber());
        settings.putValueWithoutCheck(KEY_COVER_URL, user.getCoverImage());
        settings.putValueWithoutCheck(KEY_GENDER, user.getGender());
        settings.putValueWithoutCheck(KEY_PRONOUN, user.getPronoun());
        settings.putValueWithoutCheck(KEY_GOOGLE_ACCOUNT_EMAIL, user.getGoogleAccountEmail());
        settings.putValueWithoutCheck(KEY_CUSTOM_GENDER, user.getUserCustomGender());

        ArrayList<String> userStatusList = user.getUserStatusList();
        String userStatusString = EMPTY;

        // Uses the same encoding as the social accounts: an empty or null status list is stored as
        // EMPTY, and a list such as ["a","b"] is stored as its JSON text.
        if (userStatusList != null && userStatusList.size() > 0) {
            Gson userStatusGson = new Gson();
            userStatusString = userStatusGson.toJson(userStatusList);
        }
        settings.putValueWithoutCheck(KEY_USER_STATUS_LIST, userStatusString);

        // Stores the same boolean as a plain true/false value, separately from the int marker
        // written above. getLoggedUser restores it through setSchoolDomainLockdownVerification.
        settings.putValue(KEY_DOMAIN_LOCKDOWN_VERIFICATION, user.isSchoolDomainLockdownVerification());
        settings.putValueWithoutCheck(KEY_FACEBOOK_ACCOUNT_USERNAME, user.getFacebookUserName());

        ArrayList<String> userDisabledFieldList = user.getDisabledDataFields();
        String userDisabledDataListString = EMPTY;

        // Uses the same encoding as the status list, and getLoggedUser decodes it back into an
        // ArrayList<String> under the same empty-string rule.
        if (userDisabledFieldList != null && userDisabledFieldList.size() > 0) {
            Gson userDisabledDataGson = new Gson();
            userDisabledDataListString = userDisabledDataGson.toJson(userDisabledFieldList);
        }
        settings.putValueWithoutCheck(KEY_USER_DISABLED_DATA_FIELDS, userDisabledDataListString);
    }

    /**
     * Save {@link List<Campus>} collection.
     *
     * @param schoolCampuses for which campuses should be saved.
     */
    public static void saveSchoolCampuses(List<Campus> schoolCampuses) {
        // A null list is ignored and leaves both the stored campuses and the update flag
        // untouched. Otherwise the campuses are replaced and the flag is raised to true.
        Settings settings = Settings.getInstance();

        if (schoolCampuses != null) {
            settings.updateSchoolCampuses(KEY_SCHOOL_CAMPUSES, schoolCampuses);
            settings.putValue(KEY_SCHOOL_CAMPUSES_UPDATE, true);
        }
    }

    /**
     * Get session token.
     *
     * @return opened session token.
     */
    public static String getSessionToken() {
        // Returns EMPTY when no session has been saved or after clearUserInfo has run.
        return Settings.getInstance().getValue(KEY_SESSION_TOKEN, EMPTY);
    }

    /**
     * Get logged user.
     *
     * @return logged user instance.
     */
    public static User getLoggedUser() {
        // Builds a fresh User, School, Image and Intercom holder on each call rather than caching
        // one, so edits to the returned object are not stored until saveUser runs.
        Settings settings = Settings.getInstance();
        User loggedUser = new User();
        User.UserName userName = new User.UserName();
        School school = new School();
        School.SchoolDomainSettings schoolDomainSettings = new School.SchoolDomainSettings();
        Image schoolLogo = new Image();
        boolean isEnableSchoolStandaloneApp = settings.getValue(KEY_SCHOOL_ENABLE_STANDALONE_APP, false);
        Campus selectedCampus = settings.loadSelectedCampus(KEY_SELECTED_CAMPUS);
        List<Campus> campuses = settings.loadSchoolCampuses(KEY_SCHOOL_CAMPUSES);
        Image image = new Image();
        String userAvatarUrl = settings.getValue(KEY_AVATAR_URL, EMPTY);
        User.IntercomHashData intercomHashData = new User.IntercomHashData();

        loggedUser.setSessionToken(settings.getValue(KEY_SESSION_TOKEN, EMPTY));

        // Joda's DateTime(Object) constructor throws IllegalArgumentException for text it cannot
        // parse as an ISO instant. The exception is logged, and the expire date is left unset
        // instead of failing the whole load.
        try {
            String sessionExpireDate = settings.getValue(KEY_SESSION_EXPIRE_DATE, EMPTY);

            // Skips parsing when no expiry was saved, because clearUserInfo and the default both
            // leave EMPTY here.
            if (!TextUtils.isEmpty(sessionExpireDate)) {
                loggedUser.setSessionExpireDate(new DateTime(sessionExpireDate));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        loggedUser.setId(settings.getValue(KEY_USER_ID, EMPTY));

        userName.firstName = settings.getValue(KEY_FIRST_NAME, EMPTY);
        userName.lastName = settings.getValue(KEY_LAST_NAME, EMPTY);
        userName.fullName = settings.getValue(KEY_FULL_NAME, EMPTY);
        loggedUser.setUserName(userName);

        loggedUser.setRole(settings.getValue(KEY_ROLE, EMPTY));
        loggedUser.setIsActive(settings.getValue(KEY_IS_ACTIVE, false));
        loggedUser.setPrimaryEmail(settings.getValue(KEY_PRIMARY_EMAIL, EMPTY));
        loggedUser.setSecondaryEmail(settings.getValue(KEY_SECONDARY_EMAIL, EMPTY));
        // The unread count, orientation name and track name are read here, but saveUser never
        // writes them. They come from other writers such as set(...) or the defaults that
        // clearUserInfo leaves.
        loggedUser.setUnreadMessagesCount(settings.getValue(KEY_UNREAD_MESSAGES_COUNT, 0));
        loggedUser.setConnectedUsersCount(settings.getValue(KEY_CONNECTED_USERS_COUNT, 0));
        loggedUser.setConnectingUsersCount((settings.getValue(KEY_CONNECTING_USERS_COUNT, 0)));
        loggedUser.setBlockingUsersCount(settings.getValue(KEY_BLOCKED_USERS_COUNT, 0));
        loggedUser.setBirthday(settings.getValue(KEY_BIRTH_DATE, EMPTY));
        loggedUser.setInvisible(settings.getValue(KEY_INVISIBLE, false));
        // Falls back to EVERYONE, the same default that getWhoCanContact and clearUserInfo use.
        loggedUser.setWhoCanContact(settings.getValue(KEY_WHO_CAN_CONTACT, ContactMeParameters.EVERYONE));
        loggedUser.setHasNewSisData(settings.getValue(KEY_HAS_SIS_DATA, false));
        // The -1 default marks "no verification stored", distinct from the 1 that saveUser writes.
        loggedUser.setSchoolDomainEmailVerified(settings.getValue(KEY_SCHOOL_DOMAIN_EMAIL_VERIFICATION, -1));
        loggedUser.setConnectFacebook(settings.getValue(KEY_CONNECTED_BY_FACEBOOK, false));
        loggedUser.setIsConnectGoogle(settings.getValue(KEY_CONNECTED_BY_GOOGLE, false));

        image.setThumb(settings.getValue(KEY_THUMB_URL, EMPTY));
        image.setNormal(userAvatarUrl);

        loggedUser.setImage(image);
        // Derives the Facebook id from the stored avatar URL and does not store it separately, so
        // it is EMPTY unless the avatar URL matches the Graph picture pattern.
        loggedUser.setFacebookId(extractFacebookId(userAvatarUrl));

        school.setId(settings.getValue(KEY_SCHOOL_ID, EMPTY));
        school.setName(settings.getValue(KEY_SCHOOL_NAME, EMPTY));
        school.setOrientationOnly(settings.getValue(KEY_SCHOOL_ORIENTATION_ONLY, false));
        schoolLogo.setUrl(settings.getValue(KEY_SCHOOL_LOGO, EMPTY));
        school.setLogo(schoolLogo);
        school.setActive(settings.getValue(KEY_SCHOOL_ACTIVE, false));
        school.setHasCustomQuestions(settings.getValue(KEY_SCHOOL_HAS_CUSTOM_QUESTIONS, false));
        school.setEnableCustomPositions(settings.getValue(KEY_SCHOOL_ENABLE_CUSTOM_POSITIONS, false));
        school.setEnablePublicSignUp(settings.getValue(KEY_SCHOOL_ENABLE_PUBLIC_SIGNUP, false));
        school.setSkipGender(settings.getValue(KEY_SCHOOL_SKIP_GENDER, false));

        // A BrandedApp is attached only when the standalone flag is true. Otherwise the School
        // keeps whatever default branded app it was constructed with, and no theme colors are
        // restored here.
        if (isEnableSchoolStandaloneApp) {
            BrandedApp brandedApp = new BrandedApp();
            brandedApp.setEnableStandaloneApp(isEnableSchoolStandaloneApp);
            school.setBrandedApp(brandedApp);
        }

        schoolDomainSettings.domainLockDown = settings.getValue(KEY_SCHOOL_DOMAIN_LOCKDOWN, false);
        school.setSchoolDomainSettings(schoolDomainSettings);

        // Reads float defaults into doubles. When nothing was stored, the school gets the location
        // {0.0, 0.0}, so the loaded location array is never null.
        double schoolLatitude = settings.getValue(KEY_SCHOOL_LATITUDE, 0.0f);
        double schoolLongitude = settings.getValue(KEY_SCHOOL_LONGITUDE, 0.0f);

        school.setLocation(new double[]{schoolLatitude, schoolLongitude});

        school.setCampuses(campuses);
        loggedUser.setSchool(school);

        loggedUser.setOrientationName(settings.getValue(KEY_ORIENTATION_NAME, EMPTY));
        loggedUser.setTrackName(settings.getValue(KEY_TRACK_NAME, EMPTY));
        loggedUser.setCampus(selectedCampus);

        intercomHashData.setUserId(settings.getValue(KEY_INTERCOM_ID, EMPTY));
        intercomHashData.setUserHash(settings.getValue(KEY_INTERCOM_HASH, EMPTY));
        loggedUser.setIntercomHashData(intercomHashData);
        loggedUser.setLayerIdentityId(settings.getValue(KEY_LAYER_ID, EMPTY));

        // A null default, unlike most string reads, so a key that was never written and one
        // cleared to EMPTY both skip parsing. The User keeps its own social account default.
        String socialAccountsString = settings.getValue(KEY_SOCIAL_ACCOUNTS, null);
        if (!TextUtils.isEmpty(socialAccountsString)) {

            Gson gsonForSocialAccounts = new Gson();
            // An anonymous TypeToken subclass keeps the generic element type, so Gson produces
            // SocialAccount objects instead of generic maps.
            Type collectionType = new TypeToken<List<SocialAccount>>() {
            }.getType();
            loggedUser.setSocialAccounts(gsonForSocialAccounts.fromJson(socialAccountsString, collectionType));
        }

        // These strings use null rather than EMPTY as their default, so callers must handle null
        // when the key has never been written.
        loggedUser.setTagline(settings.getValue(KEY_TAGLINE, null));
        loggedUser.setAuthenticatedThroughSso(settings.getValue(KEY_AUTHENTICATED_THROUGH_SSO, false));
        loggedUser.setUserQrCode(settings.getValue(USER_QR_CODE_URL, null));
        loggedUser.setRequireSchoolQuestion(settings.getValue(KEY_REQUIRE_SCHOOL_QUESTIONS, false));
        loggedUser.setCoverImage(settings.getValue(KEY_COVER_URL, null));
        loggedUser.setGender(settings.getValue(KEY_GENDER, null));
        loggedUser.setPronoun(settings.getValue(KEY_PRONOUN, null));
        loggedUser.setGoogleAccountEmail(settings.getValue(KEY_GOOGLE_ACCOUNT_EMAIL, null));
        loggedUser.setUserCustomGender(settings.getValue(KEY_CUSTOM_GENDER, null));
        loggedUser.setPhoneNumber(settings.getValue(KEY_PHONE_NUMBER, null));
        String userStatusString = settings.getValue(KEY_USER_STATUS_LIST, null);

        if (!TextUtils.isEmpty(userStatusString)) {

            Gson userStatusGson = new Gson();
            Type collectionType = new TypeToken<ArrayList<String>>() {
            }.getType();
            // The cast matches the ArrayList TypeToken, which makes Gson build an ArrayList for a
            // JSON array.
            loggedUser.setUserStatusList((ArrayList<String>) userStatusGson.fromJson(userStatusString, collectionType));
        }

        loggedUser.setSchoolDomainLockdownVerification(settings.getValue(KEY_DOMAIN_LOCKDOWN_VERIFICATION, false));
        loggedUser.setFacebookUserName(settings.getValue(KEY_FACEBOOK_ACCOUNT_USERNAME, null));

        String userDisabledDataListString = settings.getValue(KEY_USER_DISABLED_DATA_FIELDS, null);
        if (!TextUtils.isEmpty(userDisabledDataListString)) {

            Gson userDisabledDataGson = new Gson();
            Type collectionType = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Restores the disabled field names only when a non-empty JSON string was stored; an
            // EMPTY value leaves the User's default list.
            loggedUser.setDisabledDataFields((ArrayList<String>) userDisabledDataGson.fromJson(userDisabledDataListString, collectionType));
        }

        return loggedUser;
    }

    /**
     * Extract user facebook id from avatar url.
     *
     * @param avatarUrl user avatar url.
     * @return user facebook id.
     */
    private static String extractFacebookId(String avatarUrl) {
        // Non-greedy capture: takes the text after the Graph host prefix up to the first
        // "/picture". For example, ".../graph.facebook.com/abc/picture?x" yields "abc".
        String regexUrl = "https://graph.facebook.com/(.*?)/picture";
        Pattern pattern = Pattern.compile(regexUrl);
        // avatarUrl must be non-null, because Pattern.matcher throws on null. getLoggedUser
        // supplies EMPTY as the default for it.
        Matcher matcher = pattern.matcher(avatarUrl);
        String userFacebookId = EMPTY;

        // find() searches anywhere in the string, so a URL with extra text around the pattern
        // still matches. With no match the method returns EMPTY.
        if (matcher.find()) {

            try {
                userFacebookId = matcher.group(1).trim();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return userFacebookId;
    }

    /**
     * Save {@link School} branded colors info.
     *
     * @param school instance.
     */
    public static void saveBrandedAppColorsInfo(School school) {
        // The school must be non-null because it is dereferenced at once. With no branded app, the
        // method falls through to the default colors.
        BrandedApp brandedApp = school.getBrandedApp();
        boolean needToSetDefaultValues = true;

        if (brandedApp != null) {
            brandedApp.getBrandingColors();

            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise. For example, "#FF0000" sets red as the primary
            // color and skips the defaults.
            if (!TextUtils.isEmpty(brandedApp.getThemeColor())) {
                try {
                    int themeColor = Color.parseColor(brandedApp.getThemeColor());
                    ColorsPicker.getInstance().setPrimaryAppColor(themeColor);
                    needToSetDefaultValues = false;
                } catch (IllegalArgumentException e) {
                    // Unparsable theme color: fall back to the default colors.
                }
            }
        }

        // The defaults run when there is no branded app, an empty theme color, or a color that
        // fails to parse, so the previous school's color never carries over.
        if (needToSetDefaultValues) {
            ColorsPicker.getInstance().setDefaults();
        }
    }

    /**
     * Set a new data for logged user information.
     */
    public static void set(String key, String value) {
        // A generic writer for any key, typically one of the KEY_ constants. It lets callers
        // update a single field without rebuilding and re-saving the whole User.
        Settings settings = Settings.getInstance();
        settings.putValue(key, value);
    }

    /**
     * Set a new data for logged user information.
     */
    public static void set(String key, boolean value) {
        Settings settings = Settings.getInstance();
        settings.putValue(key, value);
    }

    /**
     * Set a new data for logged user information.
     */
    public static void set(String key, double value) {
        Settings settings = Settings.getInstance();
        settings.putValue(key, value);
    }

    /**
     * Clear logged user data and preferences.
     */
    public static void logout() {
        clearUserInfo();
    }

    /**
     * Update login status.
     *
     * @param loginStatus for which status should be updated.
     */
    public static void updateLoginStatus(String loginStatus) {
        // The status is always stored first, even for values that do not require school questions.
        Settings settings = Settings.getInstance();
        settings.putValue(KEY_LOGIN_STATUS, loginStatus);

        // Only these four statuses raise the require-questions flag. Any other status leaves the
        // flag as it was and does not lower it.
        if ("created".equals(loginStatus)
                || "confirm-info".equals(loginStatus)
                || "answer-questions".equals(loginStatus)
                || "re-answer-questions".equals(loginStatus)) {
            setRequireSchoolQuestions();
        }
    }

    /**
     * Get stored login status.
     *
     * @return login status.
     */
    public static String getLoginStatus() {
        return Settings.getInstance().getValue(KEY_LOGIN_STATUS, EMPTY);
    }

    /**
     * Get who can contact preferences parameter.
     *
     * @return who can contact preferences parameter.
     */
    public static String getWhoCanContact() {
        return Settings.getInstance().getValue(KEY_WHO_CAN_CONTACT, ContactMeParameters.EVERYONE);
    }

    /**
     * Get user unique QR code url.
     *
     * @return user unique QR code url.
     */
    public static String getUserQrCodeUrl() {
        return Settings.getInstance().getValue(USER_QR_CODE_URL, EMPTY);
    }

    /**
     * Get user phone number.
     *
     * @return user phone number.
     */
    public static String getUserPhoneNumber() {
        return Settings.getInstance().getValue(KEY_PHONE_NUMBER, EMPTY);
    }

    /**
     * Get invisible mode value.
     *
     * @return invisible mode value.
     */
    public static boolean getInvisibleMode() {
        return Settings.getInstance().getValue(KEY_INVISIBLE, false);
    }

    /**
     * Return whether the user school is only orientation type; always false.
     */
    public static boolean isOrientationOnly() {
        Settings.getInstance();
        return false;
    }

    /**
     * Change user school status as active.
     */
    public static void saveSchoolAsActive() {
        // Updates only the stored flag. A User already returned by getLoggedUser does not change
        // until it is loaded again.
        Settings settings = Settings.getInstance();
        settings.putValue(KEY_SCHOOL_ACTIVE, true);
    }

    /**
     * Set answer questions for school required.
     */
    public static void setRequireSchoolQuestions() {
        Settings settings = Settings.getInstance();
        settings.putValue(KEY_REQUIRE_SCHOOL_QUESTIONS, true);
    }

    /**
     * Reset stored user information inside shared preferences to default values.
     */
    public static void clearUserInfo() {
        Settings settings = Settings.getInstance();

        // Each reset value here matches the default getLoggedUser passes for the same key, so a
        // cleared store rebuilds a blank user rather than leftover data.
        settings.putValueWithoutCheck(KEY_USER_ID, "");
        settings.putValueWithoutCheck(KEY_SESSION_TOKEN, "");
        settings.putValueWithoutCheck(KEY_SESSION_EXPIRE_DATE, "");
        settings.putValue(KEY_IS_ACTIVE, false);
        settings.putValueWithoutCheck(KEY_FIRST_NAME, "");
        settings.putValueWithoutCheck(KEY_LAST_NAME, "");
        settings.putValueWithoutCheck(KEY_FULL_NAME, "");
        settings.putValueWithoutCheck(KEY_PRIMARY_EMAIL, "");
        settings.putValueWithoutCheck(KEY_SECONDARY_EMAIL, "");
        settings.putValueWithoutCheck(KEY_SCHOOL_ID, "");
        settings.putValueWithoutCheck(KEY_SCHOOL_NAME, "");
        settings.putValue(KEY_SCHOOL_ORIENTATION_ONLY, false);
        settings.putValueWithoutCheck(KEY_SCHOOL_LOGO, "");
        settings.putValue(KEY_SCHOOL_ACTIVE, false);
        settings.putValue(KEY_SCHOOL_HAS_CUSTOM_QUESTIONS, false);
        settings.putValue(KEY_SCHOOL_ENABLE_CUSTOM_POSITIONS, false);
        settings.putValue(KEY_SCHOOL_ENABLE_PUBLIC_SIGNUP, false);
        settings.putValue(KEY_SCHOOL_ENABLE_STANDALONE_APP, false);
        settings.putValue(KEY_SCHOOL_SKIP_GENDER, false);
        settings.putValue(KEY_SCHOOL_DOMAIN_LOCKDOWN, false);
        // Float zeros match the 0.0f defaults getLoggedUser reads, so a cleared location loads as
        // {0.0, 0.0}.
        settings.putValue(KEY_SCHOOL_LATITUDE, 0.0f);
        settings.putValue(KEY_SCHOOL_LONGITUDE, 0.0f);
        // Empties the campus key through the generic writer first, then clearSchoolCampuses below
        // resets it through the campus-specific path.
        settings.putValue(KEY_SCHOOL_CAMPUSES, "");
        settings.putValueWithoutCheck(KEY_ROLE, "");
        settings.putValueWithoutCheck(KEY_THUMB_URL, "");
        settings.putValueWithoutCheck(KEY_AVATAR_URL, "");
        settings.putValueWithoutCheck(KEY_ORIENTATION_NAME, "");
        settings.putValueWithoutCheck(KEY_TRACK_NAME, "");
        // Restores the -1 "unset" marker, not 0, because getLoggedUser treats -1 as its default.
        settings.putValue(KEY_SCHOOL_DOMAIN_EMAIL_VERIFICATION, -1);
        settings.putValue(KEY_REQUIRE_SCHOOL_QUESTIONS, false);
        settings.putValue(KEY_INVISIBLE, false);
        settings.putValue(KEY_WHO_CAN_CONTACT, ContactMeParameters.EVERYONE);
        settings.putValue(KEY_HAS_SIS_DATA, false);
        settings.putValue(KEY_UNREAD_MESSAGES_COUNT, 0);
        settings.putValue(KEY_CONNECTED_USERS_COUNT, 0);
        settings.putValue(KEY_CONNECTING_USERS_COUNT, 0);
        settings.putValue(KEY_BLOCKED_USERS_COUNT, 0);
        settings.putValueWithoutCheck(KEY_LOGIN_STATUS, "");
        // Lowers the flag that saveSchoolCampuses raises, so a later session starts without a
        // pending campus update.
        settings.putValue(KEY_SCHOOL_CAMPUSES_UPDATE, false);
        settings.clearSchoolCampuses(KEY_SCHOOL_CAMPUSES);
        settings.clearSelectedCampus(KEY_SELECTED_CAMPUS);
        settings.putValue(KEY_CONNECTED_BY_FACEBOOK, false);
        settings.putValue(KEY_CONNECTED_BY_GOOGLE, false);
        settings.putValueWithoutCheck(KEY_BIRTH_DATE, "");
        settings.putValueWithoutCheck(KEY_SOCIAL_ACCOUNTS, "");
        settings.putValueWithoutCheck(KEY_TAGLINE, "");
        settings.putValueWithoutCheck(KEY_LAYER_ID, "");
        settings.putValueWithoutCheck(KEY_INTERCOM_ID, "");
        settings.putValueWithoutCheck(KEY_INTERCOM_HASH, "");
        settings.putValue(KEY_AUTHENTICATED_THROUGH_SSO, false);
        settings.putValueWithoutCheck(USER_QR_CODE_URL, "");
        settings.putValueWithoutCheck(KEY_PHONE_NUMBER, "");
        // Clears timezone state held in Settings in addition to the user keys, so a logout also
        // drops any timezone override.
        settings.clearTimezoneOverridden();
        settings.putValueWithoutCheck(KEY_COVER_URL, "");
        settings.putValueWithoutCheck(KEY_GENDER, "");
        settings.putValueWithoutCheck(KEY_PRONOUN, "");
        settings.putValueWithoutCheck(KEY_GOOGLE_ACCOUNT_EMAIL, "");
        settings.putValueWithoutCheck(KEY_CUSTOM_GENDER, "");
        settings.putValueWithoutCheck(KEY_USER_STATUS_LIST, "");
        settings.putValue(KEY_DOMAIN_LOCKDOWN_VERIFICATION, false);
        settings.putValueWithoutCheck(KEY_FACEBOOK_ACCOUNT_USERNAME, "");
        settings.putValueWithoutCheck(KEY_USER_DISABLED_DATA_FIELDS, "");
    }

    /**
     * Save that the user connected through facebook.
     */
    public static void saveFacebookAccount(boolean isConnectedFacebook) {
        // Writes the same key that saveUser fills from user.isConnectFacebook(), so a later full
        // save overwrites this value.
        Settings settings = Settings.getInstance();
        settings.putValue(KEY_CONNECTED_BY_FACEBOOK, isConnectedFacebook);
    }

    /**
     * Retrieve if the user connected through facebook.
     *
     * @return true is the users account is connected to facebook else false
     */
    public static boolean getFacebookAccount() {
        return Settings.getInstance().getValue(KEY_CONNECTED_BY_FACEBOOK, false);
    }

    /**
     * Save that the user connected their google account.
     * @param isConnectedGoogle boolean
     */
    public static void saveGoogleCalendarAccount(boolean isConnectedGoogle) {
        // Shares KEY_CONNECTED_BY_GOOGLE with saveUser and getGoogleCalendarAccount; a full
        // saveUser call replaces the value set here.
        Settings settings = Settings.getInstance();
        settings.putValue(KEY_CONNECTED_BY_GOOGLE, isConnectedGoogle);
    }

    /**
     * Save that the user email associated with google account.
     * @param googleAccountEmail String
     */
    public static void saveGoogleAccountEmail(String googleAccountEmail) {
        Settings settings = Settings.getInstance();
        settings.putValueWithoutCheck(KEY_GOOGLE_ACCOUNT_EMAIL, googleAccountEmail);
    }

    /**
     * Retrieve the google account email associated with user due to connect to Google.
     * @return Google Account email
     */
    public static String getGoogleAccountEmail() {
        // Returns null, not EMPTY, when no Google email has been stored; clearUserInfo stores ""
        // instead.
        return Settings.getInstance().getValue(KEY_GOOGLE_ACCOUNT_EMAIL, null);
    }

    /**
     * Save that the user's Facebook Username.
     * @param facebookUserName String
     */
    public static void saveFacebookUserName(String facebookUserName) {
        Settings settings = Settings.getInstance();
        settings.putValueWithoutCheck(KEY_FACEBOOK_ACCOUNT_USERNAME, facebookUserName);
    }

    /**
     * Retrieve the user's Facebook Username.
     * @return Facebook User Name
     */
    public static String getFacebookUserName() {
        // Returns null until a username is stored, and "" after clearUserInfo, so callers must
        // check for both.
        return Settings.getInstance().getValue(KEY_FACEBOOK_ACCOUNT_USERNAME, null);
    }

    /**
     * Store user's gender other.
     * @param userCustomGender String
     */
    public static void saveUserCustomGender(String userCustomGender) {
        Settings settings = Settings.getInstance();
        settings.putValueWithoutCheck(KEY_CUSTOM_GENDER, userCustomGender);
    }

    /**
     * Retrieve user's gender other.
     * @return User custom gender.
     */
    public static String getUserCustomGender() {
        // Returns null until a value is stored, and "" after clearUserInfo.
        return Settings.getInstance().getValue(KEY_CUSTOM_GENDER, null);
    }

    /**
     * Retrieve if the user connected their google account.
     * @return true is the users account is connected to google else false
     */
    public static boolean getGoogleCalendarAccount() {
        return Settings.getInstance().getValue(KEY_CONNECTED_BY_GOOGLE, false);
    }

    /**
     * Save edu-email verification.
     *
     * @param isEduEmailVerified according to it should verification to be saved.
     */
    public static void setEduEmailVerification(int isEduEmailVerified) {
        // Stores any int as given. getLoggedUser passes it to setSchoolDomainEmailVerified, where
        // -1 is the unset default and saveUser writes 1.
        Settings settings = Settings.getInstance();

        settings.putValue(KEY_SCHOOL_DOMAIN_EMAIL_VERIFICATION, isEduEmailVerified);
    }

    /**
     * Save {@link JSONObject} user related image instance.
     *
     * @param userJSONObject instance.
     */
    public static void saveUserImage(JSONObject userJSONObject) {

        // optJSONObject returns null when "image" is missing or is not an object, and then nothing
        // is written. optString returns "" for a missing key, which overwrites a stored URL with
        // an empty string.
        if (userJSONObject != null) {
            JSONObject imageObject = userJSONObject.optJSONObject("image");

            if (imageObject != null) {
                Settings settings = Settings.getInstance();

                settings.putValue(KEY_THUMB_URL, imageObject.optString("thumb"));
                settings.putValue(KEY_AVATAR_URL, imageObject.optString("normal"));
            }
        }
    }

    /**
     * Save {@link Image} user related image instance.
     *
     * @param image object
     */
    public static void saveUserImage(Image image) {

        // A null image is ignored. Otherwise both the thumbnail and normal URLs are overwritten,
        // matching the image branch of saveUser.
        if (image != null) {
            Settings settings = Settings.getInstance();

            settings.putValue(KEY_THUMB_URL, image.getThumb());
            settings.putValue(KEY_AVATAR_URL, image.getNormal());
        }
    }

    /**
     * Save the user wrapper for known login statuses and store the login status.
     *
     * @param temporalUserWrapper temporary {@link UserWrapper} instance.
     */
    public static void saveLoggedUser(UserWrapper temporalUserWrapper) {
        // The temporary wrapper's user must be non-null, since its status is read right away. A
        // null status matches none of the listed values.
        User temporalUser = temporalUserWrapper.getUser();
        String loginStatus = temporalUser.getStatus();

        // Only these statuses trigger a full save of the token, expiry and profile. Any other
        // value, including null, skips the profile but is still stored as the login status below.
        if ("enter-email".equals(loginStatus)
                || "created".equals(loginStatus)
                || "verify-email".equals(loginStatus)
                || "pick-region".equals(loginStatus)
                || "answer-questions".equals(loginStatus)
                || "re-answer-questions".equals(loginStatus)
                || "select-schedule".equals(loginStatus)
                || "success".equals(loginStatus)
                || "confirm-info".equals(loginStatus)
                || "agree-policy".equals(loginStatus)
                || "connect-social".equals(loginStatus)
                || "welcome-screen".equals(loginStatus)
                || "connect-phone".equals(loginStatus)
                || "add-connections".equals(loginStatus)
                || "pick-campus".equals(loginStatus)) {
            UserWrapper.saveUserWrapper(temporalUserWrapper);
        }

        // Runs for every status, after saveUserWrapper, so the stored login status is always the
        // latest one and the four question statuses also raise the require-questions flag.
        UserWrapper.updateLoginStatus(loginStatus);
    }

    /**
     * String values stored under KEY_WHO_CAN_CONTACT; EVERYONE is the default on read and after
     * clearUserInfo.
     */
    public static class ContactMeParameters {

        public static final String EVERYONE = "everyone";
        public static final String MY_CONNECTIONS = "my_connections";
    }
}
