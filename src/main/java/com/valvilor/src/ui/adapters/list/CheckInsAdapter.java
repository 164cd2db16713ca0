/*
 * Shows check-ins newest first, with one date header per day and a loading footer that asks for
 * more pages. setItems adds and sorts check-ins in checkInList; regroupItems then filters them by
 * queryText and flattens them into allItems, where a Date is a header and a CheckIn is a row.
 * getItemViewType reads each element's type. Any change to the items or the query goes through
 * regroupItems, which redraws the whole list.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CheckIn;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckInsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Day of month without padding, parsed to an int in HeaderHolder.bind to choose the suffix:
     * day 5 gives "5", so 5 goes to getDayOfMonthSuffix.
     */
    public SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("d");

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LOADING = 2;
    private final int highlightColor;

    private final ItemClickListener itemClickListener;
    private final Context context;
    private final LayoutInflater inflater;
    private final String checkedInAt;
    private final SimpleDateFormat timeFormat;
    private final String checkedOutAt;

    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat dateFormat;

    /**
     * allItems is derived from this sorted list and holds only check-ins that pass the query,
     * mixed with Date headers.
     */
    private List<CheckIn> checkInList = new ArrayList<>();
    private List allItems = new ArrayList();
    private String queryText = "";

    public CheckInsAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        dayFormat = new SimpleDateFormat("EEEE", Locale.US);
        dateFormat = new SimpleDateFormat("MMMM dd", Locale.US);
        highlightColor = context.getResources().getColor(R.color.text_background_highlight);

        checkedInAt = context.getString(R.string.you_checked_in_at);
        checkedOutAt = context.getString(R.string.checked_out_at);
    }

    /**
     * Finds the check-in by equals in both lists and replaces both entries. If the query has
     * filtered it out of allItems, neither list changes. The allItems index equals the adapter
     * position, so only that row is redrawn.
     */
    public void updateItem(CheckIn checkIn) {
        int itemIndex = allItems.indexOf(checkIn);
        int checkInIndex = checkInList.indexOf(checkIn);
        if (itemIndex != -1 && checkInIndex!= -1) {
            allItems.set(itemIndex, checkIn);
            checkInList.set(checkInIndex, checkIn);
            notifyItemChanged(itemIndex);
        }
    }

    public void setItems(List<CheckIn> checkIns) {
        // Appends rather than replaces, so pages add up; run clearList first to start over.
        checkInList.addAll(checkIns);
        Collections.sort(checkInList, new Comparator<CheckIn>() {
            @Override
            public int compare(CheckIn lhs, CheckIn rhs) {
                // Sorts newest first by whole seconds: if rhs is 2500 ms later than lhs the result
                // is 2, so rhs comes first; check-ins under a second apart compare equal.
                return (int) ((rhs.getCreatedAtDate().getTime() - lhs.getCreatedAtDate().getTime()) / 1000);
            }
        });
        regroupItems();
    }

    /**
     * queryText must not be null, since regroupItems calls toLowerCase on it; an empty string
     * keeps every check-in that has an event.
     */
    public void filterBy(String queryText) {
        this.queryText = queryText;
        regroupItems();
    }

    private void regroupItems() {
        allItems.clear();
        Date prevDate = null;
        final String caseQueryText = this.queryText.toLowerCase();

        for (CheckIn checkIn : checkInList) {
            // Case-insensitive substring match on the event name, so the query "lab" keeps "Chem
            // Lab". Check-ins without an event skip this test but are dropped by the next one.
            if (!TextUtils.isEmpty(caseQueryText) && checkIn.getEvent() != null && !checkIn.getEvent().getName().toLowerCase().contains(caseQueryText)) {
                continue;
            }

            if (checkIn.getEvent() == null) {
                continue;
            }
            Date newDate = checkIn.getCreatedAtDate();
            Date normalizedNewDate = DateUtils.normalizedDate(newDate);
            // Because checkInList is sorted, check-ins of one day sit together and get one header.
            // Three check-ins where the first two share a day give header, item, item, header,
            // item. The header stores the raw time, while prevDate keeps the normalized day for
            // comparing.
            if (prevDate == null || DateUtils.getDateDifference(prevDate, normalizedNewDate, "DAYS") != 0) {
                prevDate = DateUtils.normalizedDate(newDate);
                allItems.add(newDate);
            }
            allItems.add(checkIn);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.list_item_checkin_header, parent, false);
                holder = new HeaderHolder(headerView);
                break;
            case TYPE_ITEM:
                View itemView = inflater.inflate(R.layout.list_item_checkin, parent, false);
                holder = new ItemHolder(itemView);
                break;
            default:
                View view = inflater.inflate(R.layout.layout_loading, parent, false);
                // RecyclerView.ViewHolder is abstract, so the footer uses an empty anonymous
                // subclass.
                holder = new RecyclerView.ViewHolder(view) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind((Date) allItems.get(position));
        } else if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind((CheckIn) allItems.get(position));
        } else {
            // Every bind of the footer calls onLoadMore while the list is non-empty and
            // canLoadMore is true, so it may fire again on rebinds. The listener must be non-null
            // here. An empty list hides the footer.
            if (allItems != null && allItems.size() > 0 && itemClickListener.canLoadMore()) {
                holder.itemView.setVisibility(View.VISIBLE);
                itemClickListener.onLoadMore();
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer, so an empty list still has one row.
        return allItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= allItems.size() ? TYPE_LOADING : allItems.get(position) instanceof CheckIn ? TYPE_ITEM : TYPE_HEADER;
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckIn checkIn;
        @Bind(R.id.timeTv) TextView timeTv;
        @Bind(R.id.eventTv) TextView eventTv;
        @Bind(R.id.placeTv) TextView placeTv;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * The text is checkedInAt plus the time, e.g. "09:05 AM", and, when getCheckedOutAt is
         * non-empty, checkedOutAt plus the check-out time. The parts are joined with no spaces, so
         * any spacing comes from the string resources.
         */
        void bind(CheckIn item) {
            this.checkIn = item;
            if (checkIn.getEvent() != null) {
                UIUtils.highlightText(eventTv, checkIn.getEvent().getName(), queryText, highlightColor);
            }
            if (checkIn.getEvent() != null && checkIn.getEvent().getPlace() != null && !TextUtils.isEmpty(checkIn.getEvent().getPlace().getName())) {
                placeTv.setText(checkIn.getEvent().getPlace().getName());
                placeTv.setVisibility(View.VISIBLE);
            } else {
                placeTv.setVisibility(View.GONE);
            }
            StringBuilder sb = new StringBuilder(checkedInAt);
            sb.append(timeFormat.format(checkIn.getCreatedAtDate()));
            if (!TextUtils.isEmpty(item.getCheckedOutAt())) {
                sb.append(checkedOutAt);
                sb.append(timeFormat.format(checkIn.getCheckedOutAtDate()));
            }
            timeTv.setText(sb.toString());
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(checkIn);
            }
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.header_title) TextView dateTv;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(Date date) {
            String dayInMonth = DAY_FORMAT.format(date);
            Date today = DateUtils.normalizedDate(Calendar.getInstance().getTime());
            Date datePast = DateUtils.normalizedDate(date);
            // The label compares the header's normalized day with today: differences 0, 1 and -1
            // give TODAY, TOMORROW and YESTERDAY, and any other gives the weekday name. Day 5
            // reads as the month name, "05", the suffix for 5, " - ", then the label.
            int daysDifference = DateUtils.getDateDifference(today, datePast, "DAYS");

            String dayString;
            switch (daysDifference) {
                case 0:
                    dayString = "TODAY";
                    break;
                case 1:
                    dayString = "TOMORROW";
                    break;
                case -1:
                    dayString = "YESTERDAY";
                    break;
                default:
                    dayString = dayFormat.format(date);
                    break;
            }
            dateTv.setText(dateFormat.format(date) + DateUtils.getDayOfMonthSuffix(Integer.parseInt(dayInMonth)) + " - " + dayString);
        }
    }

    /**
     * Keeps queryText and makes no notify call, so the caller must refresh or call setItems
     * afterwards.
     */
    public void clearList() {
        checkInList.clear();
        allItems.clear();
    }


    public interface ItemClickListener {
        void onItemClick(CheckIn checkIn);

        void onCheckOutClick(CheckIn checkIn);

        boolean canLoadMore();

        void onLoadMore();
    }
}
