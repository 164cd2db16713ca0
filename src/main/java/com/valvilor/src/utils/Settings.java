package com.valvilor.src.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.Pane;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Wraps one SharedPreferences file. Every write commits synchronously.
 */
public class Settings {
    public final static String USER_EVENT_ALERTS_SYNC_COMPLETED = "user_event_alerts_sync_completed";
    public final static String CALENDAR_EVENT_SYNCING_SIGN_UP = "calendar_event_syncing_sign_up";
    public final static String LAST_SYNCED_AT_PARAMETER = "last_synced_at";
    public final static String INVITE_LAST_SYNCED_AT = "invite_last_synced_at";
    public final static String SELECTED_SERVER_PARAMETER = "Server";
    public static final String INVITATION_BADGE_COUNT = "invitation_badge_count";
    public static final String TIMEZONE_OVERRIDDEN_PARAMETER = "timezone_overridden";
    public static final String TIMEZONE_OVERRIDDEN_ENABLED_PARAMETER =
            "timezone_overridden_enabled";

    private String timezoneOverridden;
    private boolean timezoneOverriddenEnabled;
    public static final String LOGIN_ROLE = "login_role";
    /**
     * The shared preferences instance
     */
    private SharedPreferences prefs;
    private static Settings instance;

    /**
     * A null or empty prefName falls back to the app name. Mode 0 keeps the file private to the
     * app.
     */
    public Settings(Context context, String prefName) {
        this.prefs = context.getSharedPreferences(
                (TextUtils.isEmpty(prefName)) ? context.getString(R.string.app_name) : prefName,
                0);
    }

    /**
     * Built on first use from the application context, with the default file name.
     */
    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings(ValvilorApplication.getInstance(), "");
        }

        return instance;
    }

    /**
     * Stores a string value in the settings, override if exists or create if not
     *
     * @param key
     *            The parameter key to be saved
     * @param value
     *            The String information to be saved
     */
    public void putValue(String key, String value) {
        // Don't allow null or empty values
        if (!TextUtils.isEmpty(value)) {
            // A null or empty value leaves any earlier value in place instead of clearing it.
            this.prefs.edit().putString(key, value).commit();
        }
    }

    /**
     * Stores a string value in the settings, override if exists or create if not, without validating
     * if the passed value is empty or null
     *
     * @param key   The parameter key to be saved
     * @param value The String information to be saved
     */
    public void putValueWithoutCheck(String key, String value) {
        this.prefs.edit().putString(key, value).commit();
    }

    /**
     * Method to store a int value in the settings
     *
     * @param key
     *            The parameter key to be saved
     * @param value
     *            The int value to be saved
     */
    public void putValue(String key, int value) {
        this.prefs.edit().putInt(key, value).commit();
    }

    /**
     * Method to store a Boolean value in the settings
     *
     * @param key
     *            The parameter key to be saved
     * @param value
     *            The boolean value to be saved
     */
    public void putValue(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Method to store a long value in the settings
     *
     * @param key
     *            The parameter key to be saved
     * @param value
     *            The long value to be saved
     */
    public void putValue(String key, long value) {
        this.prefs.edit().putLong(key, value).commit();
    }

    /**
     * Method to store a float value in the settings
     *
     * @param key
     *            The parameter key to be saved
     * @param value
     *            The float value to be saved
     */
    public void putValue(String key, float value) {
        this.prefs.edit().putFloat(key, value).commit();
    }

    /**
     * Method to store a double value in the settings
     *
     * @param key
     *            The parameter key to be saved
     * @param value
     *            The double value to be saved
     */
    public void putValue(String key, double value) {
        // The value is stored as a float, so precision drops. For example, 0.1 reads back through
        // getValue(key, float) as 0.10000000149011612 once widened to double.
        this.prefs.edit().putFloat(key, (float) value).commit();
    }

    /**
     * Method to retrieve a String value of a key
     *
     * @param key
     *            The key of the value to retrieve
     * @param defaultValue
     *            The default value to use if the key does not exist
     * @return
     */
    public String getValue(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    /**
     * Method to retrieve a int value of a key
     *
     * @param key
     *            The key of the value to retrieve
     * @param defaultValue
     *            The default value to use if the key does not exist
     * @return
     */
    public int getValue(String key, int defaultValue) {
        // If the key holds a non-int value, the exception is logged and the default is returned.
        try {
            defaultValue = this.prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            Log.e("Settings", "Wrong preference type", e);
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Method to retrieve a boolean value of a key
     *
     * @param key
     *            The key of the value to retrieve
     * @param defaultValue
     *            The default value to use if the key does not exist
     * @return
     */
    public boolean getValue(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    /**
     * Method to retrieve a long value of a key
     *
     * @param key
     *            The key of the value to retrieve
     * @param defaultValue
     *            The default value to use if the key does not exist
     * @return
     */
    public long getValue(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    /**
     * Method to retrieve a float value of a key
     *
     * @param key
     *            The key of the value to retrieve
     * @param defaultValue
     *            The default value to use if the key does not exist
     * @return
     */
    public float getValue(String key, float defaultValue) {
        return this.prefs.getFloat(key, defaultValue);
    }

    public Set<String> getValue(String key) {
        // A missing key returns a new empty set.
        return this.prefs.getStringSet(key, new HashSet<>());
    }

    public boolean hasKey(String key){
        return prefs.contains(key);
    }

    public String getServerValue(String defaultValue) {
        String value = this.prefs.getString(SELECTED_SERVER_PARAMETER, defaultValue);
        if (!(value.contains("https://") && value.contains("v18"))){
            putValue(SELECTED_SERVER_PARAMETER, defaultValue);
            value = defaultValue;
        }
        return value;
    }




    /**
     * The list is flattened into key_size plus key_id_i and key_name_i. A null or empty list
     * writes nothing, returns false and keeps the earlier entries. Entries past a new, smaller
     * size stay stored but are never read.
     */
    public boolean saveSchoolCampuses(String key, ArrayList<Campus> campusList) {
        boolean result = false;
        if ((campusList != null) && !(campusList.size() == 0)) {
            SharedPreferences.Editor editor = this.prefs.edit();

            editor.putInt(key + "_size", campusList.size());
            for (int i = 0; i < campusList.size(); i++) {
                Campus campus = campusList.get(i);
                editor.putString(key + "_id_" + i, campus.getId());
                editor.putString(key + "_name_" + i, campus.getName());
            }

            result = editor.commit();
        }
        return result;
    }

    /**
     * Coordinates are stored as raw double bits in longs, which keeps full precision, unlike
     * putValue(double). Index i must follow the order used by saveSchoolCampuses. A campus without
     * a location keeps whatever coordinates were stored at its index.
     */
    public boolean updateSchoolCampuses(String key, List<Campus> campuses) {
        boolean result = false;
        if ((campuses != null) && !(campuses.size() == 0)) {
            SharedPreferences.Editor editor = this.prefs.edit();
            for (int i = 0; i < campuses.size(); i++) {
                Campus campus = campuses.get(i);
                if(campus.getLocation()!=null) {
                    editor.putLong(key + "_lat_" + i, Double.doubleToLongBits(campus.getLocation()[0]));
                    editor.putLong(key + "_lng_" + i, Double.doubleToLongBits(campus.getLocation()[1]));
                }
            }
            result = editor.commit();
        }
        return result;
    }

    /**
     * Reads key_size entries. Missing coordinates read as bits 0, which is 0.0. Each campus always
     * gets a two-element location.
     */
    public List<Campus> loadSchoolCampuses(String key) {

        List<Campus> campuses = new ArrayList<>();
        int size = this.prefs.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            String idTemp = this.prefs.getString(key + "_id_" + i, null);
            String nameTemp = this.prefs.getString(key + "_name_" + i, null);
            long latTemp = this.prefs.getLong(key + "_lat_" + i, 0);
            long lngTemp = this.prefs.getLong(key + "_lng_" + i, 0);
            Campus campus = new Campus();
            campus.setId(idTemp);
            campus.setName(nameTemp);
            campus.setLocation(new double[]{Double.longBitsToDouble(latTemp), Double.longBitsToDouble(lngTemp)});
            campuses.add(campus);
        }
        return campuses;
    }

    /**
     * Entries are overwritten with empty strings and zeros, not removed. A size of 0 makes
     * loadSchoolCampuses return an empty list.
     */
    public boolean clearSchoolCampuses(String key) {
        SharedPreferences.Editor editor = this.prefs.edit();
        int size = this.prefs.getInt(key + "_size", 0);

        editor.putInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            editor.putString(key + "_id_" + i, "");
            editor.putString(key + "_name_" + i, "");
            editor.putLong(key + "_lat_" + i, 0);
            editor.putLong(key + "_lng_" + i, 0);
        }
        return editor.commit();
    }

    public boolean saveSelectedCampus(String key, Campus selectedCampus) {
        boolean result = false;
        if (selectedCampus == null) {
            result = false;
        } else {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(key + "_id", selectedCampus.getId());
            editor.putString(key + "_name", selectedCampus.getName());
            result = editor.commit();
        }
        return result;
    }

    /**
     * Always returns a Campus. Id and name are null if never saved, and empty strings after
     * clearSelectedCampus.
     */
    public Campus loadSelectedCampus(String key) {
        String id = this.prefs.getString(key + "_id", null);
        String name = this.prefs.getString(key + "_name", null);
        Campus campus = new Campus();
        campus.setId(id);
        campus.setName(name);
        return campus;
    }

    public boolean clearSelectedCampus(String key) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key + "_id", "");
        editor.putString(key + "_name", "");
        return editor.commit();
    }

   /**
    * The timezone getters read these cached fields, not the file. Until this runs or a save
    * happens, the override reads as disabled and the device timezone is used.
    */
   public void initializeTimeZoneValues(){
        timezoneOverriddenEnabled = isTimezoneOverridden();
        timezoneOverridden = loadTimezoneOverridden();
    }

    /**
     * Prefs and cache are written together so the getters match what is stored.
     */
    public void saveTimezoneOverridden(String timezone, boolean enabled) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(Settings.TIMEZONE_OVERRIDDEN_ENABLED_PARAMETER, enabled);
        editor.putString(Settings.TIMEZONE_OVERRIDDEN_PARAMETER, timezone);
        editor.commit();
        timezoneOverridden = timezone;
        timezoneOverriddenEnabled = enabled;
    }

    public String loadTimezoneOverridden() {
        // Gives the device timezone if nothing was ever saved, and an empty string after
        // clearTimezoneOverridden.
        String timezone = this.prefs.getString(Settings.TIMEZONE_OVERRIDDEN_PARAMETER, TimeZone.getDefault().getID());
        return timezone;
    }

    public boolean isTimezoneOverridden() {
        boolean enabled =
                this.prefs.getBoolean(Settings.TIMEZONE_OVERRIDDEN_ENABLED_PARAMETER, false);
        return enabled;
    }

    public String getTimezoneOverridden() {
        // A null or empty cached value falls back to the device timezone.
        return !TextUtils.isEmpty(timezoneOverridden)? timezoneOverridden : TimeZone.getDefault().getID();
    }

    public boolean isTimezoneOverriddenEnabled() {
        return timezoneOverriddenEnabled;
    }

    public void clearTimezoneOverridden() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(Settings.TIMEZONE_OVERRIDDEN_ENABLED_PARAMETER, false);
        editor.putString(Settings.TIMEZONE_OVERRIDDEN_PARAMETER, "");
        editor.commit();
        timezoneOverridden = "";
        timezoneOverriddenEnabled = false;
    }

    /**
     * Uses the same _size, _id_ and _name_ suffixes as the campus methods, so panes and campuses
     * need different key prefixes.
     */
    public boolean savePaneInfo(String key, List<Pane> paneList) {
        boolean result = false;
        if ((paneList != null) && !(paneList.size() == 0)) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt(key + "_size", paneList.size());
            for (int i = 0; i < paneList.size(); i++) {
                Pane pane = paneList.get(i);
                editor.putString(key + "_name_" + i, pane.getName());
                editor.putString(key + "_id_" + i, pane.getId());
                editor.putString(key + "_pngnormal_" + i, pane.getPngIcon());
                editor.putString(key + "_pngselected_" + i, pane.getPngIconSelected());
            }
            result = editor.commit();
        }
        return result;
    }

    public List<Pane> loadPaneInfo(String key) {

        List<Pane> paneList = new ArrayList<>();
        int size = this.prefs.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            String name = this.prefs.getString(key + "_name_" + i, null);
            String id = this.prefs.getString(key + "_id_" + i, null);
            String pngnormal = this.prefs.getString(key + "_pngnormal_" + i, null);
            String pngselected = this.prefs.getString(key + "_pngselected_" + i, null);
            Pane pane = new Pane();
            pane.setName(name);
            pane.setId(id);
            pane.setPngIcon(pngnormal);
            pane.setPngIconSelected(pngselected);
            paneList.add(pane);
        }
        return paneList;
    }

    public boolean clearPaneInfo(String key) {
        SharedPreferences.Editor editor = this.prefs.edit();
        int size = this.prefs.getInt(key + "_size", 0);

        editor.putInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            editor.putString(key + "_name_" + i, "");
            editor.putString(key + "_id_" + i, "");
            editor.putString(key + "_pngnormal_" + i, "");
            editor.putString(key + "_pngselected_" + i, "");
        }
        return editor.commit();
    }

    /**
     * Null roles are stored as an empty string, which loadLoginRoles treats as absent.
     */
    public void saveLoginRoles(LoginRoles loginRoles) {
        SharedPreferences.Editor editor = this.prefs.edit();

        Gson gson = new Gson();
        String loginRoleJsonStr = "";

        if (loginRoles != null) {
            loginRoleJsonStr = gson.toJson(loginRoles);
        }

        editor.putString(Settings.LOGIN_ROLE, loginRoleJsonStr).commit();
    }

    /**
     * Returns null when the key is missing or empty.
     */
    public LoginRoles loadLoginRoles() {

        String loginRoleJsonStr = this.prefs.getString(Settings.LOGIN_ROLE, null);
        LoginRoles loginRoles = null;
        if (!TextUtils.isEmpty(loginRoleJsonStr)) {
            Gson gson = new Gson();
            Type loginRolesType = new TypeToken<LoginRoles>() {
            }.getType();
            loginRoles = gson.fromJson(loginRoleJsonStr, loginRolesType);
        }
        return loginRoles;
    }

    public void clearLoginRoles() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(Settings.LOGIN_ROLE, "");
        editor.commit();
    }

    public void setIsbrandedColorSaved(boolean brandedColorSaved){
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("branded_color_saved", brandedColorSaved);
        editor.commit();
    }
    public boolean isbrandedColorSaved(){
      return   this.prefs.getBoolean("branded_color_saved", false);
    }

    public void setFireBaseTokenId(String firebaseTokenId) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("firebase_token_id", firebaseTokenId);
        editor.commit();
    }

    public String getFirebaseTokenId() {
        return  this.prefs.getString("firebase_token_id", null);
    }

    public void clearFirebaseTokenId() {
        SharedPreferences.Editor editor = this.prefs.edit();
        // Putting null removes the key, so getFirebaseTokenId returns null afterwards.
        editor.putString("firebase_token_id", null);
        editor.commit();
    }
}
