package com.valvilor.src.services.asynctasks;

import android.net.Uri;
import android.os.AsyncTask;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Emergency sync: finds the emergency notices (announcements whose payload type is
 * "EmergencyNotification") the user has not read yet, oldest first, leaving out those already
 * dismissed in this session (the application's displayed list). They replace the contents of the
 * application's announcement list, whose last item is the one the screens show in an
 * EmergencyNotiDialog once {@link EmergencyCallback#onEmergencySyncComplete()} is called. Without
 * an authenticated chat client nothing is synced and the callback is not called, nor is it once the
 * task is cancelled.
 */
public class EmergencyNotiTask extends AsyncTask<Void, Void, ArrayList<Announcement>> {

    public interface EmergencyCallback {
        /**
         * The application's announcement list now holds the unread emergency notices, possibly
         * none.
         */
        void onEmergencySyncComplete();
    }

    private final EmergencyCallback callback;
    private LayerClient layerClient;
    private Set<String> dismissedIds;

    public EmergencyNotiTask(EmergencyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // The client and the application's lists are read on the main thread, where they change.
        layerClient = LayerChatHelper.getLayerClient();
        dismissedIds = new HashSet<>();
        ValvilorApplication application = ValvilorApplication.getInstance();
        if (application != null && application.getDisplayedAnnoucementList() != null) {
            for (Announcement announcement : application.getDisplayedAnnoucementList()) {
                Uri id = announcement != null ? announcement.getId() : null;
                if (id != null) {
                    dismissedIds.add(id.toString());
                }
            }
        }
    }

    @Override
    protected ArrayList<Announcement> doInBackground(Void... params) {
        if (layerClient == null || !layerClient.isAuthenticated() || isCancelled()) {
            return null;
        }
        Query<Announcement> query = Query.builder(Announcement.class)
                .predicate(new Predicate(Message.Property.IS_UNREAD, Predicate.Operator.EQUAL_TO, true))
                .sortDescriptor(new SortDescriptor(Message.Property.RECEIVED_AT, SortDescriptor.Order.ASCENDING))
                .build();
        List<Announcement> unread = layerClient.executeQuery(query);
        ArrayList<Announcement> emergencies = new ArrayList<>();
        if (unread == null) {
            return emergencies;
        }
        for (Announcement announcement : unread) {
            if (isCancelled()) {
                return null;
            }
            if (announcement == null || announcement.getId() == null
                    || dismissedIds.contains(announcement.getId().toString())) {
                continue;
            }
            if (isEmergency(announcement)) {
                emergencies.add(announcement);
            }
        }
        return emergencies;
    }

    private static boolean isEmergency(Announcement announcement) {
        return com.valvilor.src.models.core.Announcement.EMERGENCY_NOTIFICATION
                .equals(AnnouncementsController.getData(announcement).getMessageType());
    }

    @Override
    protected void onPostExecute(ArrayList<Announcement> emergencies) {
        if (emergencies == null || isCancelled()) {
            return;
        }
        ValvilorApplication application = ValvilorApplication.getInstance();
        if (application == null) {
            return;
        }
        // The list object is kept: the screens hold on to it.
        ArrayList<Announcement> announcementList = application.getAnnouncementList();
        if (announcementList == null) {
            application.setAnnouncementList(emergencies);
        } else {
            announcementList.clear();
            announcementList.addAll(emergencies);
        }
        application.setSyncEmergencyNotiAtSignIn(false);
        if (callback != null) {
            callback.onEmergencySyncComplete();
        }
    }
}
