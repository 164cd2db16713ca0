/*
 * Shows a user's ticket events as a RecyclerView list. addItems replaces the backing list and
 * refreshes every row; getItemCount can cap the count for past events, and onBindViewHolder
 * forwards each position to the holder's onBind, which fills the name, time range and image and
 * strikes through cancelled tickets. formatEventTime turns a ticket's ISO-8601 start and end
 * strings into the displayed range through DateUtils and ISO8601. Taps on a row's main panel reach
 * the MyTicketListener given at construction, carrying the tapped TicketEvent.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.TicketEvent;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ISO8601;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyTicketsAdapter extends RecyclerView.Adapter<MyTicketsAdapter.MyTicketViewHolder> {

    private Context mContext;
    /**
     * Package-visible backing list read by both the adapter and its holders; addItems changes its
     * contents in place rather than swapping in a new list.
     */
    List<TicketEvent> ticketList = new ArrayList<>();
    private MyTicketListener myTicketListener;
    /**
     * When true, getItemCount shows at most the first two tickets even though the whole list is
     * kept.
     */
    private boolean pastEvent;

    public MyTicketsAdapter(Context context, boolean isPastEvent, MyTicketListener listener) {
        mContext = context;
        pastEvent = isPastEvent;
        myTicketListener = listener;
    }

    /**
     * Clearing first makes this a full replacement, not an append; an empty list leaves no rows.
     */
    public void addItems(List<TicketEvent> list) {
        ticketList.clear();
        ticketList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyTicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ticket_event, parent, false);
        return new MyTicketViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // For example, with pastEvent true and five tickets the count is 2; with pastEvent false
        // it is 5; with one ticket it is 1 either way.
        int size = 0;
        // past events are capped at two items
        if (pastEvent && ticketList.size() > 2) {
            size = 2;
        } else {
            size = ticketList.size();
        }
        return size;
    }

    @Override
    public void onBindViewHolder(@NonNull MyTicketViewHolder holder, int position) {
        holder.onBind(position);
    }

    public class MyTicketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.main_panel)
        RelativeLayout mainPanel;
        @Bind(R.id.event_name)
        TextView eventName;
        @Bind(R.id.event_time)
        TextView eventDate;
        @Bind(R.id.event_image)
        ImageView eventImage;

        public MyTicketViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mainPanel.setOnClickListener(this);
        }

        /**
         * Every field is read from ticketList at this position, so the list must not change
         * between the count and the bind.
         */
        public void onBind(int position) {
            eventName.setText(ticketList.get(position).getName());
            eventDate.setText(formatEventTime(ticketList.get(position).getStartTime(), ticketList.get(position).getEndTime(), ticketList.get(position).isAllDay()));
            // getImage() is dereferenced with no null check, so every ticket must carry an image
            // object. An empty URL skips the load and shows the placeholder.
            if (!TextUtils.isEmpty(ticketList.get(position).getImage().getValidUrl())) {
                Picasso.get().load(ticketList.get(position).getImage().getValidUrl()).centerCrop().fit().into(eventImage);
            } else {
                // Cancelling first stops a load started for an earlier ticket in this recycled
                // view from replacing the placeholder.
                Picasso.get().cancelRequest(eventImage);
                eventImage.setImageResource(R.drawable.placeholder_image);
            }
            // Both branches are needed because views are recycled: a holder that showed a
            // cancelled ticket keeps the strike-through flag unless it is cleared here.
            if (ticketList.get(position).isCancelled()) {
                eventName.setPaintFlags(eventName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                eventName.setPaintFlags(eventName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the live position at tap time rather than the one given to onBind, and ignores
            // taps while the row has no position, such as during removal.
            int adapterPosition = getAdapterPosition();
            if (myTicketListener != null && adapterPosition != RecyclerView.NO_POSITION)
                myTicketListener.onClick(ticketList.get(adapterPosition));
        }
    }

    /**
     * Builds "start - end" text from two ISO-8601 times after converting them to the device zone.
     * isAllDay is the all-day flag. If either time fails to parse, the result is an empty string.
     */
    public String formatEventTime(String startDate, String endDate, boolean isAllDay) {

        // Stays empty, and is returned as such, when either time fails to parse.
        String printUTCTime = "";
        String startUTCTime = DateUtils.ConvertFromUTCToDeviceZone(startDate, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        String endUTCTime = DateUtils.ConvertFromUTCToDeviceZone(endDate, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        Calendar calendar1 = null;
        // A parse failure is only logged; the calendar stays null and the null check below skips
        // all formatting.
        try {
            calendar1 = ISO8601.toCalendar(startUTCTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar2 = null;

        try {
            calendar2 = ISO8601.toCalendar(endUTCTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (calendar1 != null && calendar2 != null) {

            // Only the start year is compared with the current year; these flags choose the end
            // pattern in DateUtils.getEndFormat.
            boolean isCurrentYear = calendar1.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
            boolean isSameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
            boolean isSameMonth = calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
            boolean isSameDay = calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
            boolean isSameTime = calendar1.getTime().getTime() == calendar2.getTime().getTime();

            String startFormat = DateUtils.getStartFormat(isAllDay);
            String endFormat = DateUtils.getEndFormat(isSameYear, isCurrentYear, isAllDay, isSameMonth, isSameDay);

            SimpleDateFormat startFormatDate = new SimpleDateFormat(startFormat);
            printUTCTime = startFormatDate.format(calendar1.getTime());

            // An empty end pattern means only the start is printed, with no dash.
            if (!TextUtils.isEmpty(endFormat)) {
                SimpleDateFormat endFormateDate = new SimpleDateFormat(endFormat);
                printUTCTime += " - " + endFormateDate.format(calendar2.getTime());
            }

            if (isAllDay) {
                // The prefix is added after the range is built, so it sits before both start and
                // end.
                printUTCTime = "ALL DAY " + printUTCTime;
            }
        }

        return printUTCTime;

    }

    /**
     * Receives the tapped TicketEvent from MyTicketViewHolder.onClick.
     */
    public interface MyTicketListener {
        void onClick(TicketEvent ticketEvent);
    }

}
