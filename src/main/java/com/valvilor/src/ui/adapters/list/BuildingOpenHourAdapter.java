/*
 * Shows a building's opening schedule as a RecyclerView with one fixed header row followed by one
 * row per day. setItems copies the days into the adapter's own list and refreshes. Every other
 * method treats adapter position 0 as the header, so day positions are one greater than list
 * indexes. Each day row shows all-day, closed, or one row per open-hours interval.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.BuildingOpenDays;
import com.valvilor.src.models.core.BuildingOpenHours;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuildingOpenHourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private final Context context;
    private final LayoutInflater inflater;
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat daysFormatter;
    private List<BuildingOpenDays> buildingOpeningList = new ArrayList<>();

    public BuildingOpenHourAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        daysFormatter = new SimpleDateFormat("d");
    }

    /**
     * The list is cleared and refilled, so the caller's list is copied rather than kept and later
     * changes to it have no effect here.
     */
    public void setItems(List<BuildingOpenDays> openDayses) {
        buildingOpeningList.clear();
        buildingOpeningList.addAll(openDayses);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_HEADER:

                final View view = inflater.inflate(R.layout.item_building_open_hour_header, parent, false);
                // The header binds no data, so a plain anonymous ViewHolder is enough.
                holder = new RecyclerView.ViewHolder(view) {};

                break;

            // Every type other than TYPE_HEADER gets a day row, which is what onBindViewHolder
            // casts to ItemHolder.
            default:

                final View normalView = inflater.inflate(R.layout.item_building_open_days, parent, false);
                holder = new ItemHolder(normalView);

                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position 0 is the header, so item positions are shifted by one
        if (position != 0) {
            ((ItemHolder) holder).bind(buildingOpeningList.get(position - 1));
        }

    }

    @Override
    public int getItemCount() {
        // The header adds one row; for example 7 days give 8 rows, and position 3 binds list index
        // 2.
        return buildingOpeningList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * This is a non-static inner class so that bind can use the adapter's inflater.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name_tv)
        TextView nameTv;

        @Bind(R.id.open_hours_layout)
        LinearLayout openHourLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            // Fills nameTv and openHourLayout through the generated ViewBinder.
            ButterKnife.bind(this, itemView);
        }

        void bind(BuildingOpenDays item) {

            // A recycled holder still has the time rows of the day it showed last, so they are
            // removed before new ones are added.
            openHourLayout.removeAllViews();

            // This single row is added only in the all-day and closed branches; the open branch
            // inflates its own row for each interval.
            View v = inflater.inflate(R.layout.item_open_hour, openHourLayout, false);
            TextView timeTv = (TextView) v.findViewById(R.id.time);

            nameTv.setText(item.getDay());

            // All-day is checked first, so a day that is all-day shows that text whatever isOpen
            // returns.
            if (item.isAllDay()) {

                timeTv.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
                timeTv.setText(R.string.all_day);

                openHourLayout.addView(v);

            } else {

                // A closed day shows one row in the badge color rather than the primary color.
                if (!item.isOpen()) {//If closed then set closed

                    timeTv.setText(R.string.building_closed);
                    timeTv.setTextColor(ColorsPicker.getInstance().getBadgeColor());

                    openHourLayout.addView(v);

                } else {

                    // Each interval adds its own row, so two intervals give two stacked rows, and
                    // an empty interval list leaves the layout empty.
                    for (BuildingOpenHours openHour : item.getOpenHours()) {

                        View view = inflater.inflate(R.layout.item_open_hour, openHourLayout, false);
                        TextView timetv = (TextView) view.findViewById(R.id.time);

                        timetv.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
                        timetv.setText(openHour.getOpenTime() + " - " + openHour.getCloseTime());

                        openHourLayout.addView(view);
                    }
                }

            }
        }
    }
}
