/*
 * Shows events grouped under one heading per calendar day, in the order given by EventsComparator.
 * setItems rebuilds a flat list of ItemWrapper entries where a wrapped Date is a heading and a
 * wrapped Event is a row. getItemViewType and onBindViewHolder read the wrapped object's type to
 * pick the layout. Event clicks are passed to ReminderEventInterface, and updateItem swaps a
 * changed event in place.
 */
package com.valvilor.src.ui.adapters.list.agenda;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.ui.viewholders.AgendaHeaderView;
import com.valvilor.src.ui.viewholders.EventItemVH;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.comparator.EventsComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter which displays reminders grouped by day
 */
public class AgendaRemindersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EventItemVH.Wrapper.EventItemListener {
    /**
     * Headings wrap a Date and rows wrap an Event; getItemViewType maps any non-Event to
     * TYPE_HEADER.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater inflater;
    private List<ItemWrapper> allItems = new ArrayList<>();
    private Context context;

    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat dateFormat;

    private final String todayString;
    private final String yesterdayString;
    private final String tomorrowString;

    private final ReminderEventInterface reminderEventInterface;

    public AgendaRemindersAdapter(Context context, ReminderEventInterface reminderEventInterface) {
        this.context = context;
        this.reminderEventInterface = reminderEventInterface;
        inflater = LayoutInflater.from(context);
        dayFormat = new SimpleDateFormat("EEEE", Locale.US);
        dateFormat = new SimpleDateFormat("MMMM dd", Locale.US);
        todayString = context.getString(R.string.date_today);
        yesterdayString = context.getString(R.string.date_yesterday);
        tomorrowString = context.getString(R.string.date_tomorrow);
    }

    /**
     * A probe wrapper with firstPosition -1 is enough to find the entry, since ItemWrapper
     * equality compares only the wrapped item; when no stored event is equal, nothing happens.
     */
    public void updateItem(Event item) {
        final int position = allItems.indexOf(new ItemWrapper(-1, item));
        if (position != -1) {
            ItemWrapper wrapper = allItems.get(position);
            wrapper.item = item;

            notifyItemChanged(position);
        }
    }

    /**
     * Sorts the caller's list in place, then opens a new heading whenever an event's start
     * timestamp falls on a different day from the previous one. count holds the index of the
     * current heading and is stored in each wrapper of that section as firstPosition. Example:
     * events on D, D, D+1 give [D(0), E(0), E(0), D+1(3), E(3)]. notifyDataSetChanged rebinds
     * every row afterwards.
     */
    public void setItems(List<Event> items) {
        allItems.clear();

        Collections.sort(items, new EventsComparator());

        // populate data
        Date currentDate = null;
        Event event;
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            event = items.get(i);
            Date date = new Date(event.getStartTimestamp());
            if (currentDate == null || !DateUtils.sameDay(currentDate, date)) {
                count = allItems.size();
                currentDate = date;

                ItemWrapper header = new ItemWrapper(count, currentDate);
                allItems.add(header);
            }

            ItemWrapper eventWrapper = new ItemWrapper(count, event);
            allItems.add(eventWrapper);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // Every non-header type, including unknown ones, gets an event row.
            case TYPE_ITEM:
            default:
                View viewEvent = inflater.inflate(R.layout.list_item_event, parent, false);

                holder = new EventItemVH(viewEvent, context, false, this);
                break;
            case TYPE_HEADER:
                View viewHeader = inflater.inflate(R.layout.layout_agenda_header, parent, false);
                holder = new AgendaHeaderView(viewHeader);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemWrapper wrapper = allItems.get(position);
        if (holder instanceof AgendaHeaderView) {
            AgendaHeaderView headerView = (AgendaHeaderView) holder;
            headerView.bind((Date) wrapper.item);

        } else if (holder instanceof EventItemVH) {
            // An event is the last of its section when the next entry wraps a Date or when it is
            // the final entry; its divider is then hidden.
            if ((position + 1 < allItems.size() && allItems.get(position + 1).item instanceof Date) || position == allItems.size() - 1) {
                // last item in the section
                EventItemVH eventItemVH = (EventItemVH) holder;
                eventItemVH.bind((Event) wrapper.item, position, false);
            } else {
                EventItemVH eventItemVH = (EventItemVH) holder;
                eventItemVH.bind((Event) wrapper.item, position, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        ItemWrapper item = allItems.get(position);
        return (item.item instanceof Event) ? TYPE_ITEM : TYPE_HEADER;
    }

    @Override
    public void onReattendClick(Event event, int position) {
        // not implemented
    }

    @Override
    public void onAttend(Event event, int position) {
        // not implemented
    }

    @Override
    public void onEventClick(Event event, int position) {
        reminderEventInterface.onEventClick(event, position);
    }

    /**
     * equals and hashCode use only item, so firstPosition never affects lookups such as the
     * indexOf in updateItem.
     */
    private static class ItemWrapper {
        int firstPosition;
        Object item;

        public ItemWrapper(int firstPosition, Object item) {
            this.firstPosition = firstPosition;
            this.item = item;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ItemWrapper that = (ItemWrapper) o;
            return item.equals(that.item);
        }

        @Override
        public int hashCode() {
            return item.hashCode();
        }
    }

    public interface ReminderEventInterface {
        void onEventClick(Event event, int position);
    }
}
