/*
 * Shows calendar search results as rows with name, subscription state and tags, and reports taps
 * to the listener by adapter position. Rows come from the paginated base's items. updateItem lets
 * callers push a changed calendar so that only its row is redrawn.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;

public class CalendarsSearchAdapter extends PaginatedAdapter<Calendar, PaginatedAdapter.AdapterListener> {
    /**
     * Kept so that binding a row can read the subscribed and not-subscribed strings.
     */
    private final Context context;

    public CalendarsSearchAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
        this.context = context;
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_search_calendars, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void updateItem(Calendar calendar) {
        for (int i = 0; i < items.size(); i++) {
            // Entries match by id rather than by object identity; TextUtils.equals treats two null
            // ids as equal and a null id against a non-null one as different.
            if (TextUtils.equals(items.get(i).getId(), calendar.getId())) {
                items.set(i, calendar);
                notifyItemChanged(i);
                // Stops at the first match, so only one entry is replaced and redrawn; when no id
                // matches, the list and the rows stay unchanged.
                break;
            }
        }
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {
        @Bind(R.id.title)
        TextView titleTv;

        @Bind(R.id.status)
        TextView statusTv;

        @Bind(R.id.tags_scroll_view)
        HorizontalTagsScrollView tagsScrollView;

        private Calendar calendar;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            calendar = getItem(position);

            titleTv.setText(calendar.getName());

            statusTv.setText(calendar.isSubscribed() ? context.getString(R.string.subscribed) : context.getString(R.string.not_subscribed));

            // Visibility is set in both branches because a reused row may still show the previous
            // calendar's tags or have its strip hidden.
            if (calendar.getTags().isEmpty()) {
                tagsScrollView.setVisibility(View.GONE);
            } else {
                tagsScrollView.setTags(calendar.getTags());
                tagsScrollView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
