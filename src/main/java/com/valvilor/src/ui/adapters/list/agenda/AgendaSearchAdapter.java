/*
 * Shows event search results as a list ordered by start time. setItems reorders the caller's list
 * in place with a start-time comparator, copies it into the adapter's own list and redraws. Every
 * row is an EventItemVH that shares one listener and is bound to the event at its position.
 */
package com.valvilor.src.ui.adapters.list.agenda;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.ui.viewholders.EventItemVH;
import com.valvilor.src.utils.ISO8601;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AgendaSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-owned copy of the results. setItems clears and refills it, so later changes to the
     * caller's list don't show up until setItems is called again.
     */
    private List<Event> eventList = new ArrayList<>();

    private EventItemVH.Wrapper.EventItemListener eventItemListener;

    public AgendaSearchAdapter(EventItemVH.Wrapper.EventItemListener eventItemListener){
        this.eventItemListener = eventItemListener;
    }

    /**
     * Sorts the passed list in place before copying it, so the caller's list is reordered as a
     * side effect.
     */
    public void setItems(List<Event> eventList){
        this.eventList.clear();

        //Sort Events
        sortEvents(eventList);

        this.eventList.addAll(eventList);
        notifyDataSetChanged();
    }

    /**
     * Sorting events by start time.
     *
     * @param events the events
     */
    private void sortEvents(List<Event> events) {

        // Each event's start is its original start time when that is non-empty, and its start time
        // otherwise. If parsing fails, the date stays null instead of throwing, so one bad event
        // can't abort the whole sort.
        Comparator<Event> eventStartComparator = new Comparator<Event>() {

            @Override
            public int compare(Event event1, Event event2) {

                Date startDate1 = null, startDate2 = null;

                try {
                    String event1StartTime = event1.getOriginalStartTime();
                    if(TextUtils.isEmpty(event1StartTime)){
                        event1StartTime = event1.getStartTime();
                    }
                    Calendar startCal1 = ISO8601.toCalendar(event1StartTime);
                    startDate1 = startCal1.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    String event2StartTime = event2.getOriginalStartTime();
                    if(TextUtils.isEmpty(event2StartTime)){
                        event2StartTime = event2.getStartTime();
                    }
                    Calendar startCal2 = ISO8601.toCalendar(event2StartTime);
                    startDate2 = startCal2.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Events with no usable date sort before dated ones, and two undated events
                // compare equal. For example, an unparsable event against one at 09:00 gives -1,
                // so the unparsable one is listed first.
                if(startDate1 != null){
                    if(startDate2 == null){
                        return 1;
                    }else{
                        return startDate1.compareTo(startDate2);
                    }
                }else{
                    return startDate2 == null ? 0 : -1;
                }
            }
        };

        // Sort the Array of Events
        Collections.sort(events, eventStartComparator);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        final Context context = viewGroup.getContext();

        final View eventView = LayoutInflater.from(context).inflate(R.layout.list_item_event, viewGroup, false);

        return new EventItemVH(eventView, context, false, false, eventItemListener, true);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates EventItemVH holders.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((EventItemVH) viewHolder).bind(eventList.get(position), position, false);
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
}
