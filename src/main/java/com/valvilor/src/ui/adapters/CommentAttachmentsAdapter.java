/*
 * Lists the attachments of a comment as file names worked out from their URLs, and reports a tap
 * on a name to the listener with the matching item. addItems swaps in a new list and redraws. Each
 * holder reads its item from the adapter's list by position, both when binding and when clicked,
 * so the list must not change without a notify.
 */
package com.valvilor.src.ui.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.CommentAttachmentItem;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAttachmentsAdapter extends
        RecyclerView.Adapter<CommentAttachmentsAdapter.CommentAttachmentsViewHolder>
{
    private Context mContext;
    /**
     * Owned by the adapter; callers' lists are copied in by addItems.
     */
    private List<CommentAttachmentItem> attachmentItems = new ArrayList<>();
    private DocumentItemListener documentItemListener;

    public CommentAttachmentsAdapter(Context mContext,
                                     DocumentItemListener documentItemListener)
    {
        this.mContext = mContext;
        this.documentItemListener = documentItemListener;
    }


    public void addItems(List<CommentAttachmentItem> attachmentItems)
    {
        // Clearing before adding replaces rather than appends, so calling twice with the same
        // three items still shows three rows.
        this.attachmentItems.clear();
        this.attachmentItems.addAll(attachmentItems);
        notifyDataSetChanged();
    }

    @Override
    public CommentAttachmentsViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                           int i)
    {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_attchment_doc,
                                     viewGroup,
                                     false);
        return new CommentAttachmentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentAttachmentsViewHolder commentAttachmentsViewHolder,
                                 int i)
    {
        commentAttachmentsViewHolder.bind(i);
    }

    @Override
    public int getItemCount()
    {
        return attachmentItems.size();
    }


    public interface DocumentItemListener
    {
        void onDocumentItemClicked(CommentAttachmentItem documentItem);
    }

    public class CommentAttachmentsViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener
    {
        @Bind(R.id.doc_container)
        LinearLayout docContainer;
        @Bind(R.id.doc_name)
        TextView docName;

        public CommentAttachmentsViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // getCurrent returns the drawable for the background's present state, and the cast
            // requires that drawable to be a GradientDrawable.
            GradientDrawable docContainerBg = (GradientDrawable) docContainer.getBackground().getCurrent();
            docContainerBg.setStroke(UIUtils.dpToPx(1), ColorsPicker.getInstance()
                    .getPrimaryAppColor());
            // The fill keeps the primary colour's RGB and forces alpha 0x29. A primary of
            // 0xFF3366CC gives a fill of 0x293366CC, a faint tint inside the 1 dp solid outline.
            docContainerBg.setColor(((ColorsPicker.getInstance().getPrimaryAppColor() & 0x00FFFFFF) |
                                            0x29000000));
        }


        @Override
        public void onClick(View v)
        {

        }

        public void bind(int position)
        {
            String attachmentUrl = attachmentItems.get(position)
                    .getUrl();
            // guessFileName takes the name from the URL's last path segment, so a URL ending in
            // /files/report.pdf shows report.pdf.
            String attachmentName = URLUtil.guessFileName(attachmentUrl,
                                                          null,
                                                          null);
            docName.setText(attachmentName);
        }

        @OnClick(R.id.doc_name)
        void onDocClicked()
        {
            int position = getAdapterPosition();
            // A holder being removed or awaiting layout has no position, and reading index -1
            // would throw.
            if (position == RecyclerView.NO_POSITION)
            {
                return;
            }
            documentItemListener.onDocumentItemClicked(attachmentItems.get(position));
        }
    }
}
