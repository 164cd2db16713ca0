/*
 * Shows event announcements, meaning JSON messages of type AutoMessage, EventAutoMessage or
 * EventInviteMessage, as cards with subject, date range and place, and handles their buttons. For
 * EventAutoMessage the main button opens the event and the reminder and link rows are hidden; for
 * the other types it adds to the agenda, and a reminder button and a "here" link are offered.
 * Adding to the agenda shows progress through ProgressListener, loads event details on a
 * background task, and finishes in onEventLoadingSuccess. The factory-wide fields message and
 * isAddToAGendaClicked carry state from a click to that callback, so they hold the last click
 * across all cells.
 */
package com.valvilor.src.ui.chat.cellfactory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.SetReminderActivity;
import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.services.asynctasks.EventDetailsAsyncFunctions;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.util.List;

import org.joda.time.DateTime;

public class EventCellFactory extends AtlasCellFactory<EventCellFactory.CellHolder, SurveyCellFactory.AnnouncementInfo> implements View.OnClickListener, EventDetailsAsyncFunctions.EventCallBack {

    /**
     * Receives progress, alert and add-to-agenda calls; it may be null, and each call is then
     * skipped.
     */
    private ProgressListener progressListener;
    /**
     * Message of the last open or add-to-agenda click, handed to the alert when the load returns
     * 404.
     */
    private Message message;
    private Context context;
    /**
     * Set by addToAgenda and cleared by openEvent and after every load result; decides whether a
     * loaded event is added to the agenda.
     */
    private boolean isAddToAGendaClicked;
    private final String linkableText;
    private final int linkColor;

    public EventCellFactory(Context context, ProgressListener progressListener) {
        super(262144);
        this.context = context;
        // The clickable word inside the link row and its colour, taken from the skin's primary
        // colour; both are read once here.
        linkableText = context.getString(R.string.here);
        linkColor = SkinUtil.getColor(SkinUtil.PRIMARY);
        this.progressListener = progressListener;
    }


    @Override
    public boolean isType(Message message) {
        if (message.getMessageParts().iterator().next().getMimeType().equals("application/json")) {
            AnnouncementMessageType data = AnnouncementsController.getData(message);
            // Only these three type names match; other JSON announcements, such as emergency ones,
            // are left to other factories.
            return ("AutoMessage".equals(data.getMessageType())||"EventAutoMessage".equals(data.getMessageType())||
                    "EventInviteMessage".equals(data.getMessageType()));
        }
        return false;
    }

    @Override
    public String getPreviewText(Context context, Message message) {
        AnnouncementMessageType messageType = AnnouncementsController.getData(message);
        return messageType.getSubject();
    }

    @Override
    public boolean isBindable(Message message) {
        return isType(message);
    }

    @Override
    public CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        int resId = R.layout.atlas_message_item_cell_event;
        View v = layoutInflater.inflate(resId, cellView, true);
        TextView t = (TextView) v.findViewById(R.id.cell_text);
        t.setLinkTextColor(isMe ? mMessageStyle.getMyTextColor() : mMessageStyle.getOtherTextColor());
        return new CellHolder(v);
    }

    @Override
    public SurveyCellFactory.AnnouncementInfo parseContent(LayerClient layerClient, Message message) {
        MessagePart part = message.getMessageParts().iterator().next();
        AnnouncementMessageType messageType = part.isContentReady() ? AnnouncementsController.getData(message) : null;

        return new SurveyCellFactory.AnnouncementInfo(messageType);
    }

    @Override
    public void bindCellHolder(CellHolder cellHolder, SurveyCellFactory.AnnouncementInfo parsed, Message message, CellHolderSpecs specs) {
        boolean isUpdated = false;
        // With no parsed announcement the rows are blanked and the action listener removed, so
        // onClick never runs with a null announcement.
        if (parsed.getMessageType() == null) {
            cellHolder.textView.setText("");
            cellHolder.dateView.setText("");
            cellHolder.placeTv.setVisibility(View.GONE);
            cellHolder.remindMeTv.setVisibility(View.GONE);
            cellHolder.viewEventTv.setVisibility(View.GONE);
            cellHolder.addToAgendaTv.setOnClickListener(null);
            return;
        }
        if("EventAutoMessage".equals(parsed.getMessageType().getMessageType())){
            isUpdated = true;
        }
        Event eventObj = parsed.getMessageType().getData().getEvent();
        cellHolder.textView.setText(parsed.getMessageType().getSubject());
        cellHolder.textView.setTag(parsed);
        // Updated-event messages offer only viewing the event; onClick still tells this case apart
        // through the type stored in the tag.
        if(isUpdated){
            cellHolder.addToAgendaTv.setText(R.string.view_event);
            cellHolder.remindMeTv.setVisibility(View.GONE);
            cellHolder.viewEventTv.setVisibility(View.GONE);
        }else{
            cellHolder.addToAgendaTv.setText(R.string.add_to_agenda);
            cellHolder.remindMeTv.setVisibility(View.VISIBLE);
            // onClick reads the parsed announcement from this tag, so every view it listens to
            // must carry it.
            cellHolder.remindMeTv.setTag(R.id.annocement_message_paresed_id, parsed);
            cellHolder.remindMeTv.setOnClickListener(this);
            cellHolder.viewEventTv.setVisibility(View.VISIBLE);
            cellHolder.viewEventTv.setText(R.string.you_can_view_the_event_here);
            // The lambda captures the event and message of this bind, so tapping the link opens
            // the event currently shown in the cell.
            UIUtils.clickify(cellHolder.viewEventTv, linkableText, linkColor, (url, position) -> {
                openEvent(eventObj, message);
            });
        }
        cellHolder.addToAgendaTv.setTag(R.id.annocement_message_paresed_id, parsed);
        // Only the add-to-agenda button carries the message, since only its paths need it.
        cellHolder.addToAgendaTv.setTag(R.id.annocement_message_id, message);
        cellHolder.addToAgendaTv.setOnClickListener(this);
        setLocationInfoPanel(eventObj,cellHolder.placeTv);
        // All-day events are formatted without times.
        boolean includeTime = (!eventObj.isAllDay());
        String startTime = eventObj.getStartTime();
        String endTime = eventObj.getEndTime();
        String eventFormattedDate = DateUtils.formatAnnouncementFullDate(startTime, endTime, includeTime);
        cellHolder.dateView.setText(eventFormattedDate);
        if (specs instanceof BaseMessagesAdapter.ExtendedCellHolderSpecs) {
            BaseMessagesAdapter.ExtendedCellHolderSpecs customSpec = (BaseMessagesAdapter.ExtendedCellHolderSpecs) specs;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cellHolder.container.getLayoutParams();
            // Only one-to-one messages from others get the sender-title top margin on the
            // container; group and own messages get zero.
            if(!customSpec.isGroup && !customSpec.isMe) {
                layoutParams.topMargin = cellHolder.textView.getContext().getResources().getDimensionPixelSize(R.dimen.atlas_sender_title_top_margin);
            }else{
                layoutParams.topMargin = 0;
            }
            cellHolder.container.setLayoutParams(layoutParams);
        }

    }

    public void onClick(View v) {
        // Both buttons carry the parsed announcement under the same tag key, and the view id
        // selects the action.
        SurveyCellFactory.AnnouncementInfo announcementInfo = (SurveyCellFactory.AnnouncementInfo) v.getTag(R.id.annocement_message_paresed_id);
        Event event = announcementInfo.getMessageType().getData().getEvent();
        switch (v.getId()) {
            case R.id.add_to_agenda_tv:
                Message message = ((Message) v.getTag(R.id.annocement_message_id));
                // Updated-event messages and ticket events open the details screen instead of
                // adding to the agenda.
                if("EventAutoMessage".equals(announcementInfo.getMessageType().getMessageType()) || event.isTicketEvent()){
                    openEvent(event, message);
                }else{
                    addToAgenda(event, message);
                }
                break;
            case R.id.remind_me_tv:
                setReminder(event);
                break;
        }

    }

    /**
     * Shows "name, room" when both are present, e.g. "Hall A" and "12" give "Hall A, 12", and only
     * the name when the room is empty. Hides the row when the place or its name is missing, even
     * if a room is set.
     */
    private void setLocationInfoPanel(Event event, TextView eventLocationTextView) {
        Place place = event.getPlace();

        if (place == null) {
            eventLocationTextView.setVisibility(View.GONE);
        } else {
            String text;
            String placeName = place.getName();
            String placeRoomNumber = place.getRoomName();
            if (!TextUtils.isEmpty(placeName)) {
                text = placeName;
                if (!TextUtils.isEmpty(placeRoomNumber)) {
                    text = text + ", " + placeRoomNumber;
                }
                eventLocationTextView.setText(text);
                eventLocationTextView.setVisibility(View.VISIBLE);
            }else {
                eventLocationTextView.setVisibility(View.GONE);
            }


        }
    }

    private void openEvent(Event event, Message message) {
        this.message = message;
        // Clearing the flag means a details load still running will not add to the agenda when it
        // returns.
        isAddToAGendaClicked = false;
        EventDetailsActivity.start(context, event.getEventId());

    }

    private void fetchEventInfo(Event event) {

        EventDetailsAsyncFunctions.LoadEventDetailsTask eventDetailsTask;
        // The constructor with the extra true argument is used only for add-to-agenda loads.
        if (isAddToAGendaClicked)
            eventDetailsTask = new EventDetailsAsyncFunctions.LoadEventDetailsTask(event.getEventId(), context, this, true);
        else
            eventDetailsTask = new EventDetailsAsyncFunctions.LoadEventDetailsTask(event.getEventId(), context, this);
        // Runs on the shared thread pool rather than the serial default executor, so it can
        // overlap other tasks.
        eventDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void addToAgenda(Event event, Message message) {
        this.message = message;
        // The flag and message must be set before the load starts, since onEventLoadingSuccess
        // reads them.
        isAddToAGendaClicked = true;
        if (progressListener != null) {
            progressListener.showProgressdailog();
        }
        fetchEventInfo(event);
    }

    private void setReminder(Event event) {
        // Past events get a toast instead of the reminder screen.
        if (!isPastEvent(event)) {
            String startTime = event.getStartTime();
            // The start time is sent to the reminder screen in the device time zone.
            startTime = DateUtils.ConvertFromUTCToDeviceZone(startTime, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            Intent intent = new Intent(context, SetReminderActivity.class);
            List<Reminder> reminders = Reminder.getByEventId(context, event.getEventId());
            // Only the first stored reminder for the event supplies the reminder_type extra; with
            // none, the extra is left out.
            if (reminders.size() > 0) {
                Reminder reminder = reminders.get(0);
                if (reminder != null) {
                    intent.putExtra("reminder_type", reminder.getType());
                }
            }
            intent.putExtra("event_id", event.getEventId());
            intent.putExtra("event_name", event.getName());
            intent.putExtra("start_time", startTime);
            // A missing place sends an empty location.
            intent.putExtra("location", event.getPlace() != null ? event.getPlace().getName() : "");
            context.startActivity(intent);
        } else
            Toast.makeText(context, context.getString(R.string.error_reminder_past), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onEventLoadingSuccess(Event event, int errorCode) {
        // A 404 error code leads to the alert with the message stored at click time; any other
        // result adds the event only if the last click was add-to-agenda.
        if (errorCode == 404) {
            if (progressListener != null) {
                progressListener.showAlertDialog(message);
            }
        } else {
            if (isAddToAGendaClicked) {
                if (progressListener != null) {
                    progressListener.addToAgenda(event);
                }
            }
        }
        // Reset after every result, so a later plain load does not add to the agenda.
        isAddToAGendaClicked = false;
    }

    private boolean isPastEvent(Event event) {
        String startTime = event.getStartTime();
        startTime = DateUtils.ConvertFromUTCToDeviceZone(startTime, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        // The converted start is compared with now, so an event that has already started counts as
        // past.
        DateTime startDateTime = DateUtils.ISO8601toDateTime(startTime);
        DateTime currentDateTime = DateTime.now();
        return startDateTime.isBefore(currentDateTime.getMillis());
    }


    /**
     * Views are looked up by id in the inflated cell; the container is the view that receives the
     * top margin.
     */
    public static class CellHolder extends AtlasCellFactory.CellHolder {
        View container;
        TextView textView;
        TextView dateView;
        TextView viewEventTv;
        TextView remindMeTv;
        TextView addToAgendaTv;
        TextView placeTv;

        public CellHolder(View view) {
            container = view.findViewById(R.id.cell_container);
            textView = (TextView) view.findViewById(R.id.cell_text);
            dateView = (TextView) view.findViewById(R.id.cell_date);
            viewEventTv = (TextView) view.findViewById(R.id.cell_can_view_here);
            remindMeTv = (TextView) view.findViewById(R.id.remind_me_tv);
            addToAgendaTv = (TextView) view.findViewById(R.id.add_to_agenda_tv);
            placeTv = (TextView) view.findViewById(R.id.cell_place);
        }
    }

    /**
     * Same subject as the preview text, usable without a factory instance.
     */
    public static String getMessageString(Message message) {
        AnnouncementMessageType messageType = AnnouncementsController.getData(message);
        return messageType.getSubject();
    }
}
