/*
 * Lists ticket types for purchase. Each row shows a price, a name, a two-digit quantity counter
 * with plus and minus buttons, a sold-out label, and an info button when a description exists. The
 * quantity is stored on the TicketType objects themselves. A click changes the counter in the
 * list, updates only that row's views, then calls the listener with the ticket and position,
 * without notifying RecyclerView. bind rebuilds a row from the same objects, so counters survive
 * scrolling, and both bind and the click path check limits through getMaxTicketsAvailable.
 */
package com.valvilor.src.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.TicketType;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketTypeAdapter extends RecyclerView.Adapter<TicketTypeAdapter.TicketViewHolder> {

    /**
     * The cap used for an available ticket that sets no purchase limit, so its counter is then
     * effectively unbounded.
     */
    private static final int MAX_TICKETS_TO_BY_DEFAULT = Integer.MAX_VALUE;

    private Context mContext;
    /**
     * Holds the caller's TicketType objects themselves, so counter changes made here are visible
     * to anyone else holding those objects.
     */
    private List<TicketType> mTicketTypes = new ArrayList<>();

    private TicketTypeClickListner ticketTypeClickListner;

    public TicketTypeAdapter(Context context, TicketTypeClickListner ticketTypeClickListner) {
        mContext = context;
        this.ticketTypeClickListner = ticketTypeClickListner;
    }

    /**
     * Replaces the list contents and redraws every row.
     */
    public void addItems(List<TicketType> ticketTypes) {
        mTicketTypes.clear();
        mTicketTypes.addAll(ticketTypes);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so rows already on screen stay until the next notify.
     */
    public void clear() {
        mTicketTypes.clear();
    }

    /**
     * Does the same replacement as addItems but without notifying, so on-screen rows keep their
     * old values until something else rebinds them.
     */
    public void updateTicketItem(List<TicketType> ticketTypes){
        mTicketTypes.clear();
        mTicketTypes.addAll(ticketTypes);
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ticketed_event_type_row_layout, parent, false);
        return new TicketViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mTicketTypes.size();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ticket_price)
        TextView ticketPrice;

        @Bind(R.id.ticket_name)
        TextView ticketName;

        @Bind(R.id.ticket_count_view)
        TextView ticketCount;

        @Bind(R.id.ticket_info)
        ImageView ticketInfo;

        @Bind(R.id.increment_view)
        ImageView incrementView;

        @Bind(R.id.decrement_view)
        ImageView decrementView;

        @Bind(R.id.sold_out)
        TextView soldOutTv;

        @Bind(R.id.ticket_counter_view)
        LinearLayout ticketCounterView;

        public TicketViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            ticketPrice.setText(mContext.getString(R.string.us_dollar_sign) + UIUtils.formatPrice(mTicketTypes.get(position).getPrice()));
            ticketName.setText(mTicketTypes.get(position).getName());
            // Each bind and click shows the count padded to two digits, e.g. 7 as
            // "07" and 12 as "12".
            ticketCount.setText(String.format("%02d", mTicketTypes.get(position).getCounter()));

            // The comparison ignores case, and only the text "Sold Out" hides the counter; any
            // other availability value shows it.
            if ("Sold Out".equalsIgnoreCase(mTicketTypes.get(position).getAvailability())) {
                soldOutTv.setVisibility(View.VISIBLE);
                ticketCounterView.setVisibility(View.GONE);
            } else {
                soldOutTv.setVisibility(View.GONE);
                ticketCounterView.setVisibility(View.VISIBLE);
            }

            // Minus is disabled at zero so this button cannot push the counter below 0.
            if (mTicketTypes.get(position).getCounter() == 0) {
                decrementView.setEnabled(false);
                decrementView.setAlpha(0.5f);
            } else {
                decrementView.setEnabled(true);
                decrementView.setAlpha(1.0f);
            }

            // A maximum of 0 disables both buttons and overrides the minus state set above, even
            // when the counter is above zero. This happens when availability is anything other
            // than "Available", or when nothing is left or the limit is 0.
            if (getMaxTicketsAvailable(mTicketTypes.get(position)) == 0){
                decrementView.setEnabled(false);
                incrementView.setEnabled(false);
                incrementView.setAlpha(0.5f);
            } else {
                // For example, counter 3 with 5 left and a limit of 4 gives a maximum of 4, so
                // plus stays enabled; at counter 4 it greys out.
                boolean canAdd = mTicketTypes.get(position).getCounter() < getMaxTicketsAvailable(mTicketTypes.get(position));
                incrementView.setEnabled(canAdd);
                incrementView.setAlpha(canAdd ? 1.0f : 0.5f);
            }

            // The info button shows only when the ticket has a non-empty description.
            ticketInfo.setVisibility(TextUtils.isEmpty(mTicketTypes.get(position).getDescription()) ? View.GONE : View.VISIBLE);
        }

        @OnClick({R.id.increment_view, R.id.decrement_view, R.id.ticket_info})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.increment_view:
                    // The counter rises before the cap check, so with a maximum of 2, going from 1
                    // to 2 disables plus right away.
                    mTicketTypes.get(getAdapterPosition()).setCounter(mTicketTypes.get(getAdapterPosition()).getCounter() + 1);
                    ticketCount.setText(String.format("%02d", mTicketTypes.get(getAdapterPosition()).getCounter()));
                    if (mTicketTypes.get(getAdapterPosition()).getCounter() >= getMaxTicketsAvailable(mTicketTypes.get(getAdapterPosition()))) {
                        incrementView.setEnabled(false);
                        incrementView.setAlpha(0.5f);
                    }
                    // After an increment from 0 or more the counter is always above zero, so minus
                    // becomes usable again.
                    if (mTicketTypes.get(getAdapterPosition()).getCounter() > 0) {
                        decrementView.setEnabled(true);
                        decrementView.setAlpha(1.0f);
                    }
                    ticketTypeClickListner.onIncrementClick(mTicketTypes.get(getAdapterPosition()), getAdapterPosition());
                    break;
                case R.id.decrement_view:
                    // The counter drops by one; reaching 0 greys out minus, which together with
                    // the zero check in bind keeps it from going negative.
                    mTicketTypes.get(getAdapterPosition()).setCounter(mTicketTypes.get(getAdapterPosition()).getCounter() - 1);
                    ticketCount.setText(String.format("%02d", mTicketTypes.get(getAdapterPosition()).getCounter()));
                    if (mTicketTypes.get(getAdapterPosition()).getCounter() == 0) {
                        decrementView.setEnabled(false);
                        decrementView.setAlpha(0.5f);
                    }
                    // After a decrement the counter sits below its previous value, so whenever it
                    // is within the maximum, plus is enabled again.
                    if(mTicketTypes.get(getAdapterPosition()).getCounter() <= getMaxTicketsAvailable(mTicketTypes.get(getAdapterPosition()) )){
                        incrementView.setEnabled(true);
                        incrementView.setAlpha(1.0f);
                    }
                    // The listener receives the ticket with its counter already updated.
                    ticketTypeClickListner.onDecrementClick(mTicketTypes.get(getAdapterPosition()), getAdapterPosition());
                    break;
                case R.id.ticket_info:
                    // An info click changes nothing locally; only the listener acts on it.
                    ticketTypeClickListner.onTicketInfoCliked(mTicketTypes.get(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }

        // Upper bound for the counter: 0 unless available, else the smaller of quantity left and purchase limit.
        private int getMaxTicketsAvailable(TicketType ticket) {
            int maxTicketsDesiredByDefault = 0;
            // For example, with availability "Available": 10 left and a limit of 4 gives 4; 2 left
            // and a limit of 4 gives 2; no amount left and a limit of 4 gives 4; 10 left and no
            // limit gives MAX_VALUE, because quantity left on its own never lowers the cap.
            if ("Available".equalsIgnoreCase(ticket.getAvailability())) {
                maxTicketsDesiredByDefault = MAX_TICKETS_TO_BY_DEFAULT;
                if (ticket.getQuantityLeft() == null) {
                    if (ticket.getMaxTicketsToPurchase() != null) {
                        maxTicketsDesiredByDefault = ticket.getMaxTicketsToPurchase();
                    }
                } else {
                    if (ticket.getMaxTicketsToPurchase() != null) {
                        maxTicketsDesiredByDefault = ticket.getQuantityLeft() > ticket.getMaxTicketsToPurchase() ? ticket.getMaxTicketsToPurchase() : ticket.getQuantityLeft();
                    }
                }
                if (maxTicketsDesiredByDefault > MAX_TICKETS_TO_BY_DEFAULT) {
                    maxTicketsDesiredByDefault = MAX_TICKETS_TO_BY_DEFAULT;
                }
            }
            return maxTicketsDesiredByDefault;
        }
    }

    /**
     * Each callback fires after the adapter has already changed the ticket and the row's views;
     * pos is the adapter position at the time of the click.
     */
    public interface TicketTypeClickListner {
        void onIncrementClick(TicketType ticket, int pos);

        void onDecrementClick(TicketType ticket, int pos);

        void onTicketInfoCliked(TicketType ticket, int pos);

    }
}
