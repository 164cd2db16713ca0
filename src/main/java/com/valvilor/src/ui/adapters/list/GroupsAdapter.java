/*
 * Lists groups in a paginated RecyclerView and lets the user subscribe to or unsubscribe from each
 * one. Each row shows an unread badge, a picture or placeholder, and the name with the query text
 * highlighted. It also shows an action panel and icon chosen by list kind and subscription state.
 * A tap on the panel checks for the today-events list, a password lock and the network, then
 * reports the start to SubscribeListCallback and sends a request. The shared
 * SubscriptionToListCallback reports completion, and a tap elsewhere on the row goes to the
 * adapter listener.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

public class GroupsAdapter extends PaginatedAdapter<ValvilorList, PaginatedAdapter.AdapterListener> {

    /**
     * Affects only rows bound after this call; visible rows keep their old highlight until they
     * are rebound.
     */
    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    private String queryText;
    private final int highlightColor;
    private GroupsService groupsService;
    private SubscribeListCallback callback;
    /**
     * One callback instance serves every row and every request.
     */
    private SubscriptionToListCallback subscriptionCallback;

    public GroupsAdapter(Context context, AdapterListener adapterListener, SubscribeListCallback callback) {
        super(context, adapterListener);
        this.callback = callback;
        highlightColor = context.getResources().getColor(R.color.text_background_highlight);
        // The service is obtained once per adapter and used for both subscribe and unsubscribe
        // calls.
        groupsService = ApiBuilder.getInstance().obtainGroupsService();
        subscriptionCallback = new SubscriptionToListCallback();
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.list_item_lists, viewGroup, false);
        return new ItemVH(v);
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {

        @Bind(R.id.image)
        RoundedImageView listItemImage;

        @Bind(R.id.icon)
        ImageView listItemIcon;

        @Bind(R.id.title)
        TextView titleView;

        @Bind(R.id.member_tv)
        TextView descriptionView;

        @Bind(R.id.badge_count)
        TextView unreadPostsCountView;

        @Bind(R.id.list_subscribe_panel)
        View subscribeBtnPanel;

        @Bind(R.id.action_title)
        TextView subscribeTitleView;

        @Bind(R.id.item_layout)
        View animatingPanel;

        @Bind(R.id.icon_layout)
        FrameLayout iconLayout;

        private ValvilorList list;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @OnClick(R.id.list_subscribe_panel)
        void onClick() {
            // The checks run in order: the today-events list cannot be subscribed, and a list that
            // has a password and requires it is refused. Offline shows a toast, and only after all
            // three is a request sent.
            if (ValvilorList.TODAY_EVENTS_LIST_ID.equals(list.getListId())) {
                Toast.makeText(context, context.getString(R.string.list_today_events_subscription_not_supported_message), Toast.LENGTH_SHORT).show();
            } else if (list.isHasPassword() && list.isRequirePassword()) {
                Toast.makeText(context, context.getString(R.string.list_locked_warning_message), Toast.LENGTH_SHORT).show();
            } else {
                if (ValvilorApplication.isNetworkAvailable()) {
                    // The start is reported before the request is sent. Completion is reported
                    // from SubscriptionToListCallback, on success or failure.
                    callback.onSubscribeActionStart();
                    // The request is chosen from the list's stored isSubscribed. The list object
                    // is not changed here, so the row's look changes only after it is rebound.
                    if (list.isSubscribed()) {
                        Call<ValvilorList> unsibscribeRequest = groupsService.unsubscribeFromList(list.getListId());
                        unsibscribeRequest.enqueue(subscriptionCallback);
                    } else {
                        Call<ValvilorList> subscribeRequest = groupsService.subscribeToList(list.getListId());
                        subscribeRequest.enqueue(subscriptionCallback);
                    }
                } else {
                    Toast.makeText(context, "You're offline", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void bind(int position) {
            // The list is kept so that onClick acts on the group bound to this row.
            list = getItem(position);

            if (animatingPanel != null)
                animatingPanel.setId(R.id.item_layout);

            int unreadPostsCount = list.getUnreadPostsCount();
            // A count of 0 or less hides the badge; a count of 3 shows "3".
            if (unreadPostsCount > 0) {
                unreadPostsCountView.setVisibility(View.VISIBLE);
                unreadPostsCountView.setText(unreadPostsCount + "");
            } else {
                unreadPostsCountView.setVisibility(View.GONE);
            }
            String photoUrl = list.getPictureUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.get()
                        .load(photoUrl)
                        .resizeDimen(R.dimen.groups_photo_size, R.dimen.groups_photo_size)
                        .into(listItemImage);
            } else {
                // The pending load is cancelled first so that an earlier load for this recycled
                // row cannot replace the placeholder.
                Picasso.get().cancelRequest(listItemImage);
                listItemImage.setImageResource(R.drawable.placeholder_image);
            }
            // The title is set through UIUtils with the current query and the highlight color from
            // the constructor.
            UIUtils.highlightText(titleView, list.getName(), queryText, highlightColor);
            descriptionView.setText(list.getDescription());
            // The recommended and today-events lists always get the red unsubscribe look with
            // their own icon, whatever isSubscribed says. All other lists follow isSubscribed.
            if (ValvilorList.RECOMMENDED_EVENTS_LIST_ID.equals(list.getListId())) {
                subscribeBtnPanel.setBackgroundResource(R.color.valvilor_red);
                subscribeTitleView.setText(context.getString(R.string.list_unsubscribe_action_label));
                listItemIcon.setVisibility(View.VISIBLE);
                listItemIcon.setImageResource(R.drawable.group_star_icon);
                iconLayout.setVisibility(View.VISIBLE);
            } else if (ValvilorList.TODAY_EVENTS_LIST_ID.equals(list.getListId())) {
                subscribeBtnPanel.setBackgroundResource(R.color.valvilor_red);
                subscribeTitleView.setText(context.getString(R.string.list_unsubscribe_action_label));
                listItemIcon.setVisibility(View.VISIBLE);
                listItemIcon.setImageResource(R.drawable.ic_list_today_events);
                iconLayout.setVisibility(View.VISIBLE);
            } else {
                if (list.isSubscribed()) {
                    subscribeBtnPanel.setBackgroundResource(R.color.valvilor_red);
                    subscribeTitleView.setText(context.getString(R.string.list_unsubscribe_action_label));
                    listItemIcon.setVisibility(View.VISIBLE);
                    listItemIcon.setImageResource(R.drawable.group_selected_icon);
                    iconLayout.setVisibility(View.VISIBLE);
                } else {
                    subscribeBtnPanel.setBackgroundResource(R.color.valvilor_green);
                    subscribeTitleView.setText(context.getString(R.string.list_subscribe_action_label));
                    // isSubscribed is false in this branch, so only the password decides whether
                    // the lock icon shows.
                    if (list.isHasPassword() && !list.isSubscribed()) {
                        listItemIcon.setVisibility(View.VISIBLE);
                        listItemIcon.setImageResource(R.drawable.group_lock_icon);
                        iconLayout.setVisibility(View.VISIBLE);
                    } else {
                        listItemIcon.setImageResource(R.drawable.group_lock_icon);
                        // INVISIBLE rather than GONE keeps the icon's space, so row layout matches
                        // rows that show an icon.
                        listItemIcon.setVisibility(View.INVISIBLE);
                        iconLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has no
            // adapter position, and that value is passed on as is.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }

    /**
     * Lets the screen track a request: the start is reported once per request sent, and completion
     * comes from SubscriptionToListCallback.
     */
    public interface SubscribeListCallback {
        void onSubscribeActionStart();

        /** list is null when the request failed. */
        void onSubscribeActionComplete(ValvilorList list, boolean subscribed);
    }

    /**
     * A null body or an empty list gives no completion call. A failure reports completion with no
     * list, so the caller leaves its started state.
     */
    private class SubscriptionToListCallback extends ApiBuilder.CancelableCallback<ValvilorList> {

        @Override
        protected void success(Response<ValvilorList> responseData) {
            // The list from the response carries the new subscription state that is reported back.
            ValvilorList list = responseData.body();
            if (list != null && !list.isEmpty())
                callback.onSubscribeActionComplete(list, list.isSubscribed());
        }

        @Override
        protected void failure(Throwable exception) {
            // Failure always reports subscribed as false together with the null list, whatever the
            // state was before.
            callback.onSubscribeActionComplete(null, false);
        }
    }
}
