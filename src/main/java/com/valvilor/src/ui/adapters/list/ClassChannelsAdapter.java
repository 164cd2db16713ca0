/*
 * Lists class channels in a RecyclerView as a flat mix of header rows and Event rows, followed by
 * one extra loading row at the end. Each position's view type comes from the class of its element
 * in allItems: an Event becomes a discussion row, and any other object becomes a header showing
 * its toString(). Pages are appended through addAll, which reads paginationData to decide whether
 * to start over. When the loading row is bound and the listener reports that more can be loaded,
 * the row is shown and onLoadMore is called, so scrolling to the bottom requests the next page.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.ui.views.skinable.SkinableFrameLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ClassChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 2;

    private final Context context;
    private PaginationData paginationData;
    private LayoutInflater inflater;
    /**
     * Holds headers and Event objects in display order; each element's type, not its position,
     * decides the row layout.
     */
    private List<Object> allItems = new ArrayList<>();

    private ItemClickListener itemClickListener = null;

    public ClassChannelsAdapter(Context context, ItemClickListener adapterListener) {
        this.context = context;
        this.itemClickListener = adapterListener;
        inflater = LayoutInflater.from(context);
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    public void addAll(List<Object> itemList) {
        // Page 1 replaces the list and later pages append. Example: page 1 with 10 items and then
        // page 2 with 5 give 15 items. setPaginationData must be called before the first addAll.
        if (paginationData.getCurrentPage() == 1)
            allItems.clear();
        allItems.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.list_item_class_header, parent, false);
                holder = new HeaderHolder(headerView);
                break;
            case TYPE_ITEM:
                View view = inflater.inflate(R.layout.list_item_your_discussion, parent, false);
                holder = new ViewHolder(view);
                break;
            // This branch covers TYPE_LOADING. Its holder is an empty anonymous subclass because
            // the loading view needs no fields.
            default:
                View footerView = inflater.inflate(R.layout.layout_loading, parent, false);
                holder = new RecyclerView.ViewHolder(footerView) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = ((HeaderHolder) holder);
            headerHolder.bind(position);
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = ((ViewHolder) holder);
            viewHolder.bind(position);
        } else {
            // Binding this row triggers paging. With at least one item and canLoadMore true, the
            // spinner is shown and the next page is requested; on an empty list or when no more
            // pages remain, the row is hidden.
            if (allItems != null && allItems.size() > 0 && itemClickListener.canLoadMore()) {
                holder.itemView.setVisibility(View.VISIBLE);
                itemClickListener.onLoadMore();
            } else {
                //set hidden
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the loading row, so an empty list still reports 1 row.
        return allItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end map to the loading row. Example: with 4 items, position 4
        // is TYPE_LOADING.
        if (position >= allItems.size()) {
            return TYPE_LOADING;
        } else
            return allItems.get(position) instanceof Event ? TYPE_ITEM : TYPE_HEADER;
    }

    public Object getItem(int position) {
        // Returns null for the loading row's position instead of throwing.
        if (position >= allItems.size()) {
            return null;
        }
        else
            return allItems.get(position);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.class_header)
        TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            header.setText(getItem(position).toString());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Both typefaces are fetched once per holder and reused on every bind.
         */
        private Typeface typeface_unread,typeface_read;
        @Bind(R.id.your_discussion_icon)
        ImageView icon;
        @Bind(R.id.your_discussion_title)
        TextView title;
        @Bind(R.id.your_discussion_container)
        LinearLayout container;

        @Bind(R.id.unread_container)
        SkinableFrameLayout unreadCountContainer;
        @Bind(R.id.unread_count)
        TextView unreadCountView;

        Event event;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            typeface_unread = FontsFactory.getInstance().get(R.string.font_roboto_medium);
            typeface_read = FontsFactory.getInstance().get(R.string.font_roboto_regular);
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(event);
        }

        public void bind(int position) {
            event = (Event) getItem(position);
            title.setText(event.getName());
            // Picasso loads the icon asynchronously. A new load into the same ImageView replaces
            // that view's earlier request, so a recycled holder does not show the previous icon
            // once it loads.
            Picasso.get().load(event.getIcons().getPngIcon()).into(icon);
            // The title uses the regular font when both unread counts are zero or less, and the
            // medium font with a different fixed color when either count is positive.
            if(event.getUnreadPostCount()<=0 && event.getUnreadMentionCount()<=0){
                title.setTypeface(typeface_read);
                title.setTextColor(Color.parseColor("#828282"));
            }else {
                title.setTextColor(Color.parseColor("#2e3833"));
                title.setTypeface(typeface_unread);
            }
            // The badge shows only the mention count; unread posts alone change the title style
            // but show no badge.
            if (event.getUnreadMentionCount() > 0) {
                unreadCountContainer.setVisibility(View.VISIBLE);
                unreadCountView.setText(String.valueOf(event.getUnreadMentionCount()));
            } else {
                unreadCountContainer.setVisibility(View.GONE);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(Event event);

        void onLoadMore();

        boolean canLoadMore();
    }
}
