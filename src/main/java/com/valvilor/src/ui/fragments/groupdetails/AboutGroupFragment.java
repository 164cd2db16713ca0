/*
 * Shows one group's details and keeps them current. onCreate takes the group from saved state or,
 * failing that, from the arguments. onViewCreated fills the views and always starts a refresh from
 * the server. The shared valvilorList field is replaced whenever a refresh or a subscription
 * change returns a non-empty group, and each replacement redraws the page. The pending refresh and
 * subscription requests are held in fields so onDestroyView can cancel them before the views are
 * unbound. The callbacks also check for unbound views before they touch the page.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttendeesListViewActivity;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.services.callback.SubscriptionToListCallback;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;

import retrofit2.Response;

/**
 * About page of a group: picture, name, join button, description and the first members (an
 * embedded AttendeeListFragment) with a link to the whole member list.
 * <p>
 * Joining and leaving: when the host implements {@link OnSubscribeBtnListener} it does the
 * subscription itself and the button only tells it. Otherwise the fragment joins or leaves on its
 * own (leaving is confirmed first), hands the updated group back as the activity result under
 * "valvilorList" and then tells a host implementing {@link AboutGroupFragmentListener}.
 */
public class AboutGroupFragment extends Fragment implements
        SubscriptionToListCallback.GroupSubscriptionCallbackListener,
        CustomAlertDialog.DialogListener {

    /**
     * Used three ways: the argument key, the saved-state key and the result extra, so readers of
     * any of them use this one name.
     */
    public static final String VALVILOR_LIST_INTENT_EXTRA = "valvilorList";

    private static final String ATTENDEES_FRAGMENT_TAG = "about_group_attendees";
    private static final String LEAVE_DIALOG_TAG = "about_group_leave_dialog";
    /**
     * Lets onPositiveClick tell the leave confirmation apart from other CustomAlertDialogs shown
     * through this fragment.
     */
    private static final int LEAVE_DIALOG_ID = 21;

    @Bind(R.id.group_icon)
    ImageView groupIconIv;
    @Bind(R.id.join_btn)
    TextView subscribeBtn;
    @Bind(R.id.group_title)
    TextView groupTitleTv;
    @Bind(R.id.members_container)
    View membersContainer;
    @Bind(R.id.members_title)
    TextView membersTitleTv;
    @Bind(R.id.about_top_divider)
    View aboutTopDivider;
    @Bind(R.id.about_title)
    TextView aboutTitle;
    @Bind(R.id.about_tv)
    TextView aboutTv;
    @Bind(R.id.root_layout)
    View rootLayout;
    @Bind(R.id.fragment_attendee_view)
    ViewGroup attendeePanel;

    /**
     * Current copy of the group; the server copy replaces it after a refresh or a join or leave.
     */
    private ValvilorList valvilorList;
    private GroupsService groupsService;
    /**
     * Kept so a newer request, or the view being destroyed, can cancel the one in flight.
     */
    private SubscriptionToListCallback subscriptionCallback;
    private LoadGroupCallback loadGroupCallback;

    public static AboutGroupFragment newInstance(ValvilorList valvilorList) {
        AboutGroupFragment fragment = new AboutGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state comes first, so a group refreshed before recreation wins over the older copy
        // in the arguments.
        if (savedInstanceState != null) {
            valvilorList = savedInstanceState.getParcelable(VALVILOR_LIST_INTENT_EXTRA);
        }
        if (valvilorList == null && getArguments() != null) {
            valvilorList = getArguments().getParcelable(VALVILOR_LIST_INTENT_EXTRA);
        }
        groupsService = ApiBuilder.getInstance().obtainGroupsService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_group, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a group no view can be filled, so the hosting activity is closed instead.
        if (valvilorList == null) {
            // Nothing to show without a group.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        setUIValues();
        // On recreation the child fragment manager brings back the member list itself, and the
        // view is not tracked a second time.
        if (savedInstanceState == null) {
            showMembers();
            trackAboutView();
        }
        // Runs on every view creation, including after recreation, so counts and membership are
        // fetched again.
        refreshGroup();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
    }

    @Override
    public void onDestroyView() {
        // Cancelled before ButterKnife.unbind nulls the views, so late responses do not run their
        // UI updates.
        if (subscriptionCallback != null) {
            subscriptionCallback.cancel();
            subscriptionCallback = null;
        }
        if (loadGroupCallback != null) {
            loadGroupCallback.cancel();
            loadGroupCallback = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void setUIValues() {
        groupTitleTv.setText(valvilorList.getName());

        if (!TextUtils.isEmpty(valvilorList.getPictureUrl())) {
            Picasso.get().load(valvilorList.getPictureUrl())
                    .resizeDimen(R.dimen.groups_photo_size, R.dimen.groups_photo_size)
                    .centerCrop()
                    .into(groupIconIv);
        } else {
            groupIconIv.setImageResource(R.drawable.placeholder_image);
        }

        String description = valvilorList.getDescription();
        // An empty description hides the title, the divider and the text together.
        int aboutVisibility = TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE;
        aboutTitle.setVisibility(aboutVisibility);
        aboutTopDivider.setVisibility(aboutVisibility);
        aboutTv.setVisibility(aboutVisibility);
        aboutTv.setText(description);
        UIUtils.addLinks(getContext(), aboutTv);

        updateSubscribeBtn();
        updateMembersTitle();
    }

    private void updateSubscribeBtn() {
        boolean subscribed = valvilorList.isSubscribed();
        subscribeBtn.setText(subscribed ? R.string.group_details_joined : R.string.group_details_join);
        // Joined shows as an outlined state (primary text), join as a filled call to action.
        subscribeBtn.setActivated(subscribed);
        // The two states swap text and background colours between white and the skin's primary
        // colour.
        if (subscribed) {
            subscribeBtn.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
            subscribeBtn.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            subscribeBtn.setTextColor(getResources().getColor(R.color.white));
            subscribeBtn.setBackgroundColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        }
    }

    private void updateMembersTitle() {
        // With 12 members the title reads the members string followed by " (12)". With zero or
        // fewer members only the plain string is shown.
        int count = valvilorList.getUsersCount();
        if (count > 0) {
            membersTitleTv.setText(getString(R.string.group_details_members) + " (" + count + ")");
        } else {
            membersTitleTv.setText(R.string.group_details_members);
        }
    }

    /**
     * (Re)places the short member list; a fresh fragment is used after a join or leave so the
     * list shows the change.
     */
    private void showMembers() {
        AttendeeListFragment attendees = AttendeeListFragment.newInstance(getContext(), valvilorList, true);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_attendee_view, attendees, ATTENDEES_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Called by the embedded member list after each load: the members block is shown only for a
     * group that has members.
     */
    public void updateUIOnAttendeeCallBack() {
        // The fields are null after ButterKnife.unbind or when the group is missing, so a late
        // call from the member list does nothing.
        if (membersContainer == null || valvilorList == null) {
            return;
        }
        updateMembersTitle();
        membersContainer.setVisibility(valvilorList.getUsersCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Join button and "see all members".
     */
    @OnClick({R.id.join_btn, R.id.members_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_btn:
                onSubscribeClicked();
                break;
            case R.id.members_btn:
                FragmentActivity activity = getActivity();
                if (activity != null && valvilorList != null) {
                    AttendeesListViewActivity.start(activity, valvilorList);
                }
                break;
        }
    }

    private void onSubscribeClicked() {
        if (valvilorList == null) {
            return;
        }
        Context context = getActivity();
        // A host implementing OnSubscribeBtnListener takes over completely; no request and no
        // dialog happen here.
        if (context instanceof OnSubscribeBtnListener) {
            ((OnSubscribeBtnListener) context).onSubscribeBtnClick();
            return;
        }
        // Leaving waits for onPositiveClick on the confirmation dialog, while joining starts at
        // once.
        if (valvilorList.isSubscribed()) {
            CustomAlertDialog dialog = new CustomAlertDialog.Builder()
                    .setMessage(R.string.unsubscribe_msg)
                    .setPositiveButton(R.string.unsubscribe_dialog_button_subscribe)
                    .setNegativeButton(R.string.cancel)
                    .build(LEAVE_DIALOG_ID);
            dialog.show(getChildFragmentManager(), LEAVE_DIALOG_TAG);
        } else {
            changeSubscription(true);
        }
    }

    private void changeSubscription(boolean subscribe) {
        // Only one subscription request runs at a time; the older one is cancelled before the new
        // callback replaces it.
        if (subscriptionCallback != null) {
            subscriptionCallback.cancel();
        }
        // The button stays disabled until onGroupSubscriptionSuccess or onGroupSubscriptionFailure
        // enables it again.
        subscribeBtn.setEnabled(false);
        subscriptionCallback = new SubscriptionToListCallback(this);
        if (subscribe) {
            groupsService.subscribeToList(valvilorList.getListId()).enqueue(subscriptionCallback);
        } else {
            groupsService.unsubscribeFromList(valvilorList.getListId()).enqueue(subscriptionCallback);
        }
    }

    @Override
    public void onPositiveClick(int dialogId) {
        if (dialogId == LEAVE_DIALOG_ID) {
            changeSubscription(false);
        }
    }

    @Override
    public void onNegativeClick(int dialogId) {
    }

    @Override
    public void onGroupSubscriptionSuccess(ValvilorList list) {
        // A null button means the view is gone, so nothing is updated.
        if (subscribeBtn == null) {
            return;
        }
        subscribeBtn.setEnabled(true);
        // A missing or empty group in the response leaves the page as it was, but the button is
        // still enabled again.
        if (list == null || list.isEmpty()) {
            return;
        }
        valvilorList = list;
        setUIValues();
        // A new member-list fragment replaces the old one, so the list reflects the join or leave.
        showMembers();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent result = new Intent();
            result.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
            // The caller gets the updated group as the result under VALVILOR_LIST_INTENT_EXTRA.
            activity.setResult(Activity.RESULT_OK, result);
            if (activity instanceof AboutGroupFragmentListener) {
                ((AboutGroupFragmentListener) activity).onSubscribeBtnClick();
            }
        }
    }

    @Override
    public void onGroupSubscriptionFailure(Throwable exception) {
        if (subscribeBtn == null) {
            return;
        }
        subscribeBtn.setEnabled(true);
        UIUtils.showErrorToast(exception);
    }

    /**
     * Fetches the group again so the member count and membership are current; the page keeps the
     * passed-in copy when the request fails.
     */
    private void refreshGroup() {
        // A group without an id cannot be fetched, so the passed-in copy stays.
        if (TextUtils.isEmpty(valvilorList.getListId())) {
            return;
        }
        // A repeated call replaces the pending refresh instead of running two.
        if (loadGroupCallback != null) {
            loadGroupCallback.cancel();
        }
        loadGroupCallback = new LoadGroupCallback();
        groupsService.getList(valvilorList.getListId()).enqueue(loadGroupCallback);
    }

    private void trackAboutView() {
        AnalyticsHelper.getInstance().trackEvent("View Group About", new Properties()
                .putValue("Group ID", valvilorList.getListId())
                .putValue("Group Name", valvilorList.getName())
                .putValue("# of Members", valvilorList.getUsersCount())
                .putValue("Is Member", valvilorList.isSubscribed()));
    }

    private class LoadGroupCallback extends ApiBuilder.CancelableCallback<ValvilorList> {

        LoadGroupCallback() {
            // A failed refresh is not worth a message; the page already shows the group.
            super(true);
        }

        @Override
        protected void success(Response<ValvilorList> response) {
            ValvilorList list = response.body();
            // The response is dropped when it holds no usable group or when the view was destroyed
            // meanwhile.
            if (list != null && !list.isEmpty() && groupTitleTv != null) {
                valvilorList = list;
                setUIValues();
                // Also shows or hides the members block for the fresh member count.
                updateUIOnAttendeeCallBack();
            }
        }

        @Override
        protected void failure(Throwable t) {
        }
    }

    /**
     * Implemented by hosts that join and leave the group themselves when the button is tapped.
     */
    public interface OnSubscribeBtnListener {
        void onSubscribeBtnClick();
    }

    /**
     * Implemented by hosts that let this fragment join or leave the group; called after the
     * membership changed.
     */
    public interface AboutGroupFragmentListener {
        void onSubscribeBtnClick();
    }
}
