/*
 * Lists top-level comments in a RecyclerView, newest first, followed by a bottom line row once any
 * comment exists and a loader row while more pages remain. Pages come in through addAll and single
 * new comments through add; binding the loader row asks the listener for the next page, which
 * closes the paging loop. Row holders extend the replies holder with reply controls, a replies
 * count and the logged user's avatar.
 */
package com.valvilor.src.ui.adapters.list.comments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.SkinUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentsAdapter extends BaseCommentsAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private static final int BOTTOM_LINE_TYPE = 2;


    /**
     * Picks the event info comment layout over the standard one for item rows; fixed at
     * construction.
     */
    boolean isFromEventInfo = false;


    public CommentsAdapter(Context context, RepliesAdapter.AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    public CommentsAdapter(Context context, RepliesAdapter.AdapterListener adapterListener , boolean isFromEventInfo) {
        super(context, adapterListener);
        this.isFromEventInfo = isFromEventInfo;
    }

    @Override
    public void add(Comment comment, RecyclerView recyclerView)
    {
        // Inserting at index 0 keeps the newest comment on top, matching getNewestComment.
        items.add(0, comment);
        // When this is the first comment the bottom line row appears with it, so two rows are
        // reported: with an empty list and no loader, the count goes from 0 to 2.
        notifyItemRangeInserted(0, items.size() == 1 ? 2 : 1);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void addAll(PaginationData paginationData, List<Comment> comments)
    {
        this.paginationData = paginationData;
        int oldSize = items.size();
        items.addAll(comments);
        // Example: a non-empty page at current page 1 of 3 keeps paging on; page 3 of 3, an empty
        // page, or 0 total pages turns it off.
        loadMore = (comments.size() > 0)
                && (paginationData.getCurrentPage() <= 0 || paginationData.getCurrentPage() < paginationData.getTotalPages())
                && paginationData.getTotalPages() != 0;
        // When paging stops after earlier rows, the loader row after the bottom line, at oldSize + 1,
        // is reported removed before the new comments are reported inserted at oldSize.
        if (oldSize > 0 && !loadMore) {
            notifyItemRemoved(oldSize + 1);
        }
        notifyItemRangeInserted(oldSize, comments.size());
    }

    @Override
    public Comment getOldestComment()
    {
        // The oldest comment is the last one, since later pages are appended after newer comments;
        // null when the list is empty.
        return items.size() == 0 ? null : items.get(items.size() - 1);
    }

    @Override
    public Comment getNewestComment()
    {
        return items.size() == 0 ? null : items.get(0);
    }

    @Override
    public Comment getComment(int position)
    {
        // The bottom line and loader positions give null rather than throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public void removeComment(int position)
    {
        items.remove(position);
        // Removing the last comment also drops the bottom line row, so a full refresh replaces the
        // single-row removal.
        if(items.size() == 0)
        {
            notifyDataSetChanged();
        }
        else {
            notifyItemRemoved(position);
        }

    }

    @Override
    public void updateComment(int position)
    {
        // The list is not touched, so the comment at that index must already hold the new values.
        notifyItemChanged(position);
    }

    @Override
    public void updateComment(Comment comment, int position)
    {
        if(position < items.size()) {
            items.set(position, comment);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Comment positions come first, the index equal to the size is the bottom line when there
        // are comments, and anything else is the loader.
        return position < items.size() ? TYPE_ITEM : position == items.size() && items.size() > 0 ? BOTTOM_LINE_TYPE : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case BOTTOM_LINE_TYPE:
                View v = layoutInflater.inflate(R.layout.comments_bottom_line, parent, false);
                holder = new RecyclerView.ViewHolder(v) {};
                break;
            case TYPE_LOADING:
                v = layoutInflater.inflate(R.layout.layout_loading, parent, false);
                holder = new RecyclerView.ViewHolder(v) {};
                break;
            default:
            {
                if( isFromEventInfo )
                 v = layoutInflater.inflate(R.layout.item_comment_event_info, parent, false);

                else
                    v = layoutInflater.inflate(R.layout.item_comment, parent, false);


                holder = new ItemVH(v, adapterListener);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(getItemViewType(position) == TYPE_ITEM)
        {
            ((ItemVH)holder).bind(context, items.get(position));
        }
        else if(getItemViewType(position) == TYPE_LOADING)
        {
            // Binding the loader row is what requests the next page; the following addAll then
            // recomputes loadMore.
            adapterListener.onLoadMore();
        }

    }
    @Override
    public int getItemPosition(Comment comment)
    {
        return items.indexOf(comment);
    }

    @Override
    public int getItemCount()
    {
        // Example: 3 comments with more pages give 3 + 1 loader + 1 bottom line = 5 rows, the
        // loader at position 4; an empty list with loadMore set gives only the loader at 0.
        int size = items.size();
        size += loadMore ? 1 : 0;
        size += items.size() > 0 ? 1 : 0;
        return size;
    }

    public Comment getItem(int index)
    {
        return items.get(index);
    }


    public static class ItemVH extends RepliesAdapter.ItemVH {

        /**
         * Read once when the holder is created, so the avatar beside the reply action stays that
         * user's for the holder's whole life.
         */
        private User user = UserWrapper.getLoggedUser();

        @Bind(R.id.replied_user_iv)
        ImageView repliedUserIv;
        @Bind(R.id.reply_tv)
        TextView replyTv;
        @Bind(R.id.replies_count_tv)
        TextView repliesCountTv;
        /**
         * Set only by the three-argument constructor; when true, bindBottomPanel leaves the reply
         * action and avatar untouched.
         */
        private boolean headerViewMode;

        public ItemVH(View itemView, RepliesAdapter.AdapterListener adapterListener)
        {
            super(itemView, adapterListener);
            setReplyIconBranding();

        }

        public ItemVH(View itemView, RepliesAdapter.AdapterListener adapterListener, boolean headerViewMode)
        {
            super(itemView, adapterListener);
            setReplyIconBranding();
            this.headerViewMode = headerViewMode;
        }

        private void setReplyIconBranding(){

            // The left compound drawable must be a LayerDrawable with the reply_background and
            // reply_outline layers, or the cast and lookups fail.
            LayerDrawable layerDrawable = (LayerDrawable) repliesCountTv.getCompoundDrawables()[0];
            Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(R.id.reply_background);
            Drawable borderDrawable = layerDrawable.findDrawableByLayerId(R.id.reply_outline);

            int color = SkinUtil.getColor(SkinUtil.PRIMARY);

            SkinUtil.applyDrawableTint(borderDrawable, SkinUtil.PRIMARY);
            // The fill takes the primary skin color at alpha 29 of 255, about 11 percent, while
            // the outline gets the full tint.
            backgroundDrawable.setColorFilter(Color.argb(29,Color.red(color)
                    , Color.green(color),   Color.blue(color)), PorterDuff.Mode.SRC_IN);

        }

        @Override
        protected int getUserIconSizeRes() {
            return R.dimen.comment_author_icon_size;
        }

        @Override
        protected void bindBottomPanel(Context context)
        {
            // Example: 1 reply gives "1 " plus the singular reply string and 4 replies the plural;
            // with 0 the view is hidden below.
            int repliesCount = comment.getRepliesCount();

            String repliesCountString = repliesCount
                    + " "
                    + context.getString(repliesCount == 1 ? R.string.comment_reply : R.string.comment_replies);

            String likesCountString = context.getString(R.string.comment_like);

            // No likes leaves only the like label with the view deactivated; 1 like prefixes "1 ",
            // and more use the plural string.
            if (comment.getLikesCount()>0) {

                if (comment.getLikesCount() ==1){
                    likesCountString = comment.getLikesCount() + " " + likesCountString;
                }

                else {
                    likesCountString = comment.getLikesCount() + " " + context.getString(R.string.comment_likes);
                }
                likesCountTv.setActivated(true);

            }

            else {
                likesCountTv.setActivated(false);
            }

            repliesCountTv.setVisibility(comment.getRepliesCount() == 0 ? View.GONE : View.VISIBLE);
            repliesCountTv.setText(repliesCountString);

            if (comment.getRepliesCount()>0) likesCountTv.setPadding(context.getResources().getDimensionPixelSize(R.dimen.like_count_icon_padding_left),0,0,0);
            else likesCountTv.setPadding(0,0,0,0);

            likesCountTv.setText(likesCountString);

            if (!headerViewMode) {
                replyTv.setVisibility(View.VISIBLE);
                // Clearing first stops a recycled row from showing an earlier image while the load
                // runs or when the user has no image.
                repliedUserIv.setImageDrawable(null);

                if (user.getImage() != null && !user.getImage().getValidUrl().isEmpty()) {

                    Image avatar = user.getImage();
                    Picasso.get().load(avatar.getValidUrl()).centerCrop().fit().into(repliedUserIv);
                }

            }

        }
    }
}
