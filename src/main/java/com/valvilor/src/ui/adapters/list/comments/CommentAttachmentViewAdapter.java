/*
 * Shows a comment's attachments as ViewPager pages, one page per item in a private copy of the
 * given list. Each instantiateItem call inflates a page, adds it to the pager, binds the annotated
 * view fields onto this adapter and fills them at once, so those fields always point at the most
 * recently created page. Items whose type is "video" show a play icon and load the thumbnail,
 * others load the item URL, and a tap on a page reports its item to the listener.
 */
package com.valvilor.src.ui.adapters.list.comments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CommentAttachmentItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

class CommentAttachmentViewAdapter extends PagerAdapter {

    @Bind(R.id.photo_container)
    FrameLayout photoContainer;
    @Bind(R.id.comment_photo)
    ImageView commentPhoto;
    @Bind(R.id.comment_video_icon)
    ImageView videoIcon;

    @BindDimen(R.dimen.comment_photo_round_radius)
    int roundRadius;

    /**
     * Filled by copying the constructor argument, so later changes to the caller's list do not
     * alter the page count.
     */
    private List<CommentAttachmentItem> attachmentItems = new ArrayList<>();
    private AttachmentItemListener attachmentItemListener;
    private Context mContext;

    public CommentAttachmentViewAdapter(Context context, List<CommentAttachmentItem> attachmentItems, AttachmentItemListener attachmentItemListener) {
        mContext = context;
        this.attachmentItemListener = attachmentItemListener;
        this.attachmentItems.clear();
        this.attachmentItems.addAll(attachmentItems);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment_attachments, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is made, so the listener receives the item
                // that this page was built for.
                attachmentItemListener.attachmentItemClicked(attachmentItems.get(position));
            }
        });
        container.addView(view);
        // Binding after the view is added points the shared fields at this page; setUiValues must
        // run right after, before any other page is created, or it would style the wrong page.
        ButterKnife.bind(this, view);
        setUiValues(position, view);
        return view;
    }

    private void setUiValues(final int position, View rootView) {
        String photoUrl;
        // Looked up locally rather than bound, so each Picasso callback hides the spinner of its
        // own page even after the shared fields move to another page.
        final AVLoadingIndicatorView avLoadingIndicatorView = (AVLoadingIndicatorView) rootView.findViewById(R.id.avloadingIndicatorView);
        if(attachmentItems.get(position).getType().equals("video"))
        {
            videoIcon.setVisibility(View.VISIBLE);
            photoUrl = attachmentItems.get(position).getThumb();
        }
        else
        {
            videoIcon.setVisibility(View.GONE);
            photoUrl = attachmentItems.get(position).getUrl();
        }
        commentPhoto.setImageBitmap(null);
        // A null or empty URL, for example a video item with no thumbnail, hides the image area
        // and spinner instead of starting a load.
        if (!TextUtils.isEmpty(photoUrl))
        {
            photoContainer.setVisibility(View.VISIBLE);
            commentPhoto.setVisibility(View.VISIBLE);

            avLoadingIndicatorView.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(photoUrl)
                    .centerCrop()
                    .fit()
                    .into(commentPhoto, new Callback() {
                        @Override
                        public void onSuccess() {
                            avLoadingIndicatorView.setVisibility(View.GONE);
                        }
                        @Override
                        public void onError(Exception e) {
                            avLoadingIndicatorView.setVisibility(View.GONE);
                        }
                    });
        }
        else
        {
            commentPhoto.setVisibility(View.GONE);
            photoContainer.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, which is also what
        // isViewFromObject compares against.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    /**
     * @return the number of pages to display
     */
    @Override
    public int getCount() {
        return attachmentItems.size();
    }

    /**
     * @return true if the value returned from {@link #instantiateItem(ViewGroup, int)} is the
     * same object as the {@link View} added to the ViewPager.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public interface AttachmentItemListener {
        void attachmentItemClicked(CommentAttachmentItem attachmentItem);
    }
}
