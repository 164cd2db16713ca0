/*
 * Shows the files chosen for sharing as a row of previews, with a delete icon on each. bind picks
 * the preview by the file's type string: an image path is loaded into a square through Picasso, a
 * video gets a thumbnail from ThumbnailUtils plus a play icon, and a document is shown by name in
 * a tinted box. A delete tap only reports the position; removing the item is up to the listener,
 * which can call removeItem.
 */
package com.valvilor.src.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.ChosenFile;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ShareItemsAdapter extends RecyclerView.Adapter<ShareItemsAdapter.ShareItemViewHolder>
{
    private ArrayList<ChosenFile> mUriList = new ArrayList<>();
    private Context mContext;
    private ShareItemRemovedListener shareItemRemovedListener;

    public ShareItemsAdapter(Context context,
                             ShareItemRemovedListener shareItemRemovedListener)
    {
        this.mContext = context;
        this.shareItemRemovedListener = shareItemRemovedListener;
    }

    /**
     * Clears before copying, so the list mirrors the last argument, then redraws every row.
     */
    public void setItem(ArrayList<ChosenFile> images)
    {
        this.mUriList.clear();
        this.mUriList.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public ShareItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_share,
                                     parent,
                                     false);
        return new ShareItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareItemViewHolder holder,
                                 int position)
    {
        holder.bind(position);
    }

    @Override
    public int getItemCount()
    {
        return mUriList.size();
    }

    /**
     * ArrayList.remove shifts later items down and notifyItemRemoved animates that shift. Removing
     * position 1 from [a, b, c] leaves [a, c], with c now at 1. An out-of-range position throws.
     */
    public void removeItem(int position)
    {
        mUriList.remove(position);
        notifyItemRemoved(position);
    }

    public void clearList()
    {
        mUriList.clear();
    }

    public interface ShareItemRemovedListener
    {
        void onShareItemRemoved(int position);
    }

    public class ShareItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener
    {
        @Bind(R.id.comment_photo)
        ImageView commentPhoto;
        @Bind(R.id.comment_share_delete_icon)
        ImageView deleteIcon;
        @Bind(R.id.comment_video_icon)
        ImageView videoIcon;
        @Bind(R.id.doc_container)
        LinearLayout docContainer;
        @Bind(R.id.doc_name)
        TextView docName;

        public ShareItemViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            deleteIcon.setOnClickListener(this);
            GradientDrawable docContainerBg = (GradientDrawable) docContainer.getBackground().getCurrent();
            docContainerBg.setStroke(UIUtils.dpToPx(1), ColorsPicker.getInstance()
                    .getPrimaryAppColor());
            // Alpha is forced to 0x33 while the primary RGB is kept, so 0xFF3366CC becomes
            // 0x333366CC inside a 1 dp outline of the full colour.
            docContainerBg.setColor(((ColorsPicker.getInstance().getPrimaryAppColor()&0x00FFFFFF)|
                                             0x33000000));
        }

        public void bind(int position)
        {
            // Holders are recycled, so each bind first undoes a previous document row's layout:
            // document box hidden, photo shown. The document branch reverses this.
            docContainer.setVisibility(View.GONE);
            commentPhoto.setVisibility(View.VISIBLE);
            // Type comparisons are exact string matches against image, video and document.
            if (mUriList.get(position)
                    .getType()
                    .equals("image"))
            {
                // The dimension is used for both sides, and centerCrop fills that square without
                // distortion.
                int size = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.pixabay_photo_size);
                videoIcon.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(mUriList.get(position)
                                               .getPath()))
                {
                    Picasso.get()
                            .load(new File(mUriList.get(position)
                                                   .getPath()))
                            .resize(size,
                                    size)
                            .centerCrop()
                            .into(commentPhoto);
                }
            }

            else if (mUriList.get(position)
                    .getType()
                    .equals("video"))
            {
                videoIcon.setVisibility(View.VISIBLE);
                // Cancels any Picasso load still pending for this ImageView from an earlier image
                // row, so it cannot land on top of the video thumbnail.
                Picasso.get()
                        .cancelRequest(commentPhoto);
                try
                {
                    // The thumbnail is made synchronously while binding. Any exception is printed,
                    // and the photo view keeps its current content.
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(mUriList.get(position)
                                                                              .getPath(),
                                                                      MediaStore.Video.Thumbnails.MICRO_KIND);
                    commentPhoto.setImageBitmap(bMap);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (mUriList.get(position)
                    .getType()
                    .equals("document"))
            {
                commentPhoto.setVisibility(View.GONE);
                videoIcon.setVisibility(View.GONE);
                docContainer.setVisibility(View.VISIBLE);
                docName.setText(mUriList.get(position)
                                        .getDocName());
            }
        }

        @Override
        public void onClick(View v)
        {
            // Only the delete icon has this holder as its listener, and the id check keeps other
            // views out. The position is reported here, not removed.
            if (v.getId() == R.id.comment_share_delete_icon)
            {
                shareItemRemovedListener.onShareItemRemoved(getAdapterPosition());
            }
        }
    }
}
