/*
 * Feeds a paginated list of guides (Orientation items) into a RecyclerView, with an optional
 * find-guide row at the top and a loading row at the end that requests the next page when bound.
 * fromFindGuide, set through setSource, decides whether position 0 is the find-guide row and
 * whether addAll inserts a placeholder item to back it. Together with mtype, set through setType,
 * it also decides whether the delete icon shows. Clicks go to the adapter listener: guide rows
 * report position, view and parent; the find-guide row reports its position; and the delete icon
 * calls onRemoveGuideClicked. setSource needs to be called before the first addAll, because the
 * placeholder is inserted only when the list starts empty.
 */
package com.valvilor.src.ui.adapters.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyGuideModuleAdapter extends PaginatedAdapter<Orientation, MyGuideModuleAdapter.AdapterListener> {

    private boolean fromFindGuide;
    private static final String MY_GUIDE = "my_guide";
    private static final String ALL_GUIDE = "all_guide";
    private String mtype = MY_GUIDE;
    /**
     * View type of the find-guide row, compared alongside the TYPE_ITEM and TYPE_LOADING values.
     */
    public static final int TYPE_FIND_GUIDE = 2;

    public MyGuideModuleAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener, true);
    }

    public interface AdapterListener extends PaginatedAdapter.AdapterListener {
        void onRemoveGuideClicked(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_FIND_GUIDE is the first row when not opened from find guide, TYPE_ITEM is a guide
        // row, and TYPE_LOADING is the loading row past the last item.
        return position == 0 && !fromFindGuide
                ? TYPE_FIND_GUIDE
                : position < items.size() ? TYPE_ITEM : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM) {
            holder = createItemViewHolder(parent);
        } else if (viewType == TYPE_FIND_GUIDE) {
            View view = inflater.inflate(R.layout.item_find_guide, parent, false);
            holder = new FindGuideItemHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_loading, parent, false);
            holder = new RecyclerView.ViewHolder(view) {
            };
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            ((BindableViewHolder) holder).bind(position);
        } else if (type == TYPE_LOADING) {
            // Binding the loading row asks for the next page, so scrolling to the end drives
            // pagination; with current page 2 it requests page 3.
            adapterListener.onLoadMore(paginationData.getCurrentPage() + 1);
        }
    }

    @Override
    public void addAll(List<? extends Orientation> events) {
        // For horizontal lists, loading page 1 replaces the existing items instead of appending to
        // them.
        if (isHorizontal && page == 1) items.clear();
        // Taken before appending and before the placeholder is added, so it is 0 only when nothing
        // was loaded yet.
        int oldSize = items.size();
        items.addAll(events);

        // Placeholder entry backing the find-guide row at position 0
        if (!fromFindGuide && oldSize == 0) {
            Orientation dummy = new Orientation();
            items.add(0, dummy);
        }

        // Once earlier items exist and the list reaches the total entry count, the loading row at
        // the old end is reported removed before the full refresh. For example, with a total of 20
        // and 10 items already loaded, a page of 10 brings the size to 20 and position 10 is
        // reported removed.
        if (oldSize != 0 && items.size() >= +paginationData.getTotalEntries()) {
            notifyItemRemoved(oldSize);
        }

        notifyDataSetChanged();
    }

    @Override
    public PaginatedAdapter<Orientation, AdapterListener>.BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_module_guide, parent, false);
        // The parent is kept so that row clicks can pass it to onItemSelect.
        return new ItemVH(view, parent);
    }

    class FindGuideItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FindGuideItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The find-guide row reports only its position, through the single-argument
            // onItemSelect.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }

    public void setSource(boolean fromFindGuide) {
        this.fromFindGuide = fromFindGuide;
    }

    public void setType(String type) { mtype = type; }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {
        @Bind(R.id.guide_picture) ImageView guidePic;
        @Bind(R.id.guide_name) TextView guideName;
        @Bind(R.id.guide_time) TextView guideTime;
        @Bind(R.id.delete_icon) ImageView guideDeleteIv;

        private Orientation orientation;
        private ViewGroup mParent;

        public ItemVH(View itemView, ViewGroup parent) {
            super(itemView);
            mParent = parent;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            orientation = getItem(position);

            Image image = orientation.getImage();

            // Without a usable URL, the pending load is cancelled and the picture cleared, so a
            // recycled holder does not show another guide's image.
            if (image != null && !TextUtils.isEmpty(image.getValidUrl())) {
                Picasso
                        .get()
                        .load(image.getValidUrl())
                        .resizeDimen(R.dimen.guide_image_width, R.dimen.guide_image_height)
                        .centerCrop()
                        .into(guidePic);
            } else {
                Picasso.get().cancelRequest(guidePic);
                guidePic.setImageDrawable(null);
            }

            String startDateFormatted = null;
            if(!TextUtils.isEmpty(orientation.getDisplayDate())) {
                startDateFormatted = formatGuideDate(orientation.getDisplayDate());
            }

            String endDateFormatted = null;
            // Guides marked forever get no end date.
            if(!orientation.isForever()) {
                endDateFormatted = formatGuideDate(orientation.getEndDate());
            }

            // Both dates show as "start - end". With no start, only the end shows. With no end,
            // only the start shows, and it may be null, which leaves the text empty.
            if(endDateFormatted != null) {
                guideTime.setText(startDateFormatted == null ? endDateFormatted : startDateFormatted + " - " + endDateFormatted);
            } else {
                guideTime.setText(startDateFormatted);
            }
            guideName.setText(orientation.getName());

            // The delete icon shows only for the MY_GUIDE type when opened from find guide; every
            // other combination hides it without keeping its space.
            if (mtype.equals(MY_GUIDE) && fromFindGuide) guideDeleteIv.setVisibility(View.VISIBLE);
            else guideDeleteIv.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the holder has no current position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            adapterListener.onItemSelect(getAdapterPosition(), v, mParent);
        }

        @OnClick(R.id.delete_icon)
        public void deleteGuide() {
            adapterListener.onRemoveGuideClicked(getAdapterPosition());
        }
    }

    private String formatGuideDate(String date) {
        // Parses a "yyyy-MM-dd" string and reformats it as abbreviated month, day and year in the
        // default locale. A parse failure prints the stack trace and returns an empty string,
        // which is then shown in place of that date.
        SimpleDateFormat sessionFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date sessionDate;
        try {
            sessionDate = sessionFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        SimpleDateFormat startDateFormat = new SimpleDateFormat("MMM d, yyyy");

        return startDateFormat.format(sessionDate);
    }
}
