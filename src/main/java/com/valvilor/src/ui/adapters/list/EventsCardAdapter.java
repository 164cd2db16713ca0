/*
 * Feeds event cards into a paged list built on PaginatedAdapter, and uses that class's items list,
 * context and listener. Each row is a SchoolEventCardView wrapped by ItemVH, which fills the card
 * from the event at its position. ItemVH sends card, action button and attendee icon clicks back
 * to the listener as that position. attendItem and updateAttendItem change one stored event and
 * redraw only that row.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.ui.views.SchoolEventCardView;
import com.valvilor.src.utils.DateUtils;

import java.text.DecimalFormat;

public class EventsCardAdapter extends PaginatedAdapter<Event, EventsCardAdapter.AdapterListener>{

    public EventsCardAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    /**
     * Marks the stored event itself as attended, so the card shows the attending state when it is
     * bound again.
     */
    public void attendItem(int position) {
        items.get(position).setAttending(true);
        notifyItemChanged(position);
    }

    public void updateAttendItem(int position, Event event) {
        items.set(position, event);
        notifyItemChanged(position);
    }

    @Override
    public void clear() {
        // Every row is redrawn after the base clear runs.
        super.clear();
        notifyDataSetChanged();
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = new SchoolEventCardView(context);
        return new ItemVH(view);
    }

    class ItemVH extends BindableViewHolder implements SchoolEventCardView.ClickListener{
        private Event event;
        private SchoolEventCardView eventCardView;
        /**
         * Position saved at bind time. Clicks report this value, which stays as last bound until
         * the holder is bound again.
         */
        private int position;

        public ItemVH(View itemView) {
            super(itemView);
            this.eventCardView = (SchoolEventCardView) itemView;
            eventCardView.setClickListener(this);
        }

        @Override
        public void bind(int position) {
            this.event = items.get(position);
            this.position = position;
            eventCardView.setLabel(getLabel());
            eventCardView.setTitle(event.getName());
            eventCardView.setLocation(getLocation());
            eventCardView.setDate(DateUtils.formatEventDatePeriod(event));
            eventCardView.setActionBtnText(getBtnTitle());
            eventCardView.highlightActionBtn(!event.isAttending());
            eventCardView.setActionBtnbackground(event.isAttending());
            eventCardView.highlightTitle(event.isRecommended());
            eventCardView.setPicture(event.getImage());
            eventCardView.setFaceIcons(event.getDisplayedAttendeesUsers());
            eventCardView.setAllFacesCount(event.getAttendantsCount());
        }

        /**
         * The list name wins over the calendar name. With neither name set, the label is empty.
         */
        private String getLabel(){
            if (event.getList() != null && !TextUtils.isEmpty(event.getList().getName())) {
                return event.getList().getName();
            } else if (event.getCalendar() != null && !TextUtils.isEmpty(event.getCalendar().getName())) {
                return event.getCalendar().getName();
            } else {
                return "";
            }
        }

        /**
         * Attending takes precedence over ticket pricing. For a ticket event the minimum price is
         * formatted with two decimals, so 12.5 gives the "from" string followed by " $12.50",
         * while 0 gives the free event text instead.
         */
        private String getBtnTitle(){
            String defaultTitle;
            if (event.isAttending()) {
                defaultTitle = context.getString(R.string.attending);
            } else if (event.isTicketEvent()){
                defaultTitle = context.getString(R.string.from);
                double price = event.getTicketMinPrice();
                // Replacing the comma keeps a dot as the decimal mark in locales where
                // DecimalFormat writes a comma, which also lets the zero check match "0.00".
                String parsedPrice = new DecimalFormat("0.00").format(price).replace(",", ".");
                if (parsedPrice.equalsIgnoreCase("0.00")) {
                    defaultTitle = context.getString(R.string.register_free_event);
                }else {
                    defaultTitle += " $" + parsedPrice;
                }
            } else {
                defaultTitle = context.getString(R.string.attend);
            }

            return defaultTitle;
        }

        /**
         * Joins place and room as "Place, Room" when both are set. With no place name, the room
         * name is returned as it is.
         */
        private String getLocation(){
            String location;
            Place place = event.getPlace();
            String placeName = place.getName();
            String roomName = place.getRoomName();

            if (!TextUtils.isEmpty(placeName)) {
                if (!TextUtils.isEmpty(roomName)){
                    location = placeName+", "+roomName;
                } else {
                    location = placeName;
                }
            } else {
                location = roomName;
            }

            return location;
        }

        @Override
        public void onUserIconClick(Subscriber attendee) {
            // The tapped attendee is not passed on; the listener gets only the row position.
            adapterListener.onItemUserIconClick(position);
        }

        @Override
        public void onCardClick() {
            adapterListener.onItemSelect(position);
        }

        @Override
        public void onActionBtnClick() {
            adapterListener.onItemActionBtnClick(position);
        }
    }

    public interface AdapterListener extends PaginatedAdapter.AdapterListener{
        void onItemActionBtnClick(int position);
        void onItemUserIconClick(int position);
    }
}
