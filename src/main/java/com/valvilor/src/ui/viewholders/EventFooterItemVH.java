/*
 * Holder for a footer row that shows the count from a FooterItem and a view-all link. The link and
 * the divider are tinted with the primary app color. bind stores the item, and a click anywhere on
 * the row passes that item's header date to the FooterListener, so bind must run before any click.
 */
package com.valvilor.src.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.adapters.list.EventsPaginatedAdapter;

import java.util.Date;

public class EventFooterItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by bind and read by onClick; it stays null until the first bind.
     */
    private EventsPaginatedAdapter.FooterItem footerItem;

    public EventFooterItemVH(View itemView, FooterListener footerListener) {
        super(itemView);
        this.footerListener = footerListener;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    public void bind(EventsPaginatedAdapter.FooterItem footerItem) {

        this.footerItem = footerItem;
        // The count from getCountsByDate fills the string resource's placeholder, so a count of 3
        // is formatted into that text as 3.
        String eventCountHeader = itemView.getContext().getString(
                R.string.list_item_agenda_events_deleted_count, footerItem.getCountsByDate().getCount());
        int colorAgendaColor = ColorsPicker.getInstance().getPrimaryAppColor();
        eventDeletedCountView.setText(eventCountHeader);
        viewAllEvents.setTextColor(colorAgendaColor);
        verticalDivider.setBackgroundColor(colorAgendaColor);
    }

    @Override
    public void onClick(View v) {
        // There is no null check here, so the constructor must receive a non-null listener.
        this.footerListener.onFooterClick(footerItem.getHeaderDate());
    }

    public interface FooterListener {

        /**
         * On footer click
         *
         * @param headerDate clicked footer date
         */
        void onFooterClick(Date headerDate);

    }

    private final FooterListener footerListener;

    @Bind(R.id.events_deleted_count)
    TextView eventDeletedCountView;

    @Bind(R.id.view_all_deleted_events)
    TextView viewAllEvents;

    @Bind(R.id.footer_event_divider)
    ImageView verticalDivider;
}
