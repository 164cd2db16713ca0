/*
 * Downloads agenda events page by page on a pool of five threads, saving each page and
 * broadcasting progress. onStartCommand resets the per-run flags, reads the last-sync time from
 * the intent, makes sure last_synced_at holds a value, and queues a task that loads page one. That
 * response fixes the page count and sizes the per-page tracking array before pages two onward are
 * queued. The load that marks the final page sends the UI update, stores the sync time taken at
 * start unless some page reported an error, and stops the service.
 */
package com.valvilor.src.services.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventsScheme;
import com.valvilor.src.services.api.LoadAgendaEventsService;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncAgendaService extends Service
{

    public static final String TAG = SyncAgendaService.class.getName();
    /**
     * Broadcast actions: the page count after page one, each middle page's data, the UI refresh
     * after page one and after the last page, and the case where a single page held nothing new.
     */
    public static final String FETCH_AGENDA_PAGES_NUMBER_BROADCAST_ACTION =
            "com.valvilor.src.loadagendaservice.BROADCAST.fetch_agenda_pages_number";
    public static final String FETCH_AGENDA_NEW_DATA_BROADCAST_ACTION =
            "com.valvilor.src.loadagendaservice.BROADCAST.fetch_agenda_new_data";
    public static final String UPDATE_AGENDA_UI_BROADCAST_ACTION =
            "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui";
    public static final String UPDATE_AGENDA_UI_WITHOUT_NEW_DATA_BROADCAST_ACTION =
            "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data";
    /**
     * Extras: the total page count, and the service's error message for the page just loaded,
     * which may be empty.
     */
    public static final String EXTRA_PAGE_NUMBER =
            "com.valvilor.src.services.api.extra.page_number";
    public static final String EXTRA_SERVICE_ERROR =
            "com.valvilor.src.services.api.extra.service_error";
    private static final int FIRST_PAGE = 1;
    private static final int SECOND_PAGE = 2;
    private static final int THREAD_COUNT = 5;
    private static final int MAX_TRIES_NUMBER = 3;
    private static final String EXTRA_LAST_SYNC_AT =
            "com.valvilor.src.services.api.extra.last_sync_at";
    private ExecutorService mExecutorService;
    /**
     * Starts at one and is overwritten from page one's pagination data before any later page is
     * queued.
     */
    private int totalPagesNumber = FIRST_PAGE;
    private volatile boolean mFirstPage;
    /**
     * Slot i marks page i + 1 as done; null until page one is processed.
     */
    private volatile boolean[] mFetchEventsPerPage;
    private String mLastSyncAt;
    /**
     * Latched true by any page that returned an error message, and cleared only at the next start.
     */
    private volatile boolean mIsPageLoadError;
    private SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ssZZZZZ");

    /**
     * Taken just before page one is requested, and written to settings only at the end of a run.
     */
    private String currentSyncTime;

    private static final int NOTIFICATION_ID = 420;

    public SyncAgendaService()
    {
    }

    /**
     * On Android O and later a foreground start obliges the service to call startForeground soon
     * after, which onCreate does.
     */
    public static void loadAgendaEvents(Context context, String lastSyncedAt)
    {
        Intent syncAgendaService = new Intent(context, SyncAgendaService.class);
        syncAgendaService.putExtra(EXTRA_LAST_SYNC_AT,
                                   lastSyncedAt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(syncAgendaService);
        }
        else
        {
            context.startService(syncAgendaService);
        }
    }

    private void sendPagesCountBroadcast()
    {
        Intent agendaPageNumberBundle = new Intent(
                FETCH_AGENDA_PAGES_NUMBER_BROADCAST_ACTION);
        agendaPageNumberBundle.putExtra(EXTRA_PAGE_NUMBER, totalPagesNumber);
        sendBroadcast(agendaPageNumberBundle);
    }

    /**
     * Runs on a pool thread and returns how many events this page held after retries.
     */
    private int loadEvents(int pageNumber)
    {
        LoadAgendaEventsService service = new LoadAgendaEventsService();
        EventsScheme eventsScheme = service.getEventsByPage(mLastSyncAt,
                                                            pageNumber);

        // Only page one's call sees this true, since later pages are queued after it returns. With
        // 4 total pages the array gets four false slots and 4 is broadcast.
        if (mFirstPage)
        {
            totalPagesNumber = eventsScheme.getPaginationData()
                    .getTotalPages();
            mFetchEventsPerPage = new boolean[totalPagesNumber];
            sendPagesCountBroadcast();
        }

        String serviceErrorMessage = service.getErrorMessage();
        int tries = 0;
        // changesCount below counts whatever the last attempt returned, which is zero if every
        // attempt came back empty.
        while (eventsScheme.isEmpty() && tries < MAX_TRIES_NUMBER)
        {
            eventsScheme = service.getEventsByPage(mLastSyncAt,
                                                   pageNumber);
            tries++;
        }

        int changesCount = eventsScheme.getEvents().size();

        // The error flag is only ever set here, so one failing page blocks storing the sync time
        // for the whole run.
        if (!TextUtils.isEmpty(serviceErrorMessage))
        {
            mIsPageLoadError = true;
        }

        // Pages are 1-based, so page 3 marks index 2. A zero-length array is left alone. Marking
        // and checking are one step across the pool's threads, so exactly one call, the last to
        // mark, finds every page marked.
        boolean allPagesLoaded;
        synchronized (this)
        {
            if (mFetchEventsPerPage.length > 0)
            {
                mFetchEventsPerPage[pageNumber - 1] = true;
            }
            allPagesLoaded = completed();
        }

        Intent localIntent;
        if (allPagesLoaded)
        {
            Logger.d(TAG,
                     "complete calls");
            // All pages are in: clear the loading flag set by the starting task, save this page,
            // and refresh the UI.
            ValvilorApplication.getInstance()
                    .setLoadingAgendaEvents(false);
            saveEvents(eventsScheme);
            // With any page in error, the stored last_synced_at keeps its earlier value.
            if (!mIsPageLoadError)
            {
                saveAgendaEventsLastSyncedAt();
            }
            localIntent = new Intent(UPDATE_AGENDA_UI_BROADCAST_ACTION);
            localIntent.putExtra(EXTRA_SERVICE_ERROR,
                                 serviceErrorMessage);
            sendBroadcast(localIntent);
            stopSelf();
        }
        else if (mFirstPage)
        {
            Logger.d(TAG,
                     "first time");
            mFirstPage = false;
            saveEvents(eventsScheme);
            localIntent = new Intent(UPDATE_AGENDA_UI_BROADCAST_ACTION);
            localIntent.putExtra(EXTRA_SERVICE_ERROR,
                                 serviceErrorMessage);
            sendBroadcast(localIntent);
        }
        else
        {
            Logger.d(TAG,
                     "update data");
            saveEvents(eventsScheme);
            localIntent = new Intent(FETCH_AGENDA_NEW_DATA_BROADCAST_ACTION);
            localIntent.putExtra(EXTRA_SERVICE_ERROR,
                                 serviceErrorMessage);
            sendBroadcast(localIntent);
        }

        return changesCount;
    }

    /**
     * Each call makes and closes its own EventsController, so concurrent pages do not share one. A
     * null scheme saves nothing.
     */
    private void saveEvents(EventsScheme eventsScheme)
    {
        if (eventsScheme != null)
        {
            List<Event> events = eventsScheme.getEvents();
            EventsController eventsController = new EventsController(this);
            eventsController.addAllAgendaEventsToRealm(events);
            eventsController.addEventsToController(events);
            eventsController.close();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        // onCreate runs once per service instance, so later starts reuse this pool and the
        // foreground state.
        mExecutorService = Executors.newFixedThreadPool(THREAD_COUNT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            startForeground(NOTIFICATION_ID,
                            new NotificationCompat.Builder(this,
                                    getString(R.string.notification_channel_id)).build());
        }
    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId)
    {
        // Reset for every start, since the same instance may be started again after an earlier
        // run.
        mFirstPage = true;
        mIsPageLoadError = false;
        if (intent != null)
        {
            mLastSyncAt = intent.getStringExtra(EXTRA_LAST_SYNC_AT);
        }

        String lastSyncTime = Settings.getInstance()
                .getValue("last_synced_at",
                          null);
        // When no time is stored, millisecond 0 (the epoch) is formatted in the device's zone and
        // saved, so later reads of the setting find a value.
        if (TextUtils.isEmpty(lastSyncTime))
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            String baseTime = simpleDateFormatter.format(calendar.getTime());
            Settings.getInstance()
                    .putValue("last_synced_at",
                              baseTime);
        }
        FetchEventsPageNumber fetchEventsPageNumber = new FetchEventsPageNumber();
        mExecutorService.submit(fetchEventsPageNumber);

        return START_NOT_STICKY;
    }

    /**
     * True when every slot is marked, and also when the array is null or empty. For example,
     * [true, false, true] gives false at the second slot.
     */
    private boolean completed()
    {
        boolean complete = true;
        for (int i = 0; mFetchEventsPerPage != null && i < mFetchEventsPerPage.length; i++)
        {
            if (!mFetchEventsPerPage[i])
            {
                complete = false;
                break;
            }
        }

        return complete;
    }

    private void saveAgendaEventsLastSyncedAt()
    {
        Settings.getInstance()
                .putValue("last_synced_at",
                          currentSyncTime);
    }

    private void setSyncTime()
    {
        Calendar calendar = Calendar.getInstance();
        currentSyncTime = simpleDateFormatter.format(calendar.getTime());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // shutdown lets tasks already queued finish but refuses new ones.
        mExecutorService.shutdown();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            stopForeground(true);
        }
    }

    /**
     * Starts a run: sets the loading flag, records the sync time and loads page one. It then
     * either finishes the single-page no-change case or fans out the remaining pages.
     */
    private final class FetchEventsPageNumber implements Runnable
    {
        @Override
        public void run()
        {
            ValvilorApplication.getInstance().setLoadingAgendaEvents(true);
            // Get timestamp for saving into pref as last synced time
            setSyncTime();
            int changesCount = loadEvents(FIRST_PAGE);

            // We assume that the events were changed if we have at least one
            // additional page.
            if (totalPagesNumber == FIRST_PAGE)
            {
                // When the only page held no events and reported no error, the no-new-data
                // action is broadcast and the sync time is stored.
                if (changesCount == 0 && !mIsPageLoadError)
                {
                    ValvilorApplication.getInstance()
                            .setLoadingAgendaEvents(false);
                    saveAgendaEventsLastSyncedAt();
                    Intent localIntent = new Intent(
                            UPDATE_AGENDA_UI_WITHOUT_NEW_DATA_BROADCAST_ACTION);
                    sendBroadcast(localIntent);
                    stopSelf();
                }
            }
            else
            {
                // With 4 pages, tasks for pages 2, 3 and 4 are queued and can run together on the
                // five threads. With 0 pages the loop is skipped, and loadEvents has already found
                // the empty array complete and stopped the service.
                for (int pageNumber = SECOND_PAGE; pageNumber <= totalPagesNumber; pageNumber++)
                {
                    FetchEventsByPage fetchEventsByPage = new FetchEventsByPage(
                            pageNumber);
                    mExecutorService.submit(fetchEventsByPage);
                }
            }
        }
    }

    private final class FetchEventsByPage implements Runnable
    {
        private int pageNumber;

        FetchEventsByPage(int pageNumber)
        {
            this.pageNumber = pageNumber;
        }

        @Override
        public void run()
        {
            loadEvents(pageNumber);
        }
    }
}
