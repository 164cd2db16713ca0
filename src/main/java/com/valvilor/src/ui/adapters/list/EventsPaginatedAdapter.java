/*
 * Shows events grouped by day in a RecyclerView, with a header string before each day's events, an
 * optional footer counting unattended events, and one extra loading row at the end. setItems
 * rebuilds two lists from a map of day headers to events. allItems holds headers, events and
 * footers in display order and drives view types and binding. eventsList holds only the events and
 * is compared with the expected total. Binding the loading row asks the listener for more data
 * when rows exist and it can load more, and footer taps go to the listener with the day's date.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CountsByDate;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.ui.viewholders.AgendaHeaderView;
import com.valvilor.src.ui.viewholders.EventFooterItemVH;
import com.valvilor.src.ui.viewholders.EventItemVH;
import com.valvilor.src.ui.viewholders.ReminderEventItemVH;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ISO8601;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventsPaginatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements EventFooterItemVH.FooterListener{

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 2;
    public static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 3;

    /**
     * Holds only the events, in the same order as in allItems. Its size is what setItems compares
     * with the expected total.
     */
    private List<Event> eventsList = new ArrayList<>();
    /**
     * Holds mixed rows: String headers, Event items and FooterItem entries. The loading row is not
     * stored here; it is the position just past the end.
     */
    private List<Object> allItems = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private final AdapterListener adapterListener;
    private boolean showAttendBtn;
    private boolean loadUnattendedEvents;
    private boolean useSecondaryHeader;
    private static final int VIEW_TYPE_REMINDER = 4;

    public EventsPaginatedAdapter(Context context, AdapterListener adapterListener, boolean loadUnattendedEvents, boolean showAttendBtn) {
        this.context = context;
        this.adapterListener = adapterListener;
        this.loadUnattendedEvents = loadUnattendedEvents;
        this.showAttendBtn = showAttendBtn;
        this.inflater = LayoutInflater.from(context);
    }

    public EventsPaginatedAdapter(Context context, AdapterListener adapterListener, boolean loadUnattendedEvents) {
        this(context, adapterListener, loadUnattendedEvents, false);
    }

    public void setSecondaryHeader(boolean secondaryHeader) {
        this.useSecondaryHeader = secondaryHeader;
    }

    /**
     * Parses each header with DateUtils.FULL_YEAR_FORMAT and puts earlier dates first. If either
     * header of a pair fails to parse, the pair compares as 0.
     */
    private List<String> sortEventsHeaderByDate(HashMap<String, List<Event>> eventsInfo) {
        Comparator<String> comparator = (header1, header2) -> {
            int result = 0;
            try {
                Date d1 = DateUtils.FULL_YEAR_FORMAT.parse(header1);
                Date d2 = DateUtils.FULL_YEAR_FORMAT.parse(header2);
                result = d1.before(d2) ? -1 : 1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        };

        List<String> result = new ArrayList<>(eventsInfo.keySet());
        Collections.sort(result, comparator);
        return result;
    }

    /**
     * Returns null for the loading row and for any position past the stored rows.
     */
    public Object getItemAt(int position) {
        return position < allItems.size() ? allItems.get(position) : null;
    }

    public void clear() {
        eventsList.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Footers are matched to days by position: the count at index i of unattendedCountList belongs
     * to the i-th header after sorting, and a footer is added only when that count is above zero.
     * For example, with two days and counts [3, 0], only the first day gets a footer. Each day's
     * events are sorted in place in the caller's map lists.
     */
    public void setItems(HashMap<String, List<Event>> eventsHashMap, int newTotalEventsCount, List<CountsByDate> unattendedCountList, boolean swipeRefrash) {
        // Row count before rebuilding, used as the start of the range that is reported inserted.
        int oldCount = allItems.size();
        eventsList.clear();
        allItems.clear();
        List<String> headers = sortEventsHeaderByDate(eventsHashMap);
        int index = 0;
        for (String header : headers) {
            List<Event> events = eventsHashMap.get(header);

            allItems.add(header);
            sortTodayEventsByDate(events);
            allItems.addAll(events);
            eventsList.addAll(events);
            if (unattendedCountList!= null && index < unattendedCountList.size()) {
                CountsByDate countsByDate = unattendedCountList.get(index);
                if (countsByDate.getCount() > 0) {
                    Date headerDate = parseHeaderDate(header);
                    FooterItem item = new FooterItem(countsByDate, headerDate);
                    allItems.add(item);
                }
            }
            index++;
        }
        // With swipeRefrash every row is redrawn. Otherwise only the rows from oldCount onward are
        // reported as new.
        if (swipeRefrash) {
            notifyDataSetChanged();
        } else {

            // When every expected event is loaded and rows already existed, the loading row at the
            // old end is reported removed. getItemCount still counts it, so it is inserted again
            // at the new end and bound afresh. This path assumes the first oldCount rows are
            // unchanged.
            int loadingRowInserted = 0;
            if (oldCount != 0 && eventsList.size() == newTotalEventsCount) {
                notifyItemRemoved(oldCount);
                loadingRowInserted = 1;
            }
            // For example, with oldCount 10 and 15 rows after rebuilding, 5 rows are reported
            // inserted at 10, or 6 when all events have arrived and the loading row was reported
            // removed.
            notifyItemRangeInserted(oldCount, allItems.size() - oldCount + loadingRowInserted);
        }
    }

    /**
     * Returns null when the header does not parse, so a footer can carry a null date.
     */
    private Date parseHeaderDate(String header) {
        Date date = null;
        try {
            date = DateUtils.FULL_YEAR_FORMAT.parse(header);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Orders a day's events by start time, parsed as ISO 8601, using the original start time when
     * it is set and the start time otherwise. An event whose time fails to parse is placed before
     * the event it is compared with.
     */
    private void sortTodayEventsByDate(List<Event> events) {
        Comparator<Event> comparetor = new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                Date d1 = null;
                Date d2 = null;

                try {
                    String startTimeLocal = o1.getOriginalStartTime();
                    if (TextUtils.isEmpty(startTimeLocal)) {
                        startTimeLocal = o1.getStartTime();
                    }
                    Calendar compareVal1 = ISO8601.toCalendar(startTimeLocal);
                    d1 = compareVal1.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    String startTimeLocal2 = o2.getOriginalStartTime();
                    if (TextUtils.isEmpty(startTimeLocal2)) {
                        startTimeLocal2 = o2.getStartTime();
                    }

                    Calendar compareVal2 = ISO8601.toCalendar(startTimeLocal2);
                    d2 = compareVal2.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                if (d1 != null) {
                    if (d2 == null) {
                        return 1;
                    }
                    if (!d1.before(d2)) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        };

        Collections.sort(events, comparetor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View view = inflater.inflate(R.layout.list_item_event, parent, false);
                return new EventItemVH(view, context, loadUnattendedEvents, showAttendBtn, adapterListener, false);
            case TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.list_item_event_footer, parent, false);
                return new EventFooterItemVH(footerView, this);
            case VIEW_TYPE_REMINDER:
                View reminderView = inflater.inflate(R.layout.list_item_event_reminder, parent, false);
                return new ReminderEventItemVH(reminderView, context, adapterListener);
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.layout_agenda_header, parent, false);
                return new AgendaHeaderView(headerView);
            default:
                // The default branch builds the loading row as a bare holder around
                // layout_loading.
                View progressView = inflater.inflate(R.layout.layout_loading, parent, false);
                return new RecyclerView.ViewHolder(progressView) {
                };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AgendaHeaderView) {
            AgendaHeaderView view = (AgendaHeaderView) holder;
            view.bind((String) allItems.get(position));
        } else if (holder instanceof EventItemVH) {
            // The last argument is false for an event followed by a header or at the very end of
            // allItems, that is, the last event of a day with no footer after it. It is true
            // otherwise, including for an event followed by its day's footer.
            if ((position + 1 < allItems.size() && allItems.get(position + 1) instanceof String) || position == allItems.size() - 1) {
                ((EventItemVH) holder).bind((Event) allItems.get(position), position, false);
            } else {
                ((EventItemVH) holder).bind((Event) allItems.get(position), position, true);
            }
        } else if (holder instanceof EventFooterItemVH) {
            ((EventFooterItemVH) holder).bind((FooterItem) allItems.get(position));
        } else if (holder instanceof ReminderEventItemVH) {
            ((ReminderEventItemVH) holder).bind((Event) allItems.get(position));
        } else {
            // Binding the loading row is what triggers the next page. The row shows and calls
            // onLoadMore only when rows exist and the listener can load more, and hides itself
            // otherwise, for example on an empty list.
            if (allItems != null && allItems.size() > 0 && adapterListener.canLoadMore()) {
                holder.itemView.setVisibility(View.VISIBLE);
                adapterListener.onLoadMore();
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the stored rows, for the loading row, even when allItems is empty.
        return allItems.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= allItems.size()) {
            return TYPE_LOADING;
        } else {
            Object object = allItems.get(position);
            if (object instanceof Event) {
                return TYPE_ITEM;
            } else if (object instanceof FooterItem) {
                return TYPE_FOOTER;
            } else {
                // Any other object, which in practice is a header String, maps to the header type.
                return TYPE_HEADER;
            }
        }
    }

    @Override
    public void onFooterClick(Date date) {
        adapterListener.onUnattendedClick(date);
    }

    /**
     * Adds paging and unattended-footer callbacks to the event item and reminder listeners.
     */
    public interface AdapterListener extends EventItemVH.Wrapper.EventItemListener, ReminderEventItemVH.ReminderEventItemListener{
        boolean canLoadMore();

        void onLoadMore();

        void onUnattendedClick(Date date);
    }

    /**
     * Pairs a day's unattended count with that day's parsed header date for the footer row.
     */
    public static class FooterItem {
        CountsByDate countsByDate;
        Date headerDate;

        public FooterItem(CountsByDate countsByDate, Date headerDate) {
            this.countsByDate = countsByDate;
            this.headerDate = headerDate;
        }

        public CountsByDate getCountsByDate() {
            return countsByDate;
        }

        public Date getHeaderDate() {
            return headerDate;
        }
    }
}
