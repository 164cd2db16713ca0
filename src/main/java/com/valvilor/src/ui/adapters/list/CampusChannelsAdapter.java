/*
 * Shows a paginated list of ThreadDiscussion channels, one row each with an icon, a name and an
 * unread-mention badge. PaginatedAdapter supplies the inflater, getItem and adapterListener; this
 * class inflates the row and lets ViewHolder bind it. Each tap is forwarded to
 * adapterListener.onItemSelect as the row's adapter position.
 */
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

public class CampusChannelsAdapter extends PaginatedAdapter<ThreadDiscussion, PaginatedAdapter.AdapterListener> {

    public CampusChannelsAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_item_your_discussion, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends BindableViewHolder implements View.OnClickListener {

        private Typeface typeface_read;
        private Typeface typeface_unread;
        @Bind(R.id.your_discussion_icon) ImageView icon;
        @Bind(R.id.your_discussion_title) TextView title;
        @Bind(R.id.your_discussion_container) LinearLayout container;
        @Bind(R.id.unread_container) SkinableFrameLayout unreadCountContainer;
        @Bind(R.id.unread_count) TextView unreadCountView;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind must run before bind(int) touches the view fields; the two
            // typefaces are fetched once per holder, so rebinding on scroll does no font lookup.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            typeface_unread = FontsFactory.getInstance().get(R.string.font_roboto_medium);
            typeface_read = FontsFactory.getInstance().get(R.string.font_roboto_regular);


        }

        @Override
        public void onClick(View v) {
            // RecyclerView reports NO_POSITION (-1) while the row's position is pending, and that
            // value reaches the listener as is.
            adapterListener.onItemSelect(getAdapterPosition());
        }

        @Override
        public void bind(int position) {
            title.setText(getItem(position).getName());
            Picasso.get().load(getItem(position).getIcons().getPngIcon()).into(icon);
            // A channel counts as unread when it has unread posts or unread mentions. Both
            // branches set colour and font, because a recycled holder keeps the previous row's
            // styling.
            if (getItem(position).getUnreadPostsCount()>0 || getItem(position).getUnreadMentionCount() >0) {

                title.setTextColor(Color.parseColor("#2e3833"));
                title.setTypeface(typeface_unread);
            }else{

                title.setTypeface(typeface_read);
       title.setTextColor(Color.parseColor("#828282"));
            }
            // The badge shows only mentions: a channel with 3 unread posts and 0 mentions gets the
            // bold title but no badge.
            if (getItem(position).getUnreadMentionCount()>0) {

                unreadCountContainer.setVisibility(View.VISIBLE);
                unreadCountView.setText(String.valueOf(getItem(position).getUnreadMentionCount()));
            }else{
                unreadCountContainer.setVisibility(View.GONE);
            }

        }
    }
}
