/*
 * Lists registered tickets in a RecyclerView, showing each ticket's name and a check box that
 * mirrors its checked flag, and passes row taps to a listener along with the position and the
 * ticket id. The adapter keeps its own list, which addItems replaces wholesale before redrawing.
 * The adapter never changes a ticket's checked flag itself; the box simply follows isChecked each
 * time a row is bound.
 */
package com.valvilor.src.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.RegisteredTicket;

import java.util.ArrayList;
import java.util.List;

public class TicketRegisterationAdapter extends RecyclerView.Adapter<TicketRegisterationAdapter.TicketRegisterationViewHolder> {

    private Context mContext;
    /**
     * Entries from the caller are copied into this list, so the caller can change its own list
     * afterwards without affecting the rows.
     */
    private List<RegisteredTicket> registeredTicketList = new ArrayList<>();

    private TicketRegisterationListerner ticketRegisterationListerner;

    public TicketRegisterationAdapter(Context context, TicketRegisterationListerner ticketRegisterationListerner) {
        mContext = context;
        this.ticketRegisterationListerner = ticketRegisterationListerner;
    }

    /**
     * This replaces the contents rather than appending: it clears, adds everything, and redraws
     * every row. A null argument throws from addAll.
     */
    public void addItems(List<RegisteredTicket> ticketTypes) {
        registeredTicketList.clear();
        registeredTicketList.addAll(ticketTypes);
        notifyDataSetChanged();
    }

    /**
     * No notify call happens here, so visible rows stay until the next notify or addItems.
     */
    public void clear() {
        registeredTicketList.clear();
    }

    @Override
    public TicketRegisterationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_ticket_registeration_item, parent, false);
        return new TicketRegisterationViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final TicketRegisterationViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return registeredTicketList.size();
    }

    public class TicketRegisterationViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ticket_registeration_view)
        LinearLayout ticketRegisterationView;

        @Bind(R.id.ticket_name)
        TextView ticketName;

        @Bind(R.id.check_box)
        CheckBox checkBox;

        public TicketRegisterationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final int position) {
            ticketName.setText(registeredTicketList.get(position).getName());
            // A new listener is set on every bind because holders are recycled. It captures this
            // bind's position and reads the ticket id only when clicked.
            ticketRegisterationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ticketRegisterationListerner.onRegisterationClicked(position, registeredTicketList.get(position).getId());
                }
            });

            // Both branches are needed, because a recycled holder may still show the previous
            // row's checked state.
            if(registeredTicketList.get(position).isChecked()){
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }

        }
    }

    /**
     * pos is the position captured at bind time, and id is that ticket's id at click time.
     */
    public interface TicketRegisterationListerner {
        void onRegisterationClicked(int pos, String id);
    }
}
