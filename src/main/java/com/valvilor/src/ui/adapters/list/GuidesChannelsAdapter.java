package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.ThreadDiscussion;
import com.valvilor.src.ui.views.skinable.SkinableFrameLayout;
import com.squareup.picasso.Picasso;

/**
 * Paged adapter of discussion threads. A row tap reports its adapter position to the listener.
 */
public class GuidesChannelsAdapter extends PaginatedAdapter<ThreadDiscussion, PaginatedAdapter.AdapterListener> {

    public GuidesChannelsAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.list_item_your_discussion, viewGroup, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends PaginatedAdapter.BindableViewHolder implements View.OnClickListener {

        @Bind(R.id.your_discussion_icon)
        ImageView icon;

        @Bind(R.id.subtitleText)
        TextView subTitleTv;

        @Bind(R.id.your_discussion_title)
        TextView title;

        @Bind(R.id.your_discussion_container)
        LinearLayout container;

        @Bind(R.id.unread_count)
        TextView unreadCountView;

        @Bind(R.id.unread_container)
        SkinableFrameLayout unreadCountContainer;

        private Typeface typeface_unread;
        Typeface typeface_read;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // The fonts are fetched once per view holder and reused on every bind.
            this.typeface_unread = FontsFactory.getInstance().get(R.string.font_roboto_medium);
            this.typeface_read = FontsFactory.getInstance().get(R.string.font_roboto_regular);
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }

        @Override
        public void bind(int position) {
            // bind the data
            title.setText(getItem(position).getName());
            // getIcons() must return non-null for every item, because the PNG icon URL is read
            // from it.
            Picasso.get()
                    .load(getItem(position).getIcons().getPngIcon())
                    .into(icon);


            // The title looks unread if either count is positive, while the badge counts only
            // mentions. For example, 3 unread posts with 0 mentions gives a bold title and no
            // badge.
            if (getItem(position).getUnreadPostsCount() > 0 || getItem(position).getUnreadMentionCount() > 0) {
//                            set unread items to bold
                title.setTextColor(Color.parseColor("#2e3833"));
                title.setTypeface(typeface_unread);
            } else {
                title.setTypeface(typeface_read);
                title.setTextColor(Color.parseColor("#828282"));
            }

            if (getItem(position).getUnreadMentionCount() > 0) {
                unreadCountContainer.setVisibility(View.VISIBLE);
                unreadCountView.setText(String.valueOf(getItem(position).getUnreadMentionCount()));
            } else {
                unreadCountContainer.setVisibility(View.GONE);
            }

            // The subtitle is made visible only for a non-null, non-empty scheduleset name.
            if (getItem(position).getSchedulesetName()!=null && !getItem(position).getSchedulesetName().isEmpty()) {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(getItem(position).getSchedulesetName());
            }


        }
    }
}
