/*
 * Shows a single-choice list of titles with optional subtitles. The selected position is marked
 * with a check mark, a medium font and the skin's primary colour. setItems copies the titles, the
 * subtitles and the selected index and redraws everything, while clear empties the titles and
 * selects nothing. Each holder stores the position it was bound to and reports it to
 * AdapterListener when its main panel is tapped.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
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
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class StringsAndSubStringsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final AdapterListener adapterListener;
    /**
     * Kept so that bind can load fonts, strings and colours.
     */
    private Context mContext;
    private List<String> items = new ArrayList<>();
    /**
     * Read at the same position as items, so it needs at least as many entries as there are
     * titles.
     */
    private List<String> subItems = new ArrayList<>();

    private final int itemLayoutId;
    /**
     * Set to -1 by clear, which no position equals, so no row is marked.
     */
    private int selected;

    public StringsAndSubStringsItemAdapter(Context context, AdapterListener adapterListener) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.adapterListener = adapterListener;
        this.itemLayoutId = R.layout.item_string_substring_dialog_list;
    }

    public StringsAndSubStringsItemAdapter(Context context, AdapterListener adapterListener, int itemLayoutId) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.adapterListener = adapterListener;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Null lists count as empty, and both lists are copied, so the caller may reuse its own lists.
     */
    public void setItems(List<String> items, List<String> subItems, int selected) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        this.subItems.clear();
        if (subItems != null) {
            this.subItems.addAll(subItems);
        }

        this.selected = selected;

        notifyDataSetChanged();
    }


    public void clear() {
        // Leaves subItems as it is; the next setItems replaces it.
        items.clear();
        selected = -1;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayoutId, parent, false);

        // An anonymous subclass of ItemVH; ButterKnife finds ItemVH's binder through the
        // superclass.
        return new ItemVH(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title = items.get(position);
        String subTitle = subItems.get(position);
        ((ItemVH) holder).bind(title, subTitle, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemVH extends RecyclerView.ViewHolder {


        @Bind(R.id.title)
        TextView titleTv;

        @Bind(R.id.sub_title)
        TextView subTitleTv;


        @Bind(R.id.check_mark)
        ImageView checkMark;

        @Bind(R.id.main_panel)
        View mainPanel;

        /**
         * Set on every bind, so a recycled holder reports the row it now shows.
         */
        private int position;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.main_panel)
        public void onClick() {
            adapterListener.onItemSelect(position);
        }


        public void bind(String item, String subItem, int position) {
            this.position = position;
            // Both typefaces are fetched on every bind, by a font name read from string resources,
            // through FontsFactory.
            Typeface selected_typeface = FontsFactory.getInstance().get(mContext.getString(R.string.font_roboto_medium));
            Typeface normal_typeface = FontsFactory.getInstance().get(mContext.getString(R.string.font_roboto_regular));

            titleTv.setSelected(position == selected);
            // Both branches set the typeface, the check mark and the colour, because a recycled
            // holder may still show the previous row's selected look.
            if (position == selected) {
                titleTv.setTypeface(selected_typeface);
                checkMark.setVisibility(View.VISIBLE);
                titleTv.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
            } else {
                titleTv.setTypeface(normal_typeface);
                checkMark.setVisibility(View.GONE);
                titleTv.setTextColor(mContext.getResources().getColor(R.color.selector_dialog_list_text_color));
            }

            titleTv.setText(item);

            // Without a subtitle the title gets extra top space
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            // The cast above needs titleTv's parent in the item layout to be a LinearLayout. A
            // null or empty subtitle gets dpToPx(10) as the top margin, while a subtitle such as
            // "Default" resets it to 0, so a recycled row loses the extra space.
            if (subItem == null || subItem.isEmpty()) {
                lp.topMargin = UIUtils.dpToPx(10);
            } else {
                lp.topMargin = 0;
            }
            // A null or empty subtitle leaves the subtitle view with no text.
            subTitleTv.setText(subItem);

        }
    }


    public interface AdapterListener {
        void onItemSelect(int position);
    }

}
