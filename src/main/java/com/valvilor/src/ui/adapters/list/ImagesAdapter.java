package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid of local pictures and videos to pick from (for example to attach to a post). Tapping a
 * tile selects or deselects it; up to maxSelection tiles can be selected, and with a limit of 1 a
 * tap moves the selection instead. Videos show their length in the corner.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.VHImage> {

    /**
     * A picture or video on the device. The uri may be a content:// or file:// uri; for videos,
     * durationMillis is shown as m:ss (0 hides it).
     */
    public static class Media {
        private final Uri uri;
        private final boolean video;
        private final long durationMillis;

        public Media(Uri uri, boolean video, long durationMillis) {
            this.uri = uri;
            this.video = video;
            this.durationMillis = durationMillis;
        }

        public Uri getUri() {
            return uri;
        }

        public boolean isVideo() {
            return video;
        }

        public long getDurationMillis() {
            return durationMillis;
        }
    }

    public interface OnSelectionChangedListener {
        /**
         * Called after every change, with the selected items in the order they were selected.
         */
        void onSelectionChanged(List<Media> selectedItems);

        /**
         * A tap that would select more than the limit allows; the selection is unchanged.
         */
        void onSelectionLimitReached(int maxSelection);
    }

    private final LayoutInflater inflater;
    private final OnSelectionChangedListener listener;
    private final int maxSelection;
    private final List<Media> items = new ArrayList<>();
    private final List<Media> selectedItems = new ArrayList<>();

    /**
     * @param maxSelection how many tiles can be selected at once, at least 1
     */
    public ImagesAdapter(Context context, int maxSelection, OnSelectionChangedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.maxSelection = Math.max(1, maxSelection);
        this.listener = listener;
    }

    /**
     * Replaces the tiles. Selected items that are no longer listed are deselected.
     */
    public void setItems(List<Media> media) {
        items.clear();
        if (media != null) {
            items.addAll(media);
        }
        boolean selectionChanged = selectedItems.retainAll(items);
        notifyDataSetChanged();
        if (selectionChanged) {
            notifySelectionChanged();
        }
    }

    public Media getItem(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    public List<Media> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public void clearSelection() {
        if (selectedItems.isEmpty()) {
            return;
        }
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    @Override
    public VHImage onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_image, parent, false);
        return new VHImage(view);
    }

    @Override
    public void onBindViewHolder(VHImage holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void toggle(int position) {
        Media media = getItem(position);
        if (media == null) {
            return;
        }
        if (selectedItems.remove(media)) {
            notifyItemChanged(position);
        } else if (maxSelection == 1) {
            int previous = selectedItems.isEmpty() ? -1 : items.indexOf(selectedItems.get(0));
            selectedItems.clear();
            selectedItems.add(media);
            if (previous >= 0) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(position);
        } else if (selectedItems.size() >= maxSelection) {
            if (listener != null) {
                listener.onSelectionLimitReached(maxSelection);
            }
            return;
        } else {
            selectedItems.add(media);
            notifyItemChanged(position);
        }
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged(getSelectedItems());
        }
    }

    /**
     * Formats a video length as m:ss, e.g. 75000 ms as "1:15".
     */
    private static String formatDuration(long durationMillis) {
        long totalSeconds = durationMillis / 1000;
        return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public class VHImage extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.picture_iv)
        ImageView imageView;

        @Bind(R.id.selected_iv)
        View selectedView;

        @Bind(R.id.video_length)
        TextView videoLengthTv;

        @Bind(R.id.image_container)
        View imageContainer;

        public VHImage(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            imageContainer.setOnClickListener(this);
        }

        void bind(Media media) {
            Picasso.get()
                    .load(media.getUri())
                    .placeholder(R.drawable.placeholder_image)
                    .fit()
                    .centerCrop()
                    .into(imageView);

            if (media.isVideo() && media.getDurationMillis() > 0) {
                videoLengthTv.setText(formatDuration(media.getDurationMillis()));
                videoLengthTv.setVisibility(View.VISIBLE);
            } else {
                videoLengthTv.setVisibility(View.GONE);
            }

            selectedView.setVisibility(selectedItems.contains(media) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                toggle(position);
            }
        }
    }
}
