/*
 * Lists paginated search results that mix directories and profiles, plus a trailing loading row,
 * using three view types. getItemViewType picks the type from the item's type string,
 * onCreateViewHolder inflates a layout per type, and onBindViewHolder fills the row or, for the
 * loading row, asks the listener for the next page. Both item holders send taps to the listener
 * with their adapter position.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.ProfilePage;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;
import com.squareup.picasso.Picasso;

public class ProfileDirectorySearchAdapter extends PaginatedAdapter<ProfilePage, PaginatedAdapter.AdapterListener> {
    /**
     * Compared exactly and case-sensitively against each item's type; any other value, including
     * null, makes the item a profile row.
     */
    public static final String TYPE_DIRECTORY_STRING = "Directory";
    private static final int TYPE_DIRECTORY = 0;
    private static final int TYPE_PROFILE = 1;
    private static final int TYPE_LOADING = 2;
    private final Context context;

    public ProfileDirectorySearchAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
        this.context = context;
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last item is the loading row; with three items, positions 0 to
        // 2 map to items and position 3 maps to TYPE_LOADING.
        return position == items.size()
                ? TYPE_LOADING
                : TextUtils.equals(items.get(position).getType(), TYPE_DIRECTORY_STRING)
                ? TYPE_DIRECTORY
                : TYPE_PROFILE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_DIRECTORY) {
            View itemView = inflater.inflate(R.layout.list_item_search_directories, parent, false);
            viewHolder = new DirectoryVH(itemView);
        } else if (viewType == TYPE_PROFILE) {
            View itemView = inflater.inflate(R.layout.list_item_search_profiles, parent, false);
            viewHolder = new ProfileVH(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.layout_loading, parent, false);
            // The loading row needs no bound views, so an empty anonymous holder is enough.
            viewHolder = new RecyclerView.ViewHolder(itemView) {
            };
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's view type, which matches the type getItemViewType returned for
        // the layout it was created with, so each cast below fits.
        switch (holder.getItemViewType()) {
            case TYPE_DIRECTORY:
                DirectoryVH directoryVH = (DirectoryVH) holder;
                ProfilePage directory = getItem(position);
                directoryVH.titleTv.setText(directory.getTitle());
                break;
            case TYPE_PROFILE:
                ProfileVH profileVH = (ProfileVH) holder;
                ProfilePage profileSearch = getItem(position);
                profileVH.titleTv.setText(profileSearch.getTitle());
                profileVH.descriptionTv.setText(profileSearch.getSubText());
                // The image is requested on every bind, so a recycled row's icon is taken over by
                // the new profile's request.
                Picasso.get()
                        .load(profileSearch.getImage())
                        .centerCrop()
                        .fit()
                        .into(profileVH.iconIv);
                // Hides the tags view for an empty list; otherwise the tags are set before showing
                // it. getTags must not return null here.
                if (profileSearch.getTags().isEmpty()) {
                    profileVH.tagsScrollView.setVisibility(View.GONE);
                } else {
                    profileVH.tagsScrollView.setTags(profileSearch.getTags());
                    profileVH.tagsScrollView.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_LOADING:
                // Each time the loading row is bound it requests the page after the current one,
                // e.g. page 3 when the current page is 2.
                adapterListener.onLoadMore(paginationData.getCurrentPage() + 1);
                break;
        }
    }

    class DirectoryVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.icon_iv) ImageView iconIv;
        @Bind(R.id.title) TextView titleTv;

        DirectoryVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }

    class ProfileVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.icon_iv)
        ImageView iconIv;
        @Bind(R.id.title)
        TextView titleTv;
        @Bind(R.id.description)
        TextView descriptionTv;
        @Bind(R.id.tags_scroll_view)
        HorizontalTagsScrollView tagsScrollView;

        ProfileVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
