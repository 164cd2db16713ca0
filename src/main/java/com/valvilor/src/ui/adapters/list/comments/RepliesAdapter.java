/*
 * Shows a root comment and its replies in a RecyclerView. Position 0 is the header with the root
 * comment, drawn by CommentsAdapter.ItemVH. Position 1 is a "previous comments" row while loadMore
 * is true. Then comes one row per reply in items, and a bottom line row whenever at least one
 * reply exists. getStartIndex turns a reply index into an adapter position, and every add, remove
 * and update notifies through it. Older pages come in through addAll and are placed at the front,
 * so items stays ordered oldest first. ItemVH fills a reply row with text, links, avatar,
 * attachments, map and likes, and passes taps to AdapterListener.
 */
package com.valvilor.src.ui.adapters.list.comments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.CommentAttachmentItem;
import com.valvilor.src.models.core.HashTag;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.PostTaggedUser;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.ui.adapters.CommentAttachmentsAdapter;
import com.valvilor.src.ui.views.skinable.SkinableTextView;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Collections;
import java.util.List;

public class RepliesAdapter extends BaseCommentsAdapter implements View.OnClickListener {

    /**
     * Position value that stands for the root comment rather than an index into items. getComment,
     * removeComment, updateComment and getItemPosition use it.
     */
    public static final int HEADER_ITEM_POSITION = -1;

    /**
     * View types. Reply rows report ITEM_TYPE, and onCreateViewHolder and onBindViewHolder handle
     * them in their default branch.
     */
    private static final int HEADER_TYPE = 0;
    private static final int LOAD_MORE_TYPE = 1;
    private static final int ITEM_TYPE = 2;
    private static final int BOTTOM_LINE_TYPE = 3;

    /**
     * Shown in the header row. It is set by setRootComment and replaced by updateComment when
     * called with HEADER_ITEM_POSITION.
     */
    private Comment rootComment;

    public RepliesAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    public void setRootComment(Comment rootComment) {
        this.rootComment = rootComment;
    }

    /**
     * Appends a new reply at the end. Example: with loadMore false and two replies, the third
     * lands at position 1 + 3 - 1 = 3. The list then scrolls to the last position, which is the
     * bottom line row.
     */
    @Override
    public void add(Comment item, RecyclerView recyclerView) {
        items.add(item);
        if (items.size() == 1) {
            // The first reply also brings in the bottom line row.
            notifyItemRangeInserted(getStartIndex(), 2);
        } else {
            notifyItemInserted(getStartIndex() + items.size() - 1);
        }
        recyclerView.scrollToPosition(getItemCount() - 1);
    }

    @Override
    public void addAll(PaginationData paginationData, List<Comment> comments) {
        this.paginationData = paginationData;

        // Reversing the page in place and inserting it at index 0 keeps items oldest first. This
        // changes the caller's list.
        Collections.reverse(comments);
        int itemCount = items.size();
        items.addAll(0, comments);
        // The load-more row stays only while the page is non-empty and the total is larger than
        // one page. For example, a total of 25 with 10 per page keeps it. An empty page removes
        // it.
        loadMore = !comments.isEmpty() && paginationData.getTotalEntries() > paginationData.getItemsPerPage();
        // When replies were already shown and the load-more row goes away, position 1 is removed.
        // LOAD_MORE_TYPE is passed here and its value 1 is that row's position.
        if (itemCount > 0 && !loadMore) {
            notifyItemRemoved(LOAD_MORE_TYPE);
        }
        // getStartIndex already reflects the new loadMore, so the inserted range starts right
        // after the leading rows.
        notifyItemRangeInserted(getStartIndex(), comments.size());
    }

    @Override
    public Comment getOldestComment() {
        // items is oldest first, so index 0 is the oldest reply. Returns null when there are no
        // replies.
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public Comment getNewestComment() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public Comment getComment(int itemPosition) {
        // Returns the root comment for HEADER_ITEM_POSITION and null for an index past the end of
        // items.
        return itemPosition == HEADER_ITEM_POSITION ? rootComment :
                itemPosition < items.size() ? items.get(itemPosition) : null;
    }

    @Override
    public void removeComment(int commentPosition) {
        // The root comment is never removed through this method.
        if (commentPosition != HEADER_ITEM_POSITION) {
            items.remove(commentPosition);
            // Removing the last reply also removes the bottom line row, so the whole list is
            // refreshed instead of one row.
            if (items.size() == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(getStartIndex() + commentPosition);
            }
        }
    }

    @Override
    public void updateComment(int commentPosition) {
        // The header is always at adapter position 0. A reply is shifted by the leading rows, for
        // example index 0 goes to position 2 while loadMore is true.
        if (commentPosition == HEADER_ITEM_POSITION) {
            notifyItemChanged(0);
        } else {
            notifyItemChanged(getStartIndex() + commentPosition);
        }
    }

    @Override
    public void updateComment(Comment comment, int commentPosition) {
        if (commentPosition == HEADER_ITEM_POSITION) {
            rootComment = comment;
            notifyItemChanged(0);
        } else {
            items.set(commentPosition, comment);
            notifyItemChanged(getStartIndex() + commentPosition);
        }
    }

    @Override
    public int getItemPosition(Comment comment) {
        // The root comment is checked first with equals. Otherwise this is the comment's index in
        // items.
        return comment.equals(rootComment) ? HEADER_ITEM_POSITION : items.indexOf(comment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case HEADER_TYPE:
                View header = layoutInflater.inflate(
                        R.layout.item_comment, parent, false);
                // The header reuses the comment row holder from CommentsAdapter with the root
                // comment layout.
                holder = new CommentsAdapter.ItemVH(header, adapterListener, true);
                break;
            case LOAD_MORE_TYPE:
                View loadMore = layoutInflater.inflate(R.layout.item_view_previous_comments, parent, false);
                // Clicks on this row reach this adapter's onClick. The anonymous subclasses exist
                // because RecyclerView.ViewHolder cannot be created directly.
                loadMore.setOnClickListener(this);
                holder = new RecyclerView.ViewHolder(loadMore) {
                };
                break;
            case BOTTOM_LINE_TYPE:
                View bottom_line = layoutInflater.inflate(R.layout.comments_bottom_line, parent, false);
                holder = new RecyclerView.ViewHolder(bottom_line) {
                };
                break;
            default:
                View item = layoutInflater.inflate(
                        R.layout.item_reply, parent, false);
                holder = new ItemVH(item, adapterListener);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case HEADER_TYPE:
                CommentsAdapter.ItemVH headerVH = (CommentsAdapter.ItemVH) holder;
                headerVH.bind(context, rootComment);
                break;
            case LOAD_MORE_TYPE:
                break;
            case BOTTOM_LINE_TYPE:
                break;
            default: {
                // Turns the adapter position into a reply index. For example, with loadMore true,
                // position 2 maps to items[0].
                int commentPosition = position - getStartIndex();
                ItemVH itemVH = (ItemVH) holder;
                itemVH.bind(context, items.get(commentPosition));
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        if (position == 0) {
            type = HEADER_TYPE;
        } else if (position == 1 && loadMore) {
            type = LOAD_MORE_TYPE;
        } else if (position < items.size() + getStartIndex()) {
            type = ITEM_TYPE;
        } else {
            type = BOTTOM_LINE_TYPE;
        }

        return type;
    }

    private int getStartIndex() {
        // The number of rows before the first reply: the header, plus the load-more row when it is
        // shown.
        return loadMore ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        int count = items.size() + getStartIndex();

        if (!items.isEmpty()) {
            count++;
        }

        return count;
    }

    @Override
    public void onClick(View v) {
        adapterListener.onLoadMore();
    }

    /**
     * Holds one reply row. The constructor binds the views, bind sets the comment, and the click
     * handlers send that comment to AdapterListener. Before the first non-null bind they pass
     * null.
     */
    public static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener,
            CommentAttachmentViewAdapter.AttachmentItemListener,
            CommentAttachmentsAdapter.DocumentItemListener {

        @BindColor(R.color.not_liked_color)
        int normalLikeColor;

        @BindDimen(R.dimen.comment_photo_round_radius)
        int roundRadius;

        @Bind(R.id.user_icon_iv)
        ImageView userIconIv;

        @Bind(R.id.user_name_tv)
        TextView userNameTv;

        @Bind(R.id.comment_tv)
        AutoLinkTextView commentTv;


        @Bind(R.id.comment_tv_emoji)
        SkinableTextView commentTvEmoji;

        @Bind(R.id.time_tv)
        TextView timeTv;

        @Bind(R.id.comment_container)
        FrameLayout commentContainer;

        @Bind(R.id.likes_count_tv)
        TextView likesCountTv;

        @Bind(R.id.channel_name_tv)
        TextView channelName;

        @Bind(R.id.photo_container)
        ViewPager photoContainer;
        @Bind(R.id.pager_indicator)
        CirclePageIndicator indicator;
        @Bind(R.id.map_container)
        FrameLayout mapContainer;
        @Bind(R.id.avloadingIndicatorView)
        AVLoadingIndicatorView indicatorView;
        @Bind(R.id.share_location)
        ImageView shareLocationIv;

        @Bind(R.id.document_recylerView)
        RecyclerView docRecylcerView;

        protected final AdapterListener adapterListener;
        /**
         * Both adapters are created again on each bind that shows attachments, because holders are
         * reused for other comments.
         */
        protected CommentAttachmentViewAdapter attachmentsAdapter;
        protected CommentAttachmentsAdapter docAdapter;

        /**
         * The comment currently shown. It is set in bind and read by setAttachmentView,
         * setMapView, bindBottomPanel and the click handlers.
         */
        protected Comment comment;

        public ItemVH(View itemView, AdapterListener adapterListener) {
            super(itemView);
            this.adapterListener = adapterListener;
            // A tap anywhere on the row goes to onClick and then to onItemSelect.
            itemView.setOnClickListener(this);
            // Views must be bound before commentTv is configured below.
            ButterKnife.bind(this, itemView);

            // Turns on detection of emails, hashtags, mentions, URLs and phone numbers. The
            // listener set in bind decides what each kind does when tapped.
            commentTv.addAutoLinkMode(
                    AutoLinkMode.MODE_EMAIL, // EMAIL
                    AutoLinkMode.MODE_HASHTAG, // HASHTAG
                    AutoLinkMode.MODE_MENTION, // MENTION
                    AutoLinkMode.MODE_URL, // URL
                    AutoLinkMode.MODE_EMAIL,
                    AutoLinkMode.MODE_PHONE);

            // Phone numbers and URLs are shown in the skin's primary color.
            commentTv.setPhoneModeColor(SkinUtil.getColor(SkinUtil.PRIMARY));
            commentTv.setUrlModeColor(SkinUtil.getColor(SkinUtil.PRIMARY));

        }

        @OnClick(R.id.likes_count_tv)
        void onLikeClicked() {
            adapterListener.onLikeClicked(comment);
        }

        @OnClick(R.id.more_btn)
        void onMoreClicked() {
            adapterListener.onMoreClicked(comment);
        }

        @OnClick(R.id.share_location)
        void onMapClicked() {
            adapterListener.onMapClicked(comment);
        }

        public void bind(final Context context, Comment comment) {
            // A null comment leaves the row exactly as it was last bound.
            if (comment != null) {
                this.comment = comment;
                final Subscriber user = comment.getUser();
                // Without a user, the author is an empty string and the photo is an empty Image,
                // so the row still shows.
                Image userPhoto = new Image();
                String author = "";

                String time = DateUtils.getDifferenceTermFromToday(comment.getCreatedAt(), true);

                if (user != null) {
                    author = user.getFullName();
                    userPhoto = user.getImage();
                }
                timeTv.setText(time);
                userNameTv.setText(author);
                // The channel name is shown only when it is present and not empty.
                if (comment.getChannelName() != null && !comment.getChannelName().isEmpty()) {
                    channelName.setVisibility(View.VISIBLE);
                    channelName.setText(comment.getChannelName());
                } else {
                    channelName.setVisibility(View.GONE);
                }
                String text = comment.getUnescapedMessage();

                // Tagged users are kept outside the message text with their positions, so their
                // names are inserted into the text before it is shown.
                if (comment.getTaggedUsersInfo() != null && comment.getTaggedUsersInfo().size() > 0) {
                    text = addMentionToTextView(text);
                }

                // A row with no text hides the whole text container.
                if (!text.isEmpty()) {
                    commentContainer.setVisibility(View.VISIBLE);
                    // On KitKat and later, the auto-link view with clickable mentions and hashtags
                    // is used. Earlier versions get the emoji view rendered through Html.fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        commentTv.setAutoLinkText(text);
                        UIUtils.addLinks(context, commentTv);
                        if (comment.getTaggedUsersInfo() != null) {
                            // widgetId is used as an index into the tagged user list to find the
                            // id to report.
                            UIUtils.highlightMentions(commentTv, comment.getTaggedUsersInfo(), SkinUtil.getColor(SkinUtil.PRIMARY), new UIUtils.ClickSpan.OnClickListener() {
                                @Override
                                public void onClick(String widgetTag, int widgetId) {
                                    adapterListener.mentionCliked(comment.getTaggedUsersInfo().get(widgetId).getId());
                                }
                            });
                        }
                        // Each hashtag of the comment is colored in the text with the primary
                        // color.
                        if (comment.getHashTagList() != null) {
                            for (HashTag hashTag : comment.getHashTagList()) {
                                UIUtils.highlightHashtag(commentTv, hashTag.getHashTagName(), SkinUtil.getColor(SkinUtil.PRIMARY));
                            }
                        }

                        commentTv.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                            @Override
                            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText, int position) {
                                // URLs open in the in-app browser.
                                if (autoLinkMode.equals(AutoLinkMode.MODE_URL)) {
                                    EmbeddedBrowserActivity.start(context, "", matchedText, true, true, false);
                                } else if (autoLinkMode.equals(AutoLinkMode.MODE_HASHTAG)) {

                                    int index = -1;
                                    // The matched text is trimmed and lowercased, then compared
                                    // exactly with the stored hashtag names. If nothing matches,
                                    // nothing is reported.
                                    for (int i = 0; i < comment.getHashTagList().size(); i++) {
                                        if (comment.getHashTagList().get(i).getHashTagName().compareTo(matchedText.trim().toLowerCase()) == 0) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index > -1) {
                                        adapterListener.hashTagClicked(comment.getHashTagList().get(index).getHashTagId(), comment.getHashTagList().get(index).getHashTagName());
                                    }
                                } else if (autoLinkMode.equals(AutoLinkMode.MODE_MENTION)) {
                                    // Rebuilds the shift that addMentionToTextView applied. Each
                                    // earlier user adds its name length plus 1 for the '@'. A
                                    // reported position above 0 is first raised by one. Example:
                                    // users at 0 ("Ann") and 6 give offset 4 for the second, so a
                                    // click reported at 9 becomes 10, which matches 6 + 4.
                                    int offest = 0;
                                    if (position > 0) {
                                        position = position + 1;
                                    }
                                    for (int i = 0; i < comment.getTaggedUsersInfo().size(); i++) {
                                        if (i == 0) {
                                            offest = 0;
                                        } else {
                                            offest = (offest + comment.getTaggedUsersInfo().get(i - 1).getFullName().length() + 1);
                                        }
                                        if (comment.getTaggedUsersInfo().get(i).getPosition() + offest == position) {
                                            adapterListener.mentionCliked(comment.getTaggedUsersInfo().get(i).getId());
                                            return;
                                        }
                                    }
                                } else if (autoLinkMode.equals(AutoLinkMode.MODE_EMAIL)) {
                                    // Emails open a chooser for a mailto intent.
                                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                                    emailIntent.setData(Uri.parse("mailto:" + matchedText));
                                    context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                                } else if (autoLinkMode.equals(AutoLinkMode.MODE_PHONE)) {
                                    // Phone numbers are passed to the listener rather than dialed
                                    // here.
                                    adapterListener.onPhoneCliked(matchedText);
                                }
                            }
                        });
                    } else {
                        // Escapes '<' before the text reaches Html.fromHtml, so user text cannot
                        // open markup tags.
                        commentTvEmoji.setText(Html.fromHtml(text.replace("<", "&lt;")));
                        // Links are also added to the emoji view on older versions.
                        UIUtils.addLinks(context, commentTvEmoji);
                    }
                } else {
                    commentContainer.setVisibility(View.GONE);
                }

                // Clearing the bitmap stops a reused row from showing the previous author's avatar
                // while the new one loads.
                userIconIv.setImageBitmap(null);

                // Tapping the avatar opens the author's profile. This uses user, which is captured
                // from the comment.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        OtherUserProfileActivity.start(context, user.getSubscriberId());
                    }
                };

                // addClickEffect returns the view that is then kept in the field and used below.
                userIconIv = (ImageView) UIUtils.addClickEffect(userIconIv, run);
                if (userPhoto != null && !TextUtils.isEmpty(userPhoto.getValidUrl())) {
                    Picasso.get().load(userPhoto.getValidUrl()).centerCrop().fit().into(userIconIv);

                } else {
                    // Without a photo URL, the click effect is applied again with a null action
                    // and the default avatar is shown.
                    userIconIv = (ImageView) UIUtils.addClickEffect(userIconIv, null);
                    userIconIv.setImageResource(R.drawable.default_avatar);
                }
                // These three read this.comment, so they must run after it is assigned above.
                setAttachmentView(context);
                setMapView(context);
                bindBottomPanel(context);
            }
        }

        private String addMentionToTextView(String text) {
            StringBuffer strBuffer = new StringBuffer(text);
            int valueForTagedUser = 0;

            Collections.sort(comment.getTaggedUsersInfo());

            for (int index = 0; index < comment.getTaggedUsersInfo().size(); index++) {
                PostTaggedUser postTaggedUser = comment.getTaggedUsersInfo().get(index);

                if (postTaggedUser != null) {
                    if (index == 0) {
                        valueForTagedUser = 0;
                    } else {
                        valueForTagedUser = (valueForTagedUser + comment.getTaggedUsersInfo().get(index - 1).getFullName().length() + 1);
                    }
                    int position = index == 0 ? postTaggedUser.getPosition() : valueForTagedUser + postTaggedUser.getPosition();
                    strBuffer.insert(position, "@" + postTaggedUser.getFullName());
                }
            }
            return strBuffer.toString();
        }

        private void setMapView(Context context) {
            // The map is hidden when there is no location, or when either coordinate is exactly 0.
            if (comment.getLocation() == null || comment.getLocation().length <= 0 || comment.getLocation()[0] == 0 || comment.getLocation()[1] == 0) {
                mapContainer.setVisibility(View.GONE);

                return;
            }

            double latitude = comment.getLocation()[0];
            double longitude = comment.getLocation()[1];
            mapContainer.setVisibility(View.VISIBLE);
            int pinColor = SkinUtil.getColor(SkinUtil.PRIMARY);
            // Formats the primary color as 0xRRGGBB. For example, red 255, green 136, blue 0 gives
            // "0xff8800".
            String color = String.format("0x%02x%02x%02x",
                    Color.red(pinColor),
                    Color.green(pinColor),
                    Color.blue(pinColor));
            // Static map request centered on the point with one marker. %7C is the URL-encoded '|'
            // that separates the marker style from its position.
            String staticMapUrl = "https://maps.googleapis.com/maps/api/staticmap?zoom=18&maptype=roadmap&scale=2&center="
                    + latitude + "," + longitude
                    + "&markers=color:" + color + "%7C" + latitude + "," + longitude + "&size=600x300";

            Picasso.get().load(staticMapUrl).into(shareLocationIv, new Callback() {
                @Override
                public void onSuccess() {
                    // The loading indicator is hidden only when the image loads. After an error it
                    // stays visible.
                    indicatorView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });


        }

        private void setAttachmentView(Context context) {
            // All attachment views start hidden, because a reused row may still show the last
            // comment's attachments. With no item list, they stay hidden.
            docRecylcerView.setVisibility(View.GONE);
            photoContainer.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            int position = getAdapterPosition();
            if (comment.getPostShareItems() != null) {
                // An empty list, or a list whose first item has type "document", is shown as a
                // vertical document list. Any other list goes into the photo pager.
                if (comment.getPostShareItems().size() == 0 || comment.getPostShareItems().get(0).getType().equals("document")) {
                    photoContainer.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    docRecylcerView.setVisibility(View.VISIBLE);
                    docRecylcerView.setLayoutManager(new LinearLayoutManager(context));
                    docAdapter = new CommentAttachmentsAdapter(context, this);
                    docRecylcerView.setAdapter(docAdapter);
                    docAdapter.addItems(comment.getPostShareItems());
                } else {
                    photoContainer.setVisibility(View.VISIBLE);
                    attachmentsAdapter = new CommentAttachmentViewAdapter(context, comment.getPostShareItems(), this);
                    photoContainer.setAdapter(attachmentsAdapter);
                    indicator.setViewPager(photoContainer);
                    indicator.setFillColor(ColorsPicker.getInstance().getPrimaryAppColor());
                    int pageColor = SkinUtil.getColor(SkinUtil.PRIMARY);
                    // The inactive page dots use the primary color at alpha 33 out of 255.
                    pageColor = Color.argb(33, Color.red(pageColor), Color.green(pageColor), Color.blue(pageColor));
                    indicator.setPageColor(pageColor);
                    // Page dots appear only when there is more than one photo.
                    if (comment.getPostShareItems().size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                }
            }
        }

        protected void bindBottomPanel(Context context) {
            // Zero likes shows the comment_like text alone. One like gives "1 " plus that text.
            // Two or more, for example 5, give "5 " plus the comment_likes text.
            String likeText = context.getString(R.string.comment_like);
            if (comment.getLikesCount() > 0) {
                if (comment.getLikesCount() == 1) {
                    likeText = comment.getLikesCount() + " " + likeText;
                } else {
                    likeText = comment.getLikesCount() + " " + context.getString(R.string.comment_likes);
                }
                // The activated state marks a comment that has at least one like.
                likesCountTv.setActivated(true);
            } else {
                likesCountTv.setActivated(false);
            }
            likesCountTv.setText(likeText);
        }

        protected int getUserIconSizeRes() {
            return R.dimen.comment_author_icon_size;
        }

        @Override
        public void onClick(View v) {
            // A tap on the row selects the comment that is currently bound.
            adapterListener.onItemSelect(comment);
        }

        @Override
        public void attachmentItemClicked(CommentAttachmentItem postShareItem) {
            adapterListener.onPhotoClicked(postShareItem);
        }

        @Override
        public void onDocumentItemClicked(CommentAttachmentItem docShareItem) {
            adapterListener.onDocCliked(docShareItem);
        }
    }

    /**
     * Callbacks the host screen implements. Reply rows, the header holder and the load-more row
     * forward user actions here.
     */
    public interface AdapterListener {
        void onLikeClicked(Comment comment);
        void onMoreClicked(Comment comment);
        void onMapClicked(Comment comment);
        void onLoadMore();
        void onItemSelect(Comment comment);
        void onPhotoClicked(CommentAttachmentItem postShareItem);
        void onDocCliked(CommentAttachmentItem docShareItem);
        void mentionCliked(String userId);
        void hashTagClicked(String id, String hashTagName);
        void onPhoneCliked (String phoneNum);
    }
}
