/*
 * Builds and caches the Retrofit service proxies the app uses to reach its server, plus one proxy
 * for an external image search host. Requests to the main server go through a shared OkHttp
 * client. Its interceptor appends the logged-in user's session token as a query parameter, adds an
 * analytics header and buffers each response body. getInstance hands out one lazily created
 * instance. Each obtain method creates its proxy on first use and then returns the cached one;
 * reset rebuilds the main Retrofit and clears most of these caches. CancelableCallback wraps
 * Retrofit callbacks: it turns HTTP errors into failures with a message, shows a toast, tries a
 * session renewal, and logs the user out on 401 or an expired session.
 */
package com.valvilor.src.services.api.retrofit;

import android.text.TextUtils;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.RenewTokenHelper;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.joda.time.DateTime;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiBuilder {
    /**
     * Too Many Requests: onResponse swaps the toast text for the server-limit string on this code,
     * while failure still gets the server's or fallback message.
     */
    public static final int HTTP_LIMIT_EXCEED_CODE = 429;
    /**
     * A reply with this code makes CancelableCallback log out a logged-in user without looking at
     * the stored session expiry.
     */
    public static final int HTTP_UNAUTHORIZED_CODE = 401;
    /**
     * Seconds, applied to both the connect and the read timeout of the main client; the
     * image-search Retrofit does not use it.
     */
    public static final int HTTP_REQUEST_TIMEOUT = 60;
    /**
     * Shared instance, created by the first getInstance call and discarded by reset.
     */
    private static ApiBuilder apiBuilder;
    /**
     * Method reference to addRequestHeaders, registered on okHttpClient so every request made
     * through it is rewritten before it is sent.
     */
    private Interceptor interceptor = ApiBuilder::addRequestHeaders;
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build();
    /**
     * The trailing slash is needed because Retrofit requires the base URL to end in one for
     * relative paths such as "messages/{id}"; the server URL is read once, when this field is
     * initialised.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Constants.getInstance().serverUrl + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build();

    /**
     * Cached service proxies, each null until its obtain method first runs.
     */
    private BuildingsService buildingsService;
    private SISPolicyService sisPolicyService;
    private SchoolsService schoolsService;
    private CalendarsService calendarsService;
    private TracksService tracksService;
    private UserService userService;
    private GroupsService groupsService;
    private EventsService eventsService;
    private ConnectGoogleService connectGoogleService;
    private CommentsService commentsService;
    private ThreadDiscussionsService threadDiscussionsService;
    private CheckInsService checkInsService;
    private RemindersService remindersService;
    private NotificationsService notificationsService;
    private LayerChatService layerChatService;
    private ForcedUpdateService forcedUpdateService;
    private AnnouncementsService announcementsService;
    private MorePagesService morePagesService;
    private GuidesService guidesService;
    private ProfileDirectoryService profileDirectoryService;
    private SubscribersService subscribersService;
    private SearchOpenSourceImageService searchOpenSourceImageService;
    private ValvilorModulesService valvilorModulesService;
    private TicketService ticketService;
    /**
     * The field initializers have already built the main client and Retrofit when this body runs.
     * The second Retrofit sets no client, so its requests skip addRequestHeaders and use a default
     * OkHttp client and its timeouts.
     */
    private ApiBuilder() {
        retrofit_open_source = new Retrofit.Builder()
                .baseUrl("https://pixabay.com" + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    private Retrofit retrofit_open_source;
    private ShowEventInviteService showEventInviteService;

    /**
     * Copies the outgoing request, appends the session token under Constants.SERVER_TOKEN, adds
     * the analytics header when it can be built, proceeds, and returns a copy of the response
     * whose body has been read into memory.
     */
    static Response addRequestHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();

        HttpUrl originalUrl = chain.request().url();

        HttpUrl.Builder httpUrlBuilder = originalUrl.newBuilder();
        // Requires UserWrapper.getLoggedUser to return a user. The token rides in the query
        // string, e.g. messages?page=2 gains a further parameter named by Constants.SERVER_TOKEN.
        httpUrlBuilder.addQueryParameter(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken());
        HttpUrl newUrl = httpUrlBuilder.build();
        request.url(newUrl);

        // If building the default properties throws IllegalArgumentException, the request is still
        // sent, just without this header.
        try {
            JSONObject mixpanelJson = AnalyticsHelper.getInstance().getDefaultEventProperties();
            request.addHeader("X-mixpanel-properties", mixpanelJson.toString());
        } catch (IllegalArgumentException e) {
        }


        Response response = chain.proceed(request.build());
        // string() reads and closes the network body. Wrapping the text in a new ResponseBody with
        // the same content type lets the Gson converter or readHttpErrorMessages read it later
        // from memory.
        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), response.body().string())).build();
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards; once reset clears
     * the static field, the next call builds a new one.
     */
    public static ApiBuilder getInstance() {
        if (null == apiBuilder) {
            apiBuilder = new ApiBuilder();
        }
        return apiBuilder;
    }

    /**
     * Initialises the context with null key and trust managers, which JSSE treats as the installed
     * defaults; any setup exception is rethrown as a RuntimeException.
     */
    public static SSLSocketFactory getTrustAllSSLSocketFactory() {
        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes getInstance build a new instance, whose field initializers read the current server
     * URL, and returns that instance. The Retrofit rebuild and cache clearing that follow apply to
     * the object reset was called on.
     */
    public ApiBuilder reset() {
        apiBuilder = null;
        apiBuilder = getInstance();

        // Reuses the existing okHttpClient, so the header interceptor and timeouts carry over and
        // only the base URL is read again.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.getInstance().serverUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Cleared so each obtain method recreates its proxy from the rebuilt Retrofit.
        // searchOpenSourceImageService is not cleared; it hangs off retrofit_open_source, which
        // reset does not rebuild.
        buildingsService = null;
        sisPolicyService = null;
        schoolsService = null;
        calendarsService = null;
        tracksService = null;
        userService = null;
        groupsService = null;
        eventsService = null;
        connectGoogleService = null;
        announcementsService = null;
        commentsService = null;
        threadDiscussionsService = null;
        checkInsService = null;
        showEventInviteService = null;
        remindersService = null;
        notificationsService = null;
        layerChatService = null;
        forcedUpdateService = null;
        morePagesService = null;
        guidesService = null;
        profileDirectoryService = null;
        subscribersService = null;
        valvilorModulesService = null;
        ticketService = null;
        return apiBuilder;
    }

    /**
     * Lazy pattern shared by the obtain methods below: create the proxy on the first call, then
     * return the cached one until the field is nulled.
     */
    public BuildingsService obtainBuildingsService() {
        if (buildingsService == null) {
            buildingsService = retrofit.create(BuildingsService.class);
        }
        return buildingsService;
    }

    public SISPolicyService obtainSISPolicyService() {
        if (sisPolicyService == null) {
            sisPolicyService = retrofit.create(SISPolicyService.class);
        }
        return sisPolicyService;
    }

    public SchoolsService obtainSchoolsService() {
        if (schoolsService == null) {
            schoolsService = retrofit.create(SchoolsService.class);
        }
        return schoolsService;
    }

    public CalendarsService obtainCalendarService() {
        if (calendarsService == null) {
            calendarsService = retrofit.create(CalendarsService.class);
        }
        return calendarsService;
    }

    public TracksService obtainTracksService() {
        if (tracksService == null) {
            tracksService = retrofit.create(TracksService.class);
        }
        return tracksService;
    }

    public UserService obtainUserService() {
        if (userService == null) {
            userService = retrofit.create(UserService.class);
        }

        return userService;
    }

    public EventsService obtainEventsService() {
        if (eventsService == null) {
            eventsService = retrofit.create(EventsService.class);
        }

        return eventsService;
    }

    public GroupsService obtainGroupsService() {
        if (groupsService == null) {
            groupsService = retrofit.create(GroupsService.class);
        }

        return groupsService;
    }

    public CommentsService obtainCommentsService() {
        if (commentsService == null) {
            commentsService = retrofit.create(CommentsService.class);
        }

        return commentsService;
    }

    public ConnectGoogleService obtainConnectGoogleService() {
        if (connectGoogleService == null) {
            connectGoogleService = retrofit.create(ConnectGoogleService.class);
        }

        return connectGoogleService;
    }

    public ThreadDiscussionsService obtainThreadDiscussionsService() {
        if (threadDiscussionsService == null) {
            threadDiscussionsService = retrofit.create(ThreadDiscussionsService.class);
        }

        return threadDiscussionsService;
    }

    public CheckInsService obtainCheckInsService() {
        if (checkInsService == null) {
            checkInsService = retrofit.create(CheckInsService.class);
        }

        return checkInsService;
    }

    public ShowEventInviteService obtainShowEventInviteService() {
        if (showEventInviteService == null) {
            showEventInviteService = retrofit.create(ShowEventInviteService.class);
        }

        return showEventInviteService;
    }

    public RemindersService obtainRemindersService() {
        if (remindersService == null) {
            remindersService = retrofit.create(RemindersService.class);
        }

        return remindersService;
    }

    public LayerChatService obtainLayerChatService() {
        if (layerChatService == null) {
            layerChatService = retrofit.create(LayerChatService.class);
        }

        return layerChatService;
    }

    public ForcedUpdateService obtainForcedUpdateService() {
        if (forcedUpdateService == null) {
            forcedUpdateService = retrofit.create(ForcedUpdateService.class);
        }

        return forcedUpdateService;
    }

    public AnnouncementsService obtainAnnouncementsService() {
        if (announcementsService == null) {
            announcementsService = retrofit.create(AnnouncementsService.class);
        }

        return announcementsService;
    }

    public NotificationsService obtainNotificationsService() {
        if (notificationsService == null) {
            notificationsService = retrofit.create(NotificationsService.class);
        }

        return notificationsService;
    }

    public MorePagesService obtainMorePagesService() {
        if (morePagesService == null) {
            morePagesService = retrofit.create(MorePagesService.class);
        }

        return morePagesService;
    }

    public GuidesService obtainGuidesService() {
        if (guidesService == null) {
            guidesService = retrofit.create(GuidesService.class);
        }

        return guidesService;
    }


    public ProfileDirectoryService obtainProfileDirectoryService() {
        if (profileDirectoryService == null) {
            profileDirectoryService = retrofit.create(ProfileDirectoryService.class);
        }

        return profileDirectoryService;
    }

    public SubscribersService obtainSubscribersService() {
        if (subscribersService == null) {
            subscribersService = retrofit.create(SubscribersService.class);
        }
        return subscribersService;
    }

    /**
     * The only obtain method built on retrofit_open_source, so these calls go to the external
     * image host without the session token or analytics header.
     */
    public SearchOpenSourceImageService obtainSearchOpenSourceImageService() {
        if (searchOpenSourceImageService == null) {
            searchOpenSourceImageService = retrofit_open_source.create(SearchOpenSourceImageService.class);
        }
        return searchOpenSourceImageService;
    }

    public ValvilorModulesService obtainValvilorModuleService() {
        if (valvilorModulesService == null) {
            valvilorModulesService = retrofit.create(ValvilorModulesService.class);
        }
        return valvilorModulesService;
    }
    public TicketService obtainTicketService() {
        if (ticketService == null) {
            ticketService = retrofit.create(TicketService.class);
        }
        return ticketService;
    }

    /**
     * Sorts Retrofit results into success or failure and handles HTTP errors in one place; cancel
     * mutes it. Subclasses supply success and failure, and each delivered result reaches at most
     * one of them.
     */
    public static abstract class CancelableCallback<T> implements Callback<T> {
        /**
         * Set only by cancel; once it is true, neither success nor failure is called.
         */
        private boolean canceled = false;
        /**
         * True once any result has arrived or cancel has run; setCompleted can overwrite it.
         */
        private boolean completed;
        /**
         * When true, onResponse skips the error toast. The no-argument constructor leaves it
         * false, so the toast is shown.
         */
        private boolean showErrorMessage;

        public CancelableCallback(){}
        public CancelableCallback(boolean showErrorMessage){
            this.showErrorMessage = showErrorMessage;
        }

        /**
         * Marks the callback done and muted without touching the Retrofit Call; a reply that still
         * arrives is dropped.
         */
        public void cancel() {
            completed = true;
            canceled = true;
        }

        @Override
        public void onResponse(Call<T> call, retrofit2.Response<T> response) {
            // Set before the cancel check, so a canceled callback still records completion when
            // the reply arrives.
            completed = true;

            if (canceled) {
                return;
            }

            if (null == response || !response.isSuccessful()) {
                // 0 stands for a missing response and would appear as "(0)" in the fallback
                // message.
                int code = 0;
                if (null != response) {
                    code = response.code();
                }

                String errorMessage = readHttpErrorMessages(response);
                // Only this exact server text tries renewal. When renewSubscription returns true,
                // this callback stops here, with no failure, toast or logout.
                if ("Session was expired".equals(errorMessage) && RenewTokenHelper.renewSubscription(call, this)) {
                    return;
                }

                if (TextUtils.isEmpty(errorMessage)) {
                    // Fallback when the body yields no message, e.g. a 500 with an empty body
                    // gives the localized failure text followed by " (500)".
                    errorMessage = ValvilorApplication.getInstance().getString(R.string.error_http_code_failure) + " (" + String.valueOf(code) + ")";
                }

                // failure gets the message as it stands at this point; the 429 substitution below
                // changes only the toast.
                failure(new HttpCodeFailureException(code, errorMessage));
                // For 429, the subclass still receives the server's or fallback message, while the
                // user sees the server-limit string.
                if(code==ApiBuilder.HTTP_LIMIT_EXCEED_CODE)
                    errorMessage = ValvilorApplication.getInstance().getString(R.string.server_limit_error);
                if(!showErrorMessage)
                    Toast.makeText(ValvilorApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                // Runs after failure and the toast. For codes other than 401 it falls back to
                // comparing the stored session expiry with the current time.
                logoutUponUnauthorizedCodeOrSessionExpiration(response);
            } else {
                success(response);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            completed = true;

            if (canceled) {
                return;
            }

            failure(t);
        }

        /**
         * Reads the error body with Utils.string and extracts the message with
         * Utils.extractErrorMessage. On IOException it prints the trace and returns null, which
         * onResponse replaces with its generic text.
         */
        public static String readHttpErrorMessages(retrofit2.Response response) {
            String message = null;
            BufferedSource source = null;
            try {
                source = response.errorBody().source();
                String errorBody = Utils.string(source);
                message = Utils.extractErrorMessage(errorBody);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return message;
        }
        /**
         * Acts only for a logged-in user: it logs out at once on 401. Otherwise it logs out only
         * if the stored expiry has passed, e.g. a 403 with yesterday's expiry logs out but one
         * with tomorrow's does not. A missing user or expiry leaves the session alone.
         */
        private void logoutUponUnauthorizedCodeOrSessionExpiration(retrofit2.Response<T> response) {
            if (ValvilorApplication.isLoggedIn()) {
                if (response.code() == HTTP_UNAUTHORIZED_CODE) {
                    ActivityRouter.logout(null);
                } else {
                    User user = UserWrapper.getLoggedUser();
                    if (user != null) {
                        DateTime sessionExpireTime = user.getSessionExpireDate();
                        if (sessionExpireTime != null) {
                            Date sessionExpire = sessionExpireTime.toDate();
                            // Device time; after() is strict, so an expiry equal to now does not
                            // trigger logout.
                            Date today = Calendar.getInstance().getTime();
                            if (today.after(sessionExpire)) {
                                ActivityRouter.logout(null);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Called only for 2xx responses on a callback that was not canceled.
         */
        protected abstract void success(retrofit2.Response<T> response);

        /**
         * Receives either the HttpCodeFailureException built in onResponse or the Throwable
         * Retrofit passed to onFailure.
         */
        protected abstract void failure(Throwable throwable);

        public boolean isCompleted() {
            return this.completed;
        }

        public boolean isCanceled() {
            return this.canceled;
        }

        /**
         * Overwrites only the completion flag; canceled stays as it was, so a canceled callback
         * remains muted.
         */
        public void setCompleted(boolean completed) {
            this.completed = completed;
        }
    }
}
