/*
 * Lets the user choose people to invite to an event and send them invitations. It loads pages of
 * invitable users for the event id, filtered by the current search text. Each selection in the
 * adapter is mirrored as a label in a height-capped scroll view, and tapping a label removes that
 * selection. The send button posts every selected user's email in one form request. On success it
 * shows a completion dialog, and that dialog's back action closes the activity. Every change to
 * the selection runs updateUIState, which keeps the button, the labels and the rows in step.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.calendar.PaginatedActivity;
import com.valvilor.src.models.api.response.InviteableUsersResponse;
import com.valvilor.src.models.core.InviteableUser;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.EventsService;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.adapters.list.SendInvitesAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.dialogs.InviteCompletedDialog;
import com.valvilor.src.ui.views.PageErrorView;
import com.calroto.atlas.util.views.MaxHeightScrollView;

import java.util.ArrayList;
import java.util.List;

import net.innlab.hlv.ui.HotLabelView;

import okhttp3.FormBody;

import retrofit2.Response;

public class SendInvitesActivity extends PaginatedActivity<InviteableUser, SendInvitesAdapter> implements PaginatedAdapter.AdapterListener, HotLabelView.OnChildViewSelectedListener, PageErrorView.PageErrorViewCallback,
        InviteCompletedDialog.InviteCompletedListener {
    private static final String EVENT_EXTRA = "event_extra";
    /**
     * This key is added once for each selected user, so the form carries one invitation_emails[]
     * entry per email.
     */
    private static final String KEY_EMAILS = "invitation_emails[]";
    public static final String TAG = SendInvitesActivity.class.getName();

    @Bind(R.id.send_invites_btn)
    TextView sendInvitesBtn;
    @Bind(R.id.labels_view)
    HotLabelView labelsView;
    @Bind(R.id.labels_scroll_view)
    MaxHeightScrollView maxHeightScrollView;
    @Bind(R.id.error_view)
    PageErrorView errorView;
    @Bind(R.id.root_layout)
    RelativeLayout rootContainer;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private Context mContext;
    private EventsService eventsService;
    private String eventId;
    /**
     * Stays null until the first search and is sent with every page request. Whether it is empty
     * also decides which empty-list message appears.
     */
    private String queryToken;
    /**
     * Kept only so that onDestroy can cancel an invite request that is still in flight.
     */
    private InviteCallback inviteCallback;

    public static void start(Context context, String eventId) {
        Intent starter = new Intent(context, SendInvitesActivity.class);
        starter.putExtra(EVENT_EXTRA, eventId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        eventsService = ApiBuilder.getInstance().obtainEventsService();
        eventId = getIntent().getStringExtra(EVENT_EXTRA);
        maxHeightScrollView.setMaximumHeight(getResources().getDimensionPixelSize(R.dimen.invite_labels_view_max_height));
        labelsView.setItemLayoutResId(R.layout.item_invited_label);
        labelsView.setItemSelectedListener(this);
        setActionBar();
        ButterKnife.bind(this);
        // The first load starts here at page 1; reloadOnStart returns false.
        loadData(1, true, false);
    }

    @Override
    public void onRefresh() {
        // The selection is cleared before reloading so that no labels stay pointing at users from
        // the old list.
        adapter.clearSelection();
        super.onRefresh();
    }

    @Override
    protected boolean reloadOnStart() {
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_invite_users;
    }

    @Override
    protected SendInvitesAdapter createAdapter() {
        return new SendInvitesAdapter(this, this);
    }

    @Override
    protected void addItemDecoration() {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_send_invites));
    }

    @Override
    protected LoadPageCallback createLoadCallback(int callbackPageNumber, boolean clearOnFail) {
        return new InviteableUsersCallback(callbackPageNumber, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadPageCallback, int pageNumber) {
        // Hiding the error view before each request keeps an old empty-list message from showing
        // while a new page loads.
        errorView.setVisibility(View.GONE);
        eventsService.getInvitableUsers(eventId, pageNumber, queryToken).enqueue(loadPageCallback);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a late reply from hiding the overlay or finishing the activity after it
        // has been destroyed. Nulling the field avoids a second cancel.
        if (inviteCallback != null) {
            inviteCallback.cancel();
            inviteCallback = null;
        }
        super.onDestroy();
    }

    class InviteableUsersCallback extends SendInvitesActivity.LoadPageCallback<InviteableUsersResponse> {
        public InviteableUsersCallback(int callbackPageNumber, boolean clearOnFail) {
            super(callbackPageNumber, clearOnFail);
        }

        @Override
        protected void success(Response<InviteableUsersResponse> response) {
            super.success(response);
            InviteableUsersResponse inviteableUsersResponse = response.body();
            // Each page is appended to the users already in the adapter, so page 2 adds to page 1
            // instead of replacing it.
            List<InviteableUser> loadedInvitables = response.body().getUsers();
            PaginationData paginationData = inviteableUsersResponse.getPaginationData();
            adapter.setPaginationData(paginationData);
            adapter.addAll(loadedInvitables);
            errorView.setVisibility(View.GONE);
            // The count covers every loaded row, not just this page. The error view therefore
            // appears only when the whole list is empty: mode 2 when there is no search text, mode
            // 1 when a search found nothing.
            if (adapter.getItemCount() == 0) {
                if (TextUtils.isEmpty(queryToken)) {
                    errorView.init(mContext, SendInvitesActivity.this, 2);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.init(mContext, SendInvitesActivity.this, 1);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
            updateUIState();
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
        }
    }

    class InviteCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> response) {
            // Both success and failure hide the overlay that onSendInviteClick showed.
            progressBarLayout.setVisibility(View.GONE);
            // commitAllowingStateLoss lets the dialog be added even when the reply arrives after
            // the activity's state has been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .add(InviteCompletedDialog.createDialog(adapter.getSelectedUsers()), InviteCompletedDialog.TAG)
                    .commitAllowingStateLoss();
        }

        @Override
        protected void failure(Throwable t) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void setActionBar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(1);
    }

    @OnClick(R.id.send_invites_btn)
    void onSendInviteClick() {
        progressBarLayout.setVisibility(View.VISIBLE);
        List<InviteableUser> selectedUsers = adapter.getSelectedUsers();
        FormBody.Builder builder = new FormBody.Builder();
        // The button shows only while at least one user is selected (see updateUIState). In normal
        // use, then, the body holds at least one email.
        for (InviteableUser user : selectedUsers) {
            builder.add(KEY_EMAILS, user.getEmail());
        }
        // Each send replaces the stored callback, so onDestroy cancels only the latest request.
        inviteCallback = new InviteCallback();
        eventsService.inviteUsers(eventId, builder.build()).enqueue(inviteCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateSearchOptions(menu, true, true);
        return true;
    }

    @Override
    public int getSearchHintRes() {
        return R.string.menu_invitable_search_title;
    }

    @Override
    public void onSearchQueryChanged(String searchToken) {
        queryToken = searchToken;
        // A new search restarts from page 1 with the new token.
        loadData(1, true, false);
    }

    private void updateUIState() {
        List<InviteableUser> selectedUsers = adapter.getSelectedUsers();
        int selectedCnt = selectedUsers.size();
        // Rows are redrawn on every call because they show whether each user is selected.
        adapter.notifyDataSetChanged(); // the rows show which users are picked
        sendInvitesBtn.setVisibility(selectedCnt > 0 ? View.VISIBLE : View.GONE);
        if (selectedCnt > 0) {
            maxHeightScrollView.setVisibility(View.VISIBLE);
            List<String> tags = new ArrayList<>();
            // The labels are built in the order of getSelectedUsers, so a label's index is that
            // user's place in the selected list. Selecting Ann and then Bob gives labels [Ann,
            // Bob], and tapping Bob reports index 1. When nothing is selected the labels are left
            // as they were and only hidden.
            for (InviteableUser user : selectedUsers) {
                tags.add(user.getFullName());
            }
            labelsView.setTags(tags);
        } else {
            maxHeightScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelect(int position) {
        updateUIState();
    }

    @Override
    public void onChildViewSelected(int index, String tag, boolean checked) {
        // The checked flag is ignored, so any tap on a label unselects the user at that index.
        adapter.unselectItem(index);
        updateUIState();
    }

    @Override
    public void onInviteCompletedBackClick() {
        finish();
    }

    @Override
    public void onReloadClicked() {
        // Clearing the selection before the reload keeps labels from outliving the users they
        // named.
        adapter.clearSelection();
        loadData(1, true, false);
    }
}
