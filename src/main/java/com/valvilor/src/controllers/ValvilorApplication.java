/*
 * Application subclass that starts the process-wide services and holds state shared across
 * screens. attachBaseContext installs multidex and picks the storage root before onCreate runs.
 * onCreate then stores the static instance and initialises, in order: the logger flag, Intercom,
 * colours, push, New Relic (release builds only), Segment, the chat helper, Picasso, the database,
 * the time zone, the notification channel and a process lifecycle observer. The static helpers
 * read the instance, so they work only after onCreate. The remaining accessors keep the selection,
 * location, flag and announcement state in memory; only the selected role is persisted, through
 * Settings.
 */
package com.valvilor.src.controllers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.maps.model.LatLng;
import com.valvilor.src.BuildConfig;
import com.valvilor.src.R;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.PendingIntentWrapper;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.chat.CustomMesagePartRequestHandler;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.RealmMigrationsWrapper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.Utils;
import com.calroto.sdk.messaging.Announcement;
import com.newrelic.agent.android.NewRelic;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.segment.analytics.android.integrations.mixpanel.MixpanelIntegration;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application class, used to keep application main variables
 */
public class ValvilorApplication extends Application {

    /**
     * Assigned by initStorageFiles during attachBaseContext, so it is already set when onCreate
     * configures the database. It is null before that call.
     */
    public static File DATABASE_ROOT_FOLDER_PATH;
    public static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 1223;
    public static final String DOWNLOADED_IMAGES_FOLDER_NAME = "valvilor-images";
    public static final String DATABASE_FOLDER_NAME = "database";
    public static final String PROJECT_STORAGE_PATH = "Android/data";

    private static final String FACEBOOK_TEST_URL = "com.facebook.katana";
    private static final String FACEBOOK_WEB_PROFILE_ROOT_URL = "http://www.facebook.com/profile.php?id=";
    private static final String FACEBOOK_WEB_EVENTS_ROOT_URL = "http://www.facebook.com/events/";
    private static final String FACEBOOK_PROFILES_ROOT_URL = "fb://profile/";
    private static final String FACEBOOK_EVENTS_ROOT_URL = "fb://event/";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the size limit of the OkHttp disk cache built in
     * initPicasso.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Assigned at the start of onCreate; getInstance and the static helpers see null before then.
     */
    private static ValvilorApplication instance;
    /**
     * Created in onCreate and handed out by reference, so callers add to and remove from this same
     * list.
     */
    private List<PendingIntentWrapper> remindersList;

    private LatLng currentLocation;
    private boolean loadingAgendaEvents;

    private School selectedSchool;
    private Campus selectedCampus;

    private boolean mAppWasInBackground;
    private boolean mAppInForeground;
    private boolean mShowReminderDialog;

    private ArrayList<Announcement> announcementList;
    private ArrayList<Announcement> displayedAnnoucementList;

    private boolean syncEmergencyNotiAtSignIn;

    public static final String RELEASE = "release";
    public static final String DEBUG = "debug";

    public static ValvilorApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed first so classes from secondary dex files can load. Storage paths
        // are resolved here, before onCreate runs.
        MultiDex.install(this);
        initStorageFiles();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any setup step, so initialisers that call getInstance or the static
        // helpers find it set.
        instance = this;
        // Copies the boolean logger resource into Settings under LOGGER_KEY for the logging code
        // to read.
        Settings.getInstance().putValue(Constants.LOGGER_KEY, getResources().getBoolean(R.bool.logger));

        remindersList = new ArrayList<>();
        announcementList = new ArrayList<>();
        displayedAnnoucementList = new ArrayList<>();

        Intercom.initialize(this, getString(R.string.intercom_app_key), getString(R.string.intercom_app_id));

        ColorsPicker.init(this);

        configurePushNotifications();

        // The comparison ignores case, so only a build type spelled "release" in any case starts
        // New Relic.
        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase(RELEASE)) {
            initNewRelicSDK();
        }

        initSegmentAnalytics();

        LayerChatHelper.init(this);

        // Runs after LayerChatHelper.init because initPicasso passes
        // LayerChatHelper.getLayerClient() to its request handler.
        initPicasso();

        configureDatabase();

        setDeviceTimeZone();

        createNotificationChannel();

        // Registers the observer with the process-wide lifecycle, so it sees the app as a whole
        // move to foreground or background rather than single activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    private void createNotificationChannel(){
        // Notification channels exist only from API 26. Older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(getString(R.string.notification_channel_id));
            // The channel is created only when none exists with that id, so an existing channel
            // and the user's settings for it are kept.
            if(mChannel == null) {
                mChannel = new NotificationChannel(getString(R.string.notification_channel_id),
                        getString(R.string.notification_channel_desc), NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    private void initSegmentAnalytics() {
        AnalyticsHelper.init(this);
        // Builds the Segment client from the write key with the Mixpanel integration. It is then
        // installed as the singleton that Analytics.with(this) returns in signInIntercomUser.
        Analytics analytics = new Analytics.Builder(this, getString(R.string.segment_write_key))
                .use(MixpanelIntegration.FACTORY)
                .build();
        Analytics.setSingletonInstance(analytics);
    }

    private void initPicasso() {
        // Set Picasso to use OkHttp
        File cacheDir = new File(getCacheDir(), "http");
        // Images download through OkHttp with 60-second connect and read timeouts. Responses are
        // cached under cacheDir/http, up to DISK_CACHE_SIZE.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir, DISK_CACHE_SIZE))
                .build();

        Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(okHttpClient))
                .addRequestHandler(new CustomMesagePartRequestHandler(LayerChatHelper.getLayerClient()))
                .build();
        // Installed as the global Picasso, so later Picasso lookups use this downloader and
        // request handler.
        Picasso.setSingletonInstance(picasso);
    }

    /**
     * Builds a trust manager from the platform's default key store, which is what init with a null
     * KeyStore selects. Exactly one X509TrustManager is required, otherwise an
     * IllegalStateException is thrown. A GeneralSecurityException becomes an AssertionError.
     */
    private X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    private void initNewRelicSDK() {
        NewRelic.withApplicationToken(
                getString(R.string.newrelic_token)
        ).start(this);
    }

    private void configureDatabase() {
        RealmMigrationsWrapper realmMigrationsWrapper = new RealmMigrationsWrapper(this);
        // The database is configured before it is migrated, and both happen after
        // attachBaseContext has set DATABASE_ROOT_FOLDER_PATH.
        realmMigrationsWrapper.configureDb();
        realmMigrationsWrapper.migrateDatabase();
    }

    public void setDeviceTimeZone() {
        Settings.getInstance().initializeTimeZoneValues();
    }

    /**
     * Does nothing without a logged user. It identifies the user to Segment with string traits,
     * then registers (isNew true) or updates the user in Intercom, and finally sets the Intercom
     * user hash.
     */
    public void signInIntercomUser(boolean isNew) {
        User loggedUser = UserWrapper.getLoggedUser();

        if (loggedUser != null) {
            JSONObject company = null;
            try {
                // The school id is added only when the user has a school. If put throws, the error
                // is printed and the object is kept without the id.
                company = new JSONObject();
                if (loggedUser.getSchool() != null) {
                    company.put("id", loggedUser.getSchool().getId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // wrapNull turns null fields into "", so every trait except company is a string. A
            // user without a name gets "" for name.
            Traits traits = new Traits()
                    .putValue("User Id", wrapNull(loggedUser.getId()))
                    .putValue("School ID", wrapNull(loggedUser.getSchool() != null ? loggedUser.getSchool().getId() : null))
                    .putValue("company", company != null ? company : "")
                    .putValue("Role", wrapNull(loggedUser.getRole()))
                    .putValue("email", wrapNull(loggedUser.getPrimaryEmail()))
                    .putValue("name", loggedUser.getUserName() != null ? loggedUser.getUserName().getFullName() : "")
                    .putValue("birthday", wrapNull(loggedUser.getBirthday()));

            // A user with a null id is identified as "".
            Analytics.with(this).identify(wrapNull(loggedUser.getId()), traits, null);

            Map<String, Object> map = new HashMap<>();
            UserAttributes.Builder userAttributes = new UserAttributes.Builder();

            User.UserName name = loggedUser.getUserName();
            School userSchool = loggedUser.getSchool();

            // Intercom attributes skip name and school when absent, while email and role are
            // passed as read, even if null.
            if (name != null) {
                userAttributes.withCustomAttribute("name", name.getFullName());
            }
            userAttributes.withCustomAttribute("email", loggedUser.getPrimaryEmail());
            userAttributes.withCustomAttribute("role", loggedUser.getRole());
            if (userSchool != null) {
                userAttributes.withCustomAttribute("school", userSchool.getName());
            }

            // Both values default to "" when not stored. The id is only logged; the hash is sent
            // to Intercom below.
            String intercomId = Settings.getInstance().getValue("intercom_id", "");
            String intercomHash = Settings.getInstance().getValue("intercom_hash", "");

            Logger.d(ValvilorApplication.class.getName(), "Intercom id: " + intercomId);

            UserAttributes userA = userAttributes.build();

            // A new user is registered with its id and attributes. An existing session only has
            // its attributes updated.
            if (isNew) {
                Intercom.client().registerIdentifiedUser(
                        new Registration()
                                .withUserId(loggedUser.getId())
                                .withUserAttributes(userA)
                );
            } else {
                Intercom.client().updateUser(userA);
            }


            // The hash is set after register or update, including when it is "".
            Intercom.client().setUserHash(intercomHash);
        }
    }

    private String wrapNull(String value) {
        return value != null ? value : "";
    }

    /**
     * Registers an anonymous Intercom user and attaches the school name only when it is non-empty.
     * It then opens the message composer and records a Segment event tagged with the
     * sign-up/sign-in page.
     */
    public void openIntercomDialogForUnregisterUser(String schoolName) {
        Intercom.client().registerUnidentifiedUser();
        if (!TextUtils.isEmpty(schoolName)) {
            Map<String, Object> userAttributes = new HashMap<>();
            Map<String, ? extends Object> customAttributes = new HashMap<>();
            ((Map<String, Object>) customAttributes).put("school", schoolName);
            userAttributes.put("custom_attributes", customAttributes);

            UserAttributes attr = new UserAttributes.Builder()
                    .withCustomAttribute("school", schoolName)
                    .build();
            Intercom.client().updateUser(attr);
        }
        Intercom.client().displayMessageComposer();
        AnalyticsHelper.getInstance().trackEvent("Open Valvilor Chat Support", new Properties().putValue("From Page", "sign up/sign in"));
    }

    public static boolean isLoggedIn() {
        // A null or empty session token counts as logged out.
        return !TextUtils.isEmpty(UserWrapper.getSessionToken());
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null info) or a network that is not connected both return false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isCameraAvailable() {
        int numberOfCameras = Camera.getNumberOfCameras();
        boolean deviceHasCameraFlag = instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        // Both the camera feature flag and a non-zero camera count are required.
        return deviceHasCameraFlag && (numberOfCameras != 0);
    }

    public int dpToPx(int dp) {
        // Scales by screen density and truncates. For example, 16 dp at density 2.0 gives 32 px,
        // and 5 dp at density 1.5 gives 7.5, cast to 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static String loadString(int resId) {
        return instance.getString(resId);
    }

    public Point getScreenDimensions() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the default display's width and height in pixels.
        display.getSize(size);

        return size;
    }

    /**
     * External storage is used only when it is mounted, write permission is granted and no database
     * folder already exists internally; otherwise the app's internal files dir is used. Example:
     * <root>/Android/data/<package>/database.
     */
    public void initStorageFiles() {
        File externalStorageDirectory;
        String state = Environment.getExternalStorageState();

        // Once this internal database folder exists, the app stays on internal storage even if
        // external storage and write permission later become available, so the database location
        // stays the same.
        File internalDatabaseFolder = new File(getFilesDir().getAbsolutePath() + "/" + PROJECT_STORAGE_PATH + "/" + getPackageName() + "/" + ValvilorApplication.DATABASE_FOLDER_NAME);
        if (Environment.MEDIA_MOUNTED.equals(state) && Utils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !internalDatabaseFolder.exists()) {
            externalStorageDirectory = Environment.getExternalStorageDirectory();
        } else {
            externalStorageDirectory = getFilesDir();
        }

        // The package folder is built under the same chosen root as the database folder below, so
        // both sit on one storage.
        File projectStorageRootPath = new File(externalStorageDirectory.getAbsolutePath() + "/" + PROJECT_STORAGE_PATH + "/" + getPackageName());
        if (!projectStorageRootPath.exists()) {
            projectStorageRootPath.mkdirs();
        }

        DATABASE_ROOT_FOLDER_PATH = new File(externalStorageDirectory.getAbsolutePath() + "/" + PROJECT_STORAGE_PATH + "/" + getPackageName() + "/" + ValvilorApplication.DATABASE_FOLDER_NAME);
        if (!DATABASE_ROOT_FOLDER_PATH.exists()) {
            DATABASE_ROOT_FOLDER_PATH.mkdirs();
        }
    }

    /**
     * Reads both Airship key pairs and the FCM sender id from resources; the production boolean
     * resource selects which pair Airship uses. Auto launch is off, so Airship does not open the
     * app itself when a notification is opened.
     */
    public void configurePushNotifications() {
        boolean urbanAirshipProduction = getResources().getBoolean(R.bool.urban_airship_production);
        AirshipConfigOptions options = new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey(getString(R.string.urban_airship_development_app_key))
                .setDevelopmentAppSecret(getString(R.string.urban_airship_development_app_secret))
                .setProductionAppKey(getString(R.string.urban_airship_production_app_key))
                .setProductionAppSecret(getString(R.string.urban_airship_production_app_secret))
                .setFcmSenderId(getString(R.string.fcm_sender_id))
                .setDevelopmentLogLevel(Log.DEBUG)
                .setProductionLogLevel(Log.DEBUG)
                .setAutoLaunchApplication(false)
                .setInProduction(urbanAirshipProduction)
                .build();

        // Runs once Airship is ready. It sets up the notification factory, enables user
        // notifications and push, logs the channel id, and finally raises Airship's log level to
        // verbose.
        UAirship.takeOff(this, options, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                boolean displaybrandedNotiIcon = getResources().getBoolean(R.bool.display_branded_notification_icon);
                DefaultNotificationFactory defaultNotificationFactory = new DefaultNotificationFactory(getApplicationContext());
                defaultNotificationFactory.setSmallIconId(R.drawable.status);
                defaultNotificationFactory.setColor(Color.TRANSPARENT);
                // The branded large icon is added only when the resource flag is true. The small
                // icon and transparent colour are always applied.
                if(displaybrandedNotiIcon) {
                    defaultNotificationFactory.setLargeIcon(R.drawable.notification_icon_branded);
                }
                PushManager pushManager = UAirship.shared().getPushManager();
                pushManager.setNotificationFactory(defaultNotificationFactory);
                pushManager.setUserNotificationsEnabled(true);
                pushManager.setPushEnabled(true);
                String apid = pushManager.getChannelId();
                com.urbanairship.Logger.info("My Application onCreate - App APID: " + apid);
                Log.d("Urban-token", "APID_start: " + apid);
                com.urbanairship.Logger.logLevel = Log.VERBOSE;
            }
        });
    }

    public void clearImagesCache() {
    }

    /**
     * Case-sensitive substring match against either the manufacturer or the model. For example,
     * "Sam" matches a manufacturer "Samsung" but "sam" does not.
     */
    public static boolean isManufacturer(String company) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        return manufacturer.contains(company) || model.contains(company);
    }

    /**
     * Measures the given activity's default display in pixels; the height method below does the
     * same.
     */
    public int getScreenWidth(Activity ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getScreenHeight(Activity ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * getPackageInfo throws when the Facebook app is not installed. Any exception here selects the
     * web profile prefix instead of the app URI prefix, and the id is appended to either one.
     */
    public static Intent getOpenFacebookProfileIntent(Context context, String profileId) {
        try {
            // Check if the Facebook app is on the device
            context.getPackageManager().getPackageInfo(FACEBOOK_TEST_URL, 0);
            // Open the profile using the Facebook app
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PROFILES_ROOT_URL + profileId));
        } catch (Exception e) {
            // Facebook is not on the device, open the web page
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_WEB_PROFILE_ROOT_URL + profileId));
        }
    }

    /**
     * Same check as for profiles, choosing between the app event URI prefix and the web events
     * prefix.
     */
    public static Intent getOpenFacebookEventIntent(Context context, String eventId) {
        try {
            // Check if the Facebook app is on the device
            context.getPackageManager().getPackageInfo(FACEBOOK_TEST_URL, 0);
            // Open the event on Facebook using the Facebook app
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_EVENTS_ROOT_URL + eventId));
        } catch (Exception e) {
            // Facebook is not on the device, open the web page
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_WEB_EVENTS_ROOT_URL + eventId));
        }
    }

    public List<PendingIntentWrapper> getRemindersList() {
        return remindersList;
    }

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public boolean isLoadingAgendaEvents() {
        return loadingAgendaEvents;
    }

    public void setLoadingAgendaEvents(boolean loadingAgendaEvents) {
        this.loadingAgendaEvents = loadingAgendaEvents;
    }

    public School getSelectedSchool() {
        return selectedSchool;
    }

    public void setSelectedSchool(School selectedSchool) {
        this.selectedSchool = selectedSchool;
    }

    /**
     * The role is read from and saved to Settings, so it persists, unlike the school and campus,
     * which live only in this object.
     */
    public LoginRoles getSelectedRole() {
        return  Settings.getInstance().loadLoginRoles();
    }

    public void setSelectedRole(LoginRoles selectedRole) {
        Settings.getInstance().saveLoginRoles(selectedRole);
    }

    public Campus getSelectedCampus() {
        return selectedCampus;
    }

    public void setSelectedCampus(Campus selectedCampus) {
        this.selectedCampus = selectedCampus;
    }

    /**
     * The background and foreground flags are only stored here; other code sets and reads them.
     */
    public boolean iAppWasInBackground() {
        return mAppWasInBackground;
    }

    public void setAppWasInBackground(boolean appWasInBackground) {
        mAppWasInBackground = appWasInBackground;
    }

    public void setAppWasInForeground(boolean appWasInForeground) {
        mAppInForeground = appWasInForeground;
    }

    public boolean iAppInForeground() {
        return mAppInForeground;
    }

    public boolean ismShowReminderDialog() {
        return mShowReminderDialog;
    }

    public void setmShowReminderDialog(boolean mShowReminderDialog) {
        this.mShowReminderDialog = mShowReminderDialog;
    }

    /**
     * The getters return the stored lists themselves, and the setters replace them. A setter given
     * null makes the getter return null.
     */
    public ArrayList<Announcement> getAnnouncementList(){
        return announcementList;
    }

    public void setAnnouncementList(ArrayList<Announcement> announcementList){
        this.announcementList = announcementList;
    }

    public ArrayList<Announcement> getDisplayedAnnoucementList() {
        return displayedAnnoucementList;
    }

    public void setDisplayedAnnoucementList( ArrayList<Announcement> displayedAnnoucementList){
        this.displayedAnnoucementList = displayedAnnoucementList;
    }

    /**
     * Kept only in memory, so the flag resets to false when the process restarts.
     */
    public boolean syncEmergencyNotiAtSignIn(){
        return syncEmergencyNotiAtSignIn;
    }

    public void setSyncEmergencyNotiAtSignIn(boolean syncAtSignIn){
        syncEmergencyNotiAtSignIn = syncAtSignIn;
    }
}
