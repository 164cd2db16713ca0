/*
 * Shows event search results as rows with name, date period, source name, thumbnail and tags, and
 * reports taps to the listener by adapter position. Each holder's bind reads the event at its
 * position and stores it in a field. setEventSourcePanel then reads that stored event to choose
 * which name to show, so it must run after the field is set.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;
import com.valvilor.src.utils.DateUtils;
import com.squareup.picasso.Picasso;

public class EventsSearchAdapter extends PaginatedAdapter<Event, PaginatedAdapter.AdapterListener> {
    private final Context context;

    public EventsSearchAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
        this.context = context;
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_search_events, parent, false);
        return new ItemVH(view);
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {
        @Bind(R.id.icon_iv)
        ImageView iconIv;

        @Bind(R.id.title)
        TextView titleTv;

        @Bind(R.id.time)
        TextView timeTv;

        @Bind(R.id.group_name)
        TextView groupNameTv;

        @Bind(R.id.tags_scroll_view)
        HorizontalTagsScrollView tagsScrollView;

        private Event event;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            event = getItem(position);

            titleTv.setText(event.getName());

            timeTv.setText(DateUtils.formatEventDatePeriod(event
            ));
            //Display where this event should show up and subscribe
            setEventSourcePanel();

            //Set Event Tumbnail Image
            Image image = event.getImage();
            if (image != null && !TextUtils.isEmpty(image.getValidUrl())) {
                Picasso.get()
                        .load(image.getValidUrl())
                        .centerCrop().fit()
                        .into(iconIv);
            } else {
                // Cancelling first stops a slower load started for an earlier event from replacing
                // the placeholder once this reused row shows an event without an image.
                Picasso.get().cancelRequest(iconIv);
                iconIv.setImageResource(R.drawable.placeholder_image);
            }

            // Visibility is set in both branches because the row may be reused from an event that
            // had tags.
            if (event.getTags().isEmpty()) {
                tagsScrollView.setVisibility(View.GONE);
            } else {
                tagsScrollView.setTags(event.getTags());
                tagsScrollView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * This methods sets the eventsourcepanel from where user have to get subscribed
         */
        private void setEventSourcePanel() {
            ValvilorList list = event.getList();
            String message = null;
            // Names are tried in a fixed order: the list, when it has both an id and a name;
            // otherwise the calendar's name; otherwise the guide's name. For example, a list that
            // has a name but an empty id is skipped, and the calendar name is shown.
            if (list != null && !TextUtils.isEmpty(list.getListId()) && !TextUtils.isEmpty(list.getName())) {
                message = list.getName();
            } else if ((event.getCalendar() != null && !TextUtils.isEmpty(event.getCalendar().getName()))) {
                message = event.getCalendar().getName();
            } else if (event.getGuide() != null && !TextUtils.isEmpty(event.getGuide().getName())) {
                message = event.getGuide().getName();
            }
            // When none of the three has a name, message stays null and the text view shows empty
            // text instead of keeping a reused row's old name.
            groupNameTv.setText(message);
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
