/*
 * Shows events as cards in a paginated RecyclerView; each card is an UpcomingEventCardView built
 * in code and filled by the holder's bind. bind stores the event and its position, then sets the
 * label, title, location, date period and picture. attendItem marks the stored event as attending
 * and updateAttendItem replaces it, each refreshing only that row. Card and view-detail clicks
 * report the position saved at the last bind, while user icon and action button clicks do nothing
 * here.
 */
package com.valvilor.src.ui.adapters.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.UpcomingEventCardView;
import com.valvilor.src.utils.DateUtils;

public class UpcomingEventsCardAdapter extends PaginatedAdapter<Event, PaginatedAdapter.AdapterListener> {

    public UpcomingEventsCardAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener, true);
    }

    public void attendItem(int position) {
        // The event object is changed in place, so any other holder of the same object sees it as
        // attending.
        Event event = items.get(position);
        event.setAttending(true);
        notifyItemChanged(position);
    }

    public void updateAttendItem(int position, Event event) {
        items.set(position, event);
        notifyItemChanged(position);
    }

    @Override
    public PaginatedAdapter<Event, AdapterListener>.BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = new UpcomingEventCardView(context);
        return new ItemVH(view);
    }

    class ItemVH extends BindableViewHolder implements UpcomingEventCardView.ClickListener {

        private UpcomingEventCardView upcomingEventCardView;
        private Event event;
        /**
         * Saved at bind time; the click callbacks report this value rather than asking for the
         * adapter position.
         */
        private int position;

        public ItemVH(View itemView) {
            super(itemView);
            upcomingEventCardView = (UpcomingEventCardView) itemView;
            upcomingEventCardView.setClickListener(this);
        }

        @Override
        public void bind(int position) {
            event = items.get(position);
            this.position = position;

            upcomingEventCardView.setLabel(getLabel());
            upcomingEventCardView.setTitle(event.getName());
            upcomingEventCardView.setLocation(getLocation());
            upcomingEventCardView.setDate(DateUtils.formatEventDatePeriod(event));
            upcomingEventCardView.setPicture(event.getImage());
        }

        private String getLabel() {
            // The label falls back from the list name to the calendar name, then to an empty
            // string.
            if (event.getList() != null && !TextUtils.isEmpty(event.getList().getName())) {
                return event.getList().getName();
            } else if (event.getCalendar() != null && !TextUtils.isEmpty(event.getCalendar().getName())) {
                return event.getCalendar().getName();
            }

            return "";
        }

        private String getLocation() {
            Place place = event.getPlace();

            String placeName = place.getName();
            String placeRoomName = place.getRoomName();

            // Gives "name, room" when both are present, the name alone when there is no room, and
            // the room name alone (possibly empty) when there is no name; for example "Hall A" and
            // "Room 2" give "Hall A, Room 2".
            if (!TextUtils.isEmpty(placeName)) {
                if (!TextUtils.isEmpty(placeRoomName)) {
                    placeName += ", " + placeRoomName;
                }
            } else {
                placeName = placeRoomName;
            }

            return placeName;
        }

        @Override
        public void onUserIconClick(Subscriber attendee) {

        }

        @Override
        public void onCardClick() {
            adapterListener.onItemSelect(position);
        }

        @Override
        public void onActionBtnClick() {

        }

        @Override
        public void onViewDetailClick() {
            adapterListener.onItemSelect(position);
        }
    }
}
