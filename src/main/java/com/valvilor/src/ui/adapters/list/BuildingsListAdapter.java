/*
 * Shows buildings in a RecyclerView, each row rendered by VHBuilding with distance, image, status
 * and tags, and can hold a search header, VHSearch, that forwards typing, focus and clear actions
 * to callbacks given to the constructor. Callers fill the list through addAll and empty it through
 * clear, and each mutation notifies only the changed range. setUserLocation must be called before
 * rows bind for distances to be measured from the user; until then rows print each building's
 * stored distance.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Building;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;
import com.valvilor.src.utils.SkinUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BuildingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Multiplying metres by this factor gives miles; 1609.34 m times it is about 1.00.
     */
    public static final float METER_TO_MILE = 0.000621371f;

    private final LayoutInflater inflater;

    private final Context context;
    private OnItemClickListener onItemClickListener;

    private List<Building> items = new ArrayList<>();
    private TextWatcher textWatcher;
    private OnSearchFocusedListener onSearchFocusedListener;
    private VHSearch searchVH;
    private Location userLocation;

    /**
     * Created on the constructing thread, so the delayed search focus runs on that thread's
     * looper.
     */
    private Handler handler;
    /**
     * When true, the next bind of the search holder posts showSearch once and resets the flag.
     */
    private boolean requestSearch;

    public BuildingsListAdapter(Context context, OnItemClickListener onItemClickListener, TextWatcher textWatcher, OnSearchFocusedListener onSearchFocusedListener){
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.textWatcher = textWatcher;
        this.onSearchFocusedListener = onSearchFocusedListener;
        inflater = LayoutInflater.from(context);

        handler = new Handler();
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * Returns an empty string until a search holder has been created, so callers never get null
     * from this method.
     */
    public String getQuery(){
        return searchVH == null ? "" : searchVH.getQuery();
    }

    private void postShowSearch(){
        // The 100 ms delay lets the bind finish before focus and keyboard are requested; searchVH
        // is set in onCreateViewHolder before any search bind can reach this call.
        handler.postDelayed( () -> {
            searchVH.showSearch();
        }, 100);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The header type gets a search holder kept in searchVH so getQuery and postShowSearch can
        // reach it; the item type gets a new building holder each time.
        switch (viewType){
            case TYPE_HEADER:
                View searchView = inflater.inflate(R.layout.building_search, parent, false);
                searchVH = new VHSearch(context, searchView, textWatcher, onSearchFocusedListener);
                viewHolder = searchVH;
                break;
            case TYPE_ITEM:
                View buildingView = inflater.inflate(R.layout.item_building, parent, false);
                viewHolder = new VHBuilding(context, buildingView, onItemClickListener);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class rather than by view type; a building row reads the item
        // at the same position, and the search holder only reacts to a pending search request.
        if (holder instanceof VHBuilding) {
            ((VHBuilding) holder).bind(items.get(position), userLocation);
        } else if (holder instanceof VHSearch){
            if (requestSearch){
                requestSearch = false;
                postShowSearch();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_ITEM, so positions index items directly and getItemCount
        // equals the list size with no header slot.
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear(){
        final int previousSize = items.size();
        items.clear();

        // TYPE_HEADER is 0, so the removed range starts at position 0 and spans every former item;
        // with an empty list the count is 0 and nothing changes on screen.
        notifyItemRangeRemoved(TYPE_HEADER, previousSize);
    }

    public void addAll(Collection<Building> locationsSearchList){
        final int previousSize = items.size();
        items.addAll(locationsSearchList);

        // Only the appended range is announced: adding 3 buildings to 5 notifies an insertion at 5
        // with count 3, leaving existing rows untouched.
        notifyItemRangeInserted(previousSize, locationsSearchList.size());
    }

    public static class VHBuilding extends RecyclerView.ViewHolder{

        @Bind(R.id.distanceTv)
        TextView distanceTv;

        @Bind(R.id.nameTv)
        TextView nameTv;

        @Bind(R.id.addressTv)
        TextView addressTv;

        @Bind(R.id.statusTv)
        TextView statusTv;

        @Bind(R.id.building_icon)
        RoundedImageView buildingImage;

        @Bind(R.id.tagView)
        HorizontalTagsScrollView tagView;

        /**
         * Read from resources in the constructor, unlike closedStatusColor, which the view binder
         * fills.
         */
        int openStatusColor;
        @BindColor(R.color.explore_buildings_status_closed)
        int closedStatusColor;

        private final Context context;

        private final View itemView;
        private OnItemClickListener onItemClickListener;

        public VHBuilding(Context context, View itemView, OnItemClickListener onItemClickListener){
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            this.onItemClickListener = onItemClickListener;

            ButterKnife.bind(this, itemView);

            openStatusColor = context.getResources().getColor(R.color.valvilor_new_app_green);
        }

        public void bind(Building buildingItem, Location userLocation){

            // With a user location the distance is measured on the spot in metres and converted,
            // so 2414 m becomes 1.49999 and prints as 1.50mi. Without one, the stored distance is
            // printed as it is, with no conversion.
            if (userLocation != null){
                float[] results = new float[1];
                Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(),
                        buildingItem.getLocation().latitude, buildingItem.getLocation().longitude,
                        results);
                // String.format follows the default locale, which may use a comma as decimal
                // separator; the replace forces a dot.
                distanceTv.setText(String.format("%.02fmi", results[0] * METER_TO_MILE).replace(',', '.'));
            } else {
                distanceTv.setText(String.format("%.02fmi", buildingItem.getDistance()).replace(',', '.'));
            }

            // Falls back to the bundled icon, centered and tinted with the primary skin color,
            // when the building asks for it, has no image, or has an empty thumbnail URL.
            if (buildingItem.isUseDefaultImage() || buildingItem.getImage() == null
                    || TextUtils.isEmpty(buildingItem.getImage().getThumb())){
                buildingImage.setImageResource(R.drawable.ic_deafult_building);
                buildingImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                SkinUtil.applyBackgroundTintTheme(buildingImage, SkinUtil.PRIMARY);
            } else {
                buildingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Remote thumbnails are decoded at 35 by 35 pixels and cropped to fill; once
                // loaded, the view's color filter is cleared.
                Picasso.get().load(buildingItem.getImage().getThumb())
                        .resize(35, 35)
                        .centerCrop()
                        .into(buildingImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                buildingImage.clearColorFilter();
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
            }

            nameTv.setText(buildingItem.getName());
            addressTv.setText(buildingItem.getAddress());

            String status = buildingItem.getStatus();
            // A status of exactly "close" shows the localized closed label; any other value is
            // shown as given.
            statusTv.setText("close".equals(status) ? context.getString(R.string.building_closed) : status);

            // Only the exact string "open" gets the open color; every other status, null included,
            // uses the closed color.
            int statusTextColor = "open".equals(status) ? openStatusColor : closedStatusColor;

            statusTv.setTextColor(statusTextColor);

            /* Tags */
            tagView.setTags(buildingItem.getTags());

            // The listener is replaced on every bind so a recycled row reports the building it
            // currently shows.
            itemView.setOnClickListener( (v) -> {
                onItemClickListener.onItemClick(buildingItem);
            });
        }
    }


    public static class VHSearch extends RecyclerView.ViewHolder {

        @Bind(R.id.searchField)
        EditText searchField;

        private final Context context;

        public VHSearch(Context context, View itemView, TextWatcher textWatcher, OnSearchFocusedListener onSearchFocusedListener){
            super(itemView);
            this.context = context;

            ButterKnife.bind(this, itemView);

            // Text changes go straight to the caller's watcher; gaining focus notifies
            // onSearchFocus, while losing it does nothing.
            searchField.addTextChangedListener(textWatcher);
            searchField.setOnFocusChangeListener((v, hasFocus) ->{
                if (hasFocus){
                    onSearchFocusedListener.onSearchFocus();
                }
            });

            // On the keyboard's search action the soft keyboard is hidden; returning false leaves
            // the action unconsumed so default editor handling still runs.
            searchField.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                }
                return false;
            });
        }

        @OnClick(R.id.clearSearchBtn)
        void onClearBtnClick(){
            searchField.getText().clear();
        }

        public String getQuery(){
            return searchField.getText().toString();
        }

        /**
         * Focus is requested before the keyboard is shown, and SHOW_FORCED keeps the keyboard up
         * until it is explicitly hidden.
         */
        public void showSearch(){
            searchField.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchField, InputMethodManager.SHOW_FORCED);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(Building item);
    }

    public interface OnSearchFocusedListener{
        void onSearchFocus();
    }

}
