/*
 * Feeds a RecyclerView a day-by-day agenda built from a flat list of day headers, events and
 * empty-day markers, framed by a loader row at adapter position 0 and another at the last
 * position, so each list index is the adapter position minus one. addEvents turns a batch of
 * events and a date range into that list through createItemList and then replaces, prepends or
 * appends it; the month flavour may then trim days with checkCacheSize. When a loader row is
 * bound, onBindViewHolder asks the AdapterListener for the range before or after the shown data.
 * The mFromTrackAgenda flag, fixed at construction, switches how event dates are read, which
 * layouts are inflated and how loaders behave. The track flavour also relies on the date list and
 * indexes stored by its own addEvents call.
 */
package com.valvilor.src.ui.adapters.list.agenda;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.ui.viewholders.AgendaHeaderView;
import com.valvilor.src.ui.viewholders.EventEmptyItem;
import com.valvilor.src.ui.viewholders.EventHeaderItemVH;
import com.valvilor.src.ui.viewholders.EventItemVH;
import com.valvilor.src.ui.viewholders.ReminderEventItemVH;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.comparator.EventsComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapter which displays days of the month
 */
public class AgendaEndlessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EventItemVH.Wrapper.EventItemListener, StickyHeaderAdapter<EventHeaderItemVH>, EventEmptyItem.EmptyItemListener {
    /**
     * View type codes produced by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_EVENT = 1;
    public static final int VIEW_TYPE_REMINDER = 2;
    public static final int VIEW_TYPE_EMPTY = 3;
    public static final int VIEW_TYPE_LOADER = 4;
    public static final int VIEW_TYPE_HEADER = 5;

    /**
     * One loader row above the data and one below; getItemCount adds this to the list size, which
     * is why every list index is the adapter position minus one.
     */
    private static final int LOADERS_COUNT = 2;
    private final AdapterListener adapterListener;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Upper bound on the calendar days kept in allItems by checkCacheSize; 0, as passed by the
     * two-argument constructor, turns trimming off.
     */
    private final int maxCacheCount;
    public SimpleDateFormat FULL_YEAR_FORMAT = new SimpleDateFormat("yyyy MMMM d");

    /**
     * True for the track agenda flavour: for example, event dates come from the start-time
     * strings, only days with events get groups, and loader rows are shown or collapsed by
     * showUpperLoader and showBottomLoader.
     */
    private boolean mFromTrackAgenda;

    /**
     * items displayed on the screen
     */
    private List<Object> allItems = new ArrayList<>();
    /**
     * Set by the track createItemList: the upper loader shows unless the batch starts at index 0
     * of the date list, and the bottom one unless it ends at its last index.
     */
    private boolean showUpperLoader = false;
    private boolean showBottomLoader = false;

    /**
     * Indexes into eventDatesList of the first and last date of the latest track batch; the loader
     * rows parse the entries at these indexes to ask for the next range.
     */
    private int endIndex;
    private int startIndex;
    private List<String> eventDatesList;

    /**
     * Month flavour with day trimming; a maxCacheCount of 0 or less skips checkCacheSize.
     */
    public AgendaEndlessAdapter(@NonNull Context context, @NonNull AdapterListener adapterListener, int maxCacheCount) {
        this.context = context;
        this.adapterListener = adapterListener;
        this.inflater = LayoutInflater.from(context);
        this.maxCacheCount = maxCacheCount;
    }

    public AgendaEndlessAdapter(@NonNull Context context, @NonNull AdapterListener adapterListener, int maxCacheCount, boolean fromTrackAgenda) {
        this.context = context;
        this.adapterListener = adapterListener;
        this.inflater = LayoutInflater.from(context);
        this.maxCacheCount = maxCacheCount;
        this.mFromTrackAgenda = fromTrackAgenda;
    }

    public AgendaEndlessAdapter(@NonNull Context context, @NonNull AdapterListener adapterListener) {
        this(context, adapterListener, 0);
    }

    /**
     * Empties the list and tells the RecyclerView; since getItemCount then returns 0, both loader
     * rows vanish too.
     */
    public void clear() {
        allItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the list without a notification, so the view keeps its old rows until something
     * refreshes it, for example the next addEvents call, which takes the empty-adapter branch and
     * calls notifyDataSetChanged.
     */
    public void clearData() {
        allItems.clear();
    }

    /**
     * Add Events to the calender look
     **/

    public void addEvents(List<Event> events, Date fromDate, Date toDate) {
        // Both bounds are cut to the start of their day so the day count and the date comparisons
        // below work on whole days.
        fromDate = DateUtils.normalizedDate(fromDate);
        toDate = DateUtils.normalizedDate(toDate);

        List<Object> processedItems = createItemList(events, fromDate, toDate);

        // if there aren't any items - just assign result list
        if (getItemCount() == 0) {
            // First batch: the list is replaced outright and no trimming runs.
            allItems = processedItems;
            notifyDataSetChanged();
        } else {
            // detect if need to add to the beginning
            Date firstAdapterDate = getItemDateByIndex(1);
            // Adapter position 1 maps to the first list item; the batch goes above the current
            // data only when that day lies after toDate, otherwise it is appended, overlapping
            // ranges included.
            boolean isExecutedTop = (firstAdapterDate != null && firstAdapterDate.after(toDate));

            int newCount = processedItems.size();
            if (isExecutedTop) {
                // add to the top
                processedItems.addAll(allItems);
                allItems = processedItems;

                // Marks the top loader row for rebinding; binding a loader row in the month
                // flavour calls onLoadBefore with the current first date.
                notifyItemChanged(0);
                notifyItemRangeInserted(0, newCount);
            } else {
                // add to the bottom
                int oldCount = getItemCount();

                allItems.addAll(processedItems);
                // oldCount - 1 was the bottom loader's position before the append and now holds
                // the first appended list item.
                notifyItemChanged(oldCount - 1);
                notifyItemRangeInserted(oldCount, newCount);
            }

            // check for cached items
            if (maxCacheCount > 0) {
                // Trimming drops days from the end opposite to the one just filled.
                checkCacheSize(isExecutedTop);
            }
        }
    }

    /**
     * Track Agenda Inserts
     * */
    public void addEvents(List<Event> events, Date fromDate, Date toDate, List<String> eventDateList, int startIndex, int endIndex) {
        // Null bounds make the call do nothing at all; the stored indexes and date list are only
        // replaced when both bounds are present.
        if (fromDate != null && toDate != null) {
            fromDate = DateUtils.normalizedDate(fromDate);
            toDate = DateUtils.normalizedDate(toDate);

            // Kept for the loader rows, which read eventDatesList at these indexes when bound.
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.eventDatesList = eventDateList;

            List<Object> processedItems = createItemList(events, fromDate, toDate, eventDateList, startIndex, endIndex);

            // if there aren't any items - just assign result list
            if (getItemCount() == 0) {
                allItems = processedItems;
                notifyDataSetChanged();
            } else {
                // detect if need to add to the beginning
                Date firstAdapterDate = getItemDateByIndex(1);
                // Unlike the month flavour, an equal first date also counts as prepending, so a
                // batch that ends on the day the current data starts still goes on top.
                boolean isExecutedTop = (firstAdapterDate != null && (firstAdapterDate.after(toDate) || firstAdapterDate.equals(toDate)));

                int newCount = processedItems.size();
                if (isExecutedTop) {
                    // add to the top
                    if (processedItems.size() > 0 && allItems.size() > 0) {
                        if (processedItems.contains(allItems.get(0))) {
                            allItems.remove(0);
                            newCount -= 1;
                            notifyItemChanged(1);
                        }
                    }
                    processedItems.addAll(allItems);
                    allItems = processedItems;

                    notifyItemChanged(0);
                    notifyItemRangeInserted(0, newCount);
                } else {
                    // add to the bottom
                    int oldCount = getItemCount();
                    // Mirror case for appending: the batch's first item, typically the header of a
                    // day already shown, is skipped when an equal item is already anywhere in the
                    // list.
                    if (allItems.size() > 0 && processedItems.size() > 0) {
                        if (allItems.contains(processedItems.get(0))) {
                            processedItems.remove(0);
                            newCount -= 1;
                        }
                    }
                    allItems.addAll(processedItems);
                    notifyItemChanged(oldCount - 1);
                    notifyItemRangeInserted(oldCount, newCount);
                }
            }
        }
    }

    /**
     * Remove data on position
     * */
    public void removeEventAt(int position) {
        // Takes an adapter position; the list index is one lower because of the top loader row.
        allItems.remove(position - 1);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the event at an adapter position (list index position - 1) and rebinds only that
     * row.
     */
    public void updateAttendItem(int position, Event event) {
        allItems.set(position - 1, event);
        notifyItemChanged(position);
    }

    /**
     * Finds the entry through equals on the stored objects; with no match nothing changes,
     * otherwise every row is rebound.
     */
    public void updateItem(Event item) {
        int itemPosition = allItems.indexOf(item);
        if (itemPosition >= 0) {
            allItems.set(itemPosition, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps at most maxCacheCount calendar days between the first and last item. Example: days D
     * to D+9 give allDays 10; with maxCacheCount 7 the difference is 3. After a top insert, the
     * header of D+7 and everything after it go, leaving D to D+6; after a bottom insert,
     * everything before the header of D+3 goes, leaving D+3 to D+9. getHeaderPositionByDate
     * returns an adapter position, hence the - 1 when slicing the list.
     */
    private void checkCacheSize(boolean asc) {
        Date firstDate = getItemDateByIndex(0);
        Date lastDate = getItemDateByIndex(getItemCount() - 1);

        int allDays = DateUtils.getDaysDifference(firstDate, lastDate) + 1;
        // check for too many days
        if (allDays > maxCacheCount) {
            int difference = allDays - maxCacheCount;
            if (asc) {
                // appended to the top - need to delete the last items from the bottom
                Date newLastDate = DateUtils.addDaysToDate(lastDate, -difference + 1);
                // get first item position of the date
                int firstPositionToRemove = getHeaderPositionByDate(newLastDate);
                // Counts the rows from that header up to, but not including, the bottom loader,
                // which stays.
                int itemsCount = getItemCount() - firstPositionToRemove - 1;
                allItems = allItems.subList(0, firstPositionToRemove - 1);
                notifyItemRangeRemoved(firstPositionToRemove, itemsCount);
            } else {
                Date newFirstDate = DateUtils.addDaysToDate(firstDate, difference);
                int newDatePosition = getHeaderPositionByDate(newFirstDate);
                // Keeps the list from the header of newFirstDate onward; adapter rows 1 to
                // newDatePosition - 1 are the removed ones.
                allItems = allItems.subList(newDatePosition - 1, allItems.size());
                notifyItemRangeRemoved(1, newDatePosition - 1);
            }
        }
    }

    /**
     * Walks every day from fromDate to toDate inclusive, emitting a HeaderItem and then that day's
     * events, or an EmptyItem when it has none. Events are sorted in place with EventsComparator
     * and read through a single iterator that steps back with previous() when the next event
     * belongs to another day, so the grouping depends on that sort order. Example: range D to D+2
     * with events on D and D+2 yields header, event, header, empty, header, event.
     */
    private List<Object> createItemList(List<Event> events, Date fromDate, Date toDate) {
        List<Object> items = new ArrayList<>();
        Collections.sort(events, new EventsComparator());

        ListIterator<Event> eventsIterator = events.listIterator();

        int days = DateUtils.getDaysDifference(fromDate, toDate);
        for (int i = 0; i <= days; i++) {
            Date date = DateUtils.addDaysToDate(fromDate, i);
            // always insert date
            items.add(new HeaderItem(date));

            // check if iterator has events for the date
            if (eventsIterator.hasNext()) {
                boolean isEmpty = true;

                Event item;
                while (eventsIterator.hasNext()) {
                    item = eventsIterator.next();
                    // Matching uses the start timestamp, the same source getItemDate reads outside
                    // the track flavour.
                    if (DateUtils.sameDay(date, new Date(item.getStartTimestamp()))) {
                        isEmpty = false;
                        items.add(item);
                    } else {
                        eventsIterator.previous();
                        if (isEmpty) {
                            items.add(new EmptyItem(date));
                        }
                        break;
                    }
                }
            } else {
                // no events for this day
                items.add(new EmptyItem(date));
            }
        }

        return items;
    }

    /**
     * Builds groups only for days that have events: each run of consecutive events on the same
     * day, judged by the original start time or the start time when that is empty, gets one
     * HeaderItem, and no EmptyItem is added. The two indexes set the loader flags before grouping
     * starts.
     */
    private List<Object> createItemList(List<Event> events, Date fromDate, Date toDate, List<String> eventDateList, int startDateID, int endDateID) {
        List<Object> items = new ArrayList<>();
        Collections.sort(events, new EventsComparator());

        if (startDateID == 0) {
            showUpperLoader = false;
        } else {
            showUpperLoader = true;
        }

        // The bottom loader stays hidden only when the batch ends at the last entry of
        // eventDateList.
        if (endDateID == eventDateList.size() - 1) {
            showBottomLoader = false;
        } else {
            showBottomLoader = true;
        }

        ListIterator<Event> eventIterator = events.listIterator();

        while (eventIterator.hasNext()) {
            Event item = eventIterator.next();

            String startTime = item.getOriginalStartTime();

            if (TextUtils.isEmpty(startTime)) {
                startTime = item.getStartTime();
            }

            Date date = new Date(DateUtils.getFormatedCalenderTime(startTime).getTimeInMillis());
            items.add(new HeaderItem(date));
            items.add(item);

            while (eventIterator.hasNext()) {
                item = eventIterator.next();
                startTime = item.getOriginalStartTime();

                if (TextUtils.isEmpty(startTime)) {
                    startTime = item.getStartTime();
                }

                Date eventDate = new Date(DateUtils.getFormatedCalenderTime(startTime).getTimeInMillis());
                if (DateUtils.sameDay(date, eventDate)) {
                    items.add(item);
                } else {
                    // Puts back the first event of the next day so the outer loop opens a new
                    // header with it.
                    eventIterator.previous();
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Binary-searches allItems with a by-day comparator, which requires the list to be in
     * ascending day order; the key is a bare Date, which getItemDate accepts. The hit can be any
     * item of that day, so the loop walks back to the day's first item, its header. Returns that
     * adapter position (list index + 1), or -1. Example: for [H(D), E(D), H(D+1), E(D+1), E(D+1)],
     * a hit at index 4 walks back to 2 and returns 3.
     */
    public int getHeaderPositionByDate(Date date) {
        int index = Collections.binarySearch(allItems, date, (lhs, rhs) -> {
            Date lDate = getItemDate(lhs);
            Date rDate = getItemDate(rhs);
            // compare by day
            return DateUtils.sameDay(lDate, rDate) ? 0 : lDate.before(rDate) ? -1 : 1;
        });

        if (index >= 0) {
            // check for first header item
            for (int i = index - 1; i >= 0; i--) {
                Date itemDate = getItemDate(allItems.get(i));
                if (!DateUtils.sameDay(itemDate, date)) break;
                index = i;
            }
            return index + 1;
        }

        return -1;
    }

    @SuppressWarnings("ConstantConditions")
    private Date getItemDate(Object item) {
        Date date;
        if (item instanceof Event) {
            if (mFromTrackAgenda) {
                String startTime = ((Event) item).getOriginalStartTime();
                if (TextUtils.isEmpty(startTime)) {
                    startTime = ((Event) item).getStartTime();
                }
                date = new Date(DateUtils.getFormatedCalenderTime(startTime).getTimeInMillis());
            } else {
                date = new Date(((Event) item).getStartTimestamp());
            }
        } else if (item instanceof EmptyItem) {
            date = ((EmptyItem) item).date;
        } else if (item instanceof Date) {
            date = (Date) item;
        } else if (item instanceof HeaderItem) {
            date = ((HeaderItem) item).date;
        } else {
            date = null;
        }
        return date;
    }

    /**
     * Maps an adapter position to a list item's normalized date, letting loader rows borrow their
     * neighbour: 0 reads index 0, the last position reads the last index, and any other position
     * reads position - 1. Example: with 10 items (12 rows), position 11 reads index 9 and position
     * 1 reads index 0. An empty list gives null.
     */
    public Date getItemDateByIndex(int itemPosition) {
        Date date = null;
        if (allItems.size() == 0)
            date = null;
        else {
            int itemPositionHeader = 0;
            if (itemPosition != 0) {
                itemPositionHeader = itemPosition;
                if (itemPosition == getItemCount() - 1) {
                    itemPositionHeader--;
                }
                itemPositionHeader--;
            }
            Object item = allItems.get(itemPositionHeader);
            date = getItemDate(item);
            date = DateUtils.normalizedDate(date);
        }
        return date;
    }

    /**
     * View holders
     * */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // VIEW_TYPE_EMPTY shares the default branch, so any unlisted type also gets an empty-day
        // row.
        switch (viewType) {
            case VIEW_TYPE_LOADER:
                View viewLoader = inflater.inflate(R.layout.layout_loading, parent, false);

                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                holder = new RecyclerView.ViewHolder(viewLoader) {
                    // no implementation
                };
                break;
            case VIEW_TYPE_EVENT:
                EventItemVH eventItemVH;
                View viewEvent = inflater.inflate(R.layout.list_item_event, parent, false);

                if (mFromTrackAgenda) {
                    eventItemVH = new EventItemVH(viewEvent, context, false, false, true, this);
                } else {
                    eventItemVH = new EventItemVH(viewEvent, context, false, this);
                }
                holder = eventItemVH;
                break;
            case VIEW_TYPE_REMINDER:
                ReminderEventItemVH reminderItemVH;
                View viewReminder = inflater.inflate(R.layout.list_item_event_reminder, parent, false);

                if (mFromTrackAgenda) {
                    reminderItemVH = new ReminderEventItemVH(viewReminder, context, adapterListener, true);
                } else {
                    reminderItemVH = new ReminderEventItemVH(viewReminder, context, adapterListener);
                }
                holder = reminderItemVH;
                break;
            case VIEW_TYPE_HEADER:
                View viewHeader = inflater.inflate(R.layout.layout_agenda_header, parent, false);
                holder = new AgendaHeaderView(viewHeader);
                break;
            case VIEW_TYPE_EMPTY:
            default:
                View viewEmpty;
                if (mFromTrackAgenda) {
                    viewEmpty = inflater.inflate(R.layout.header_view_empty_track_agenda_events, parent, false);
                } else {
                    viewEmpty = inflater.inflate(R.layout.header_view_empty_month_events, parent, false);
                }

                holder = new EventEmptyItem(viewEmpty, this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            // The current event is at index position - 1, so the next item sits at index position;
            // the divider is hidden when that next item is a header or when position equals the
            // list size, i.e. the event is last. Example: with items [H, E, E, H], position 2
            // keeps its divider and position 3 hides it.
            case VIEW_TYPE_EVENT: {
                // detect if hide divider
                if ((position < allItems.size() && allItems.get(position) instanceof HeaderItem) ||
                        position == allItems.size()) {
                    ((EventItemVH) holder).bind((Event) allItems.get(position - 1), position, false);

                } else {
                    ((EventItemVH) holder).bind((Event) allItems.get(position - 1), position, true);
                }
                break;
            }
            case VIEW_TYPE_REMINDER: {
                // that's the reminder list
                ((ReminderEventItemVH) holder).bind((Event) allItems.get(position - 1));
                break;
            }
            case VIEW_TYPE_LOADER: {
                // acts as a loader, perform binding
                if (mFromTrackAgenda) {

                    // Track flavour: a loader is shown only where more dates remain, and it asks
                    // for the date at startIndex or endIndex of eventDatesList, parsed as
                    // yyyy-MM-dd; any other loader row is collapsed to zero size and hidden, so
                    // the list can end without a spinner.
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

                    if (position == 0 && showUpperLoader) {
                        param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                        param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                        holder.itemView.setVisibility(View.VISIBLE);
                        // reached the top
                        adapterListener.onLoadBefore(DateUtils.convertTextToDate(eventDatesList.get(startIndex), "yyyy-MM-dd"));
                    } else if (position == getItemCount() - 1 && showBottomLoader) {
                        param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                        param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                        holder.itemView.setVisibility(View.VISIBLE);
                        // reached the bottom

                        adapterListener.onLoadAfter(DateUtils.convertTextToDate(eventDatesList.get(endIndex), "yyyy-MM-dd"));
                    } else {
                        param.height = 0;
                        param.width = 0;
                        holder.itemView.setVisibility(View.GONE);
                    }
                } else {
                    // Month flavour: every bound loader asks for more, passing the first or last
                    // item's date via getItemDateByIndex.
                    if (position == 0) {
                        // reached the top
                        adapterListener.onLoadBefore(getItemDateByIndex(position));
                    } else {
                        adapterListener.onLoadAfter(getItemDateByIndex(position));
                    }
                }
                break;
            }
            case VIEW_TYPE_HEADER: {
                ((AgendaHeaderView) holder).bind(getItemDate(allItems.get(position - 1)));
                break;
            }
            default: {
                ((EventEmptyItem) holder).bind();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        // The two loader rows are recognised by position alone, not by list content.
        if (position == 0 || position == getItemCount() - 1) {
            // top or bottom loader
            result = VIEW_TYPE_LOADER;
        } else {
            Object item = allItems.get(position - 1);
            if (item instanceof Event) {
                result = VIEW_TYPE_EVENT;
            } else if (item instanceof HeaderItem) {
                result = VIEW_TYPE_HEADER;
            } else {
                result = VIEW_TYPE_EMPTY;
            }
        }
        return result;
    }

    /**
     * Items of one day share their start-of-day timestamp as the sticky header id, so the
     * decoration draws one header per day; loader rows get -1.
     */
    @Override
    public long getHeaderId(int position) {
        long headerId;
        if (position == 0 || position == getItemCount() - 1) {
            // no header
            headerId = -1;
        } else {
            Date date = getItemDate(allItems.get(position - 1));
            date = DateUtils.normalizedDate(date);
            headerId = date.getTime();
        }
        return headerId;
    }

    @Override
    public EventHeaderItemVH onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.header_agenda_events_list_item, parent, false);
        return new EventHeaderItemVH(view);
    }

    /**
     * Uses the same position - 1 mapping as the other bind methods.
     */
    @Override
    public void onBindHeaderViewHolder(EventHeaderItemVH viewholder, int position) {
        viewholder.bind(getItemDate(allItems.get(position - 1)));
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero rows, so the loaders appear only once data exists.
        int size = allItems.size();
        return size != 0 ? size + LOADERS_COUNT : size;
    }

    @Override
    public void onReattendClick(Event event, int position) {

    }

    @Override
    public void onAttend(Event event, int position) {
        adapterListener.onAttend(event, position);
    }

    @Override
    public void onEventClick(Event event, int position) {
        adapterListener.onEventClick(event, position);
    }

    @Override
    public void onEmptyItemSelect(int position) {
        // Ignores the top loader position and any position past the list before resolving the
        // tapped row's date.
        if (position - 1 < 0)
            return;

        if (position - 1 < allItems.size()) {
            Date date = getItemDate(allItems.get(position - 1));
            adapterListener.onEmptyItemClick(position, date);
        }
    }

    /**
     * Listener
     * */

    public interface AdapterListener extends ReminderEventItemVH.ReminderEventItemListener {

        void onEventClick(Event event, int position);

        void onLoadBefore(Date upperDate);

        void onLoadAfter(Date bottomDate);

        void onEmptyItemClick(int position, Date date);
    }

    /**
     * Day heading in allItems. equals compares the formatted year, month name and day, so two
     * headers for the same calendar day match whatever their time; the contains checks in the
     * track addEvents depend on this.
     */
    private static class HeaderItem {
        Date date;

        public HeaderItem(Date date) {
            this.date = date;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof HeaderItem)) {
                return false;
            }
            Date date1 = ((HeaderItem) o).date;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MMMM d");
            String fDate1 = simpleDateFormat.format(date);
            String fDate2 = simpleDateFormat.format(date1);
            return fDate1.equals(fDate2);
        }
    }

    /**
     * Marker for a day without events, drawn with the empty layout; carries its day for
     * onEmptyItemSelect and for the sticky header id.
     */
    private static class EmptyItem {
        Date date;

        public EmptyItem(Date date) {
            this.date = date;
        }
    }
}
