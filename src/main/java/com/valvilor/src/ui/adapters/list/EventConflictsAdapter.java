/*
 * Shows a list of events in a RecyclerView, one row per event with its name and a date-and-time
 * text. setItems replaces the whole list and redraws it. Each row's ItemHolder gets its two text
 * views through ButterKnife and fills them in bind. The date text is built from the event's start
 * and end times, with formats that DateUtils chooses from how the two times compare with each
 * other and with the current year.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.StringEscapeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EventConflictsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final SimpleDateFormat timeFormat;
    private List<Event> eventList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context context;
    private final SimpleDateFormat daysFormatter;

    public EventConflictsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        this.daysFormatter = new SimpleDateFormat("d");
    }

    /**
     * Copies the given events into the adapter's own list, so later changes to the caller's list
     * do not reach the rows until setItems is called again.
     */
    public void setItems(List<Event> events) {
        eventList.clear();
        eventList.addAll(events);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is only one row layout, so viewType is not consulted.
            View view = inflater.inflate(R.layout.item_event_conflicts, parent, false);
            return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).bind(eventList.get(position));
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name_tv)
        TextView nameTv;

        @Bind(R.id.time_tv)
        TextView timeTv;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(Event item) {

            // Java escapes in the name are undone first. Then '<' becomes "&lt;" so Html.fromHtml
            // shows it as text and does not read it as the start of a tag.
            String eventName = StringEscapeUtils.unescapeJava(item.getName()).replace("<", "&lt;");
            nameTv.setText(Html.fromHtml(eventName));

            Calendar startTimeCalendar = DateUtils.getFormatedCalenderTime(item.getStartTime());
            Calendar endTimeCalendar = DateUtils.getFormatedCalenderTime(item.getEndTime());

            // isCurrentYear compares the start with the year of the device clock at bind time. The
            // other flags compare start with end field by field, so 3 May and 3 June count as the
            // same day but not the same month.
            boolean isCurrentYear = startTimeCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
            boolean isSameYear = startTimeCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR);
            boolean isSameMonth = startTimeCalendar.get(Calendar.MONTH) == endTimeCalendar.get(Calendar.MONTH);
            boolean isSameDay = startTimeCalendar.get(Calendar.DAY_OF_MONTH) == endTimeCalendar.get(Calendar.DAY_OF_MONTH);
            boolean isSameTime = startTimeCalendar.getTime().getTime() == endTimeCalendar.getTime().getTime();


            String startFormat = DateUtils.getStartFormat(item.isAllDay());
            String endFormat = DateUtils.getEndFormat(isSameYear, isCurrentYear, item.isAllDay(), isSameMonth, isSameDay);
            String date = new SimpleDateFormat(startFormat).format(startTimeCalendar.getTime());
            // Reminder events, and any event for which DateUtils gives an empty end format, show
            // the start only. Otherwise the formatted end is appended after a dash.
            if (!TextUtils.isEmpty(endFormat) && !item.getType().equals("Reminder")) {
                date += " - " + new SimpleDateFormat(endFormat).format(endTimeCalendar.getTime());
            }

            if (item.isAllDay()) {
                date = "ALL DAY " + date;
            }
            timeTv.setText(date);
        }
    }
}
