/*
 * Lists Directory entries, each row showing a name and an icon loaded by URL. The adapter keeps
 * the list passed to its constructor and reads it directly, so changes to that list show only
 * after the caller notifies the adapter. Each ItemVH remembers the Directory it last bound and
 * hands it to the AdapterListener when its row is tapped.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Directory;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NodeDirectoryAdapter extends RecyclerView.Adapter<NodeDirectoryAdapter.ItemVH> {
    private Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read the caller's list as
     * it is at that moment.
     */
    private final List<Directory> items;
    private LayoutInflater layoutInflater;
    private AdapterListener adapterListener;

    public NodeDirectoryAdapter(Context context,
                                AdapterListener adapterListener,
                                List<Directory> items) {
        this.context = context;
        // Created once from the constructor's context and reused for every row inflation.
        this.layoutInflater = LayoutInflater.from(context);
        this.adapterListener = adapterListener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ItemVH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_item_search_more_node, parent, false);
        return new ItemVH(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AdapterListener {
        void onItemSelect(Directory directory);
    }

    class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set by bind so onClick reports the entry currently shown, not the one the holder first
         * displayed.
         */
        private Directory directory;
        @Bind(R.id.icon_iv)
        ImageView iconIv;
        @Bind(R.id.title)
        TextView titleTv;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(Directory directory) {
            this.directory = directory;
            titleTv.setText(directory.getName());

            String photoUrl = directory.getPngIcon();
            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.get().load(photoUrl).centerCrop().fit().into(iconIv);
            } else {
                // Cancelling first keeps a pending icon load from a previously bound Directory
                // from replacing the placeholder.
                Picasso.get().cancelRequest(iconIv);
                iconIv.setImageResource(R.drawable.placeholder_image);
            }
        }

        @Override
        public void onClick(View v) {
            // adapterListener is called with no null check, so the constructor must be given a
            // listener.
            adapterListener.onItemSelect(directory);
        }
    }
}
