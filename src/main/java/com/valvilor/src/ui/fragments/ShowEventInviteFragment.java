package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.ShowEventInviteActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventInvite.EventInvite;
import com.valvilor.src.models.core.EventInvite.Invitations;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.receivers.PushNotificationsReceiver;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ShowEventInviteService;
import com.valvilor.src.services.callback.LoadEventInvitesCallBack;
import com.valvilor.src.ui.adapters.list.ShowEventInviteAdapter;
import com.valvilor.src.ui.listeners.LoadEventInvitesCallBackListener;
import com.valvilor.src.ui.views.EmptyRecyclerView;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.segment.analytics.Properties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The user's pending event invitations, a page at a time, with going / maybe / decline answers
 * (plus an optional comment for Google events). The host hears whether each load worked through
 * {@link onResponseListener}.
 */
public class ShowEventInviteFragment extends Fragment implements ShowEventInviteAdapter.AdapterListener,
        LoadEventInvitesCallBackListener, SwipeRefreshLayout.OnRefreshListener, PageErrorView.PageErrorViewCallback {

    /**
     * Told after every page load: ShowEventInviteActivity.SUCCESS or ShowEventInviteActivity.FAILURE.
     */
    public interface onResponseListener {
        void onResponse(String val);
    }

    private static final int FIRST_PAGE = 1;
    private static final String RESPONSE_GOING = "y";
    private static final String RESPONSE_MAYBE = "m";

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recyclerView)
    EmptyRecyclerView recyclerView;
    @Bind(R.id.emptyLayout)
    View emptyLayout;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.error_view)
    PageErrorView errorView;
    @Bind(R.id.root_layout)
    View rootContainer;

    private ShowEventInviteAdapter adapter;
    private ShowEventInviteService showEventInviteService;
    private EventsController eventsController;
    private onResponseListener responseListener;

    private final List<Invitations> invitations = new ArrayList<>();
    private LoadEventInvitesCallBack loadCallback;
    private final List<ApiBuilder.CancelableCallback<Void>> answerCallbacks = new ArrayList<>();
    private int loadingPage;
    private int currentPage;
    private int totalPages;
    private int totalEntries;

    public static ShowEventInviteFragment newInstance() {
        return new ShowEventInviteFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onResponseListener) {
            responseListener = (onResponseListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        responseListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showEventInviteService = ApiBuilder.getInstance().obtainShowEventInviteService();
        eventsController = new EventsController(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_event_invite, container, false);
        ButterKnife.bind(this, view);
        adapter = new ShowEventInviteAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinUtil.getColor(SkinUtil.PRIMARY));
        emptyLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadInvites(FIRST_PAGE, true);
        AnalyticsHelper.getInstance().trackEvent("View Event Invitations");
    }

    @Override
    public void onDestroyView() {
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        for (ApiBuilder.CancelableCallback<Void> callback : answerCallbacks) {
            callback.cancel();
        }
        answerCallbacks.clear();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventsController.close();
    }

    /**
     * Loads the first page again, e.g. from the activity's refresh button.
     */
    public void refresh() {
        loadInvites(FIRST_PAGE, true);
    }

    /**
     * Page 1 replaces the list and any load in flight. Later pages are skipped while a load runs.
     */
    private void loadInvites(int page, boolean showProgress) {
        if (recyclerView == null) {
            return;
        }
        if (loadCallback != null && !loadCallback.isCompleted()) {
            if (page != FIRST_PAGE) {
                return;
            }
            loadCallback.cancel();
        }
        errorView.setVisibility(View.GONE);
        if (showProgress) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        loadingPage = page;
        loadCallback = new LoadEventInvitesCallBack(this);
        showEventInviteService.getEventInvite(page).enqueue(loadCallback);
    }

    @Override
    public void onLoadEventInvitesSuccess(EventInvite eventInvite) {
        if (recyclerView == null) {
            return;
        }
        hideProgress();
        if (loadingPage == FIRST_PAGE) {
            invitations.clear();
        }
        if (eventInvite != null) {
            if (eventInvite.getInvitations() != null) {
                for (Invitations invitation : eventInvite.getInvitations()) {
                    // Rows need the event to be drawn; invitations without one are left out.
                    if (invitation != null && invitation.getEvent() != null) {
                        invitations.add(invitation);
                    }
                }
            }
            PaginationData paginationData = eventInvite.getPaginationData();
            if (paginationData != null) {
                currentPage = paginationData.getCurrentPage() > 0 ? paginationData.getCurrentPage() : loadingPage;
                totalPages = paginationData.getTotalPages();
                totalEntries = paginationData.getTotalEntries();
            } else {
                currentPage = loadingPage;
                totalPages = loadingPage;
                totalEntries = invitations.size();
            }
        } else {
            currentPage = loadingPage;
            totalPages = loadingPage;
            totalEntries = invitations.size();
        }
        adapter.setItems(invitations);
        updateEmptyState();
        saveBadgeCount(totalEntries);

        if (responseListener != null) {
            responseListener.onResponse(ShowEventInviteActivity.SUCCESS);
        }
    }

    @Override
    public void onLoadEventInvitesFailure(Throwable e) {
        if (recyclerView == null) {
            return;
        }
        hideProgress();
        if (invitations.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            int errorType = e instanceof IOException ? PageErrorView.ERROR_NO_INTERNET
                    : PageErrorView.ERROR_SERVER_GENERIC_ERROR;
            errorView.init(getContext(), this, errorType);
            errorView.setVisibility(View.VISIBLE);
        }
        if (responseListener != null) {
            responseListener.onResponse(ShowEventInviteActivity.FAILURE);
        }
    }

    private void hideProgress() {
        progressBarLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The adapter always has its loading row, so the empty state is switched here.
     */
    private void updateEmptyState() {
        emptyLayout.setVisibility(invitations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the number of pending invitations and tells the badge holders about it.
     */
    private void saveBadgeCount(int count) {
        Settings.getInstance().putValue(Settings.INVITATION_BADGE_COUNT, Math.max(count, 0));
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(new Intent(PushNotificationsReceiver.UPDATE_INVITATION_BADGE_COUNT_BROADCAST_ACTION));
        }
    }

    @Override
    public void onRefresh() {
        loadInvites(FIRST_PAGE, false);
    }

    @Override
    public void onReloadClicked() {
        loadInvites(FIRST_PAGE, true);
    }

    // ---------------------------------------------------------------------------------------
    // ShowEventInviteAdapter.AdapterListener
    // ---------------------------------------------------------------------------------------

    @Override
    public boolean canLoadMore() {
        boolean loading = loadCallback != null && !loadCallback.isCompleted();
        return !loading && currentPage < totalPages;
    }

    @Override
    public void onLoadMore() {
        loadInvites(currentPage + 1, false);
    }

    @Override
    public void onItemClick(Invitations eventInvite) {
        if (getContext() != null && eventInvite != null && eventInvite.getEvent() != null) {
            EventDetailsActivity.openEventDetails(getContext(), eventInvite.getEvent(), false, false);
        }
    }

    /**
     * Sends the answer; a comment, when typed, is posted once the answer went through.
     */
    @Override
    public void onResponded(final Invitations eventInvite, final String comment, final String action) {
        if (eventInvite == null || eventInvite.getEvent() == null || progressBarLayout == null) {
            return;
        }
        progressBarLayout.setVisibility(View.VISIBLE);
        final String eventId = eventInvite.getEvent().getEventId();
        ApiBuilder.CancelableCallback<Void> answerCallback = new ApiBuilder.CancelableCallback<Void>() {
            @Override
            protected void success(Response<Void> response) {
                answerCallbacks.remove(this);
                if (!TextUtils.isEmpty(comment)) {
                    postComment(eventId, comment);
                }
                onAnswered(eventInvite, action);
            }

            @Override
            protected void failure(Throwable throwable) {
                answerCallbacks.remove(this);
                if (progressBarLayout != null) {
                    progressBarLayout.setVisibility(View.GONE);
                }
            }
        };
        answerCallbacks.add(answerCallback);
        showEventInviteService.eventResponse(eventId, action).enqueue(answerCallback);
    }

    private void postComment(String eventId, String comment) {
        ApiBuilder.CancelableCallback<Void> commentCallback = new ApiBuilder.CancelableCallback<Void>() {
            @Override
            protected void success(Response<Void> response) {
                answerCallbacks.remove(this);
                AnalyticsHelper.getInstance().trackEvent("Comment On Event Invitation");
            }

            @Override
            protected void failure(Throwable throwable) {
                // The HTTP error toast comes from CancelableCallback.
                answerCallbacks.remove(this);
            }
        };
        answerCallbacks.add(commentCallback);
        showEventInviteService.postComment(eventId, comment).enqueue(commentCallback);
    }

    /**
     * Drops the answered invitation, puts the event in (or takes it out of) the local agenda and
     * lowers the badge count.
     */
    private void onAnswered(Invitations eventInvite, String action) {
        Event event = eventInvite.getEvent();
        boolean attending = RESPONSE_GOING.equals(action) || RESPONSE_MAYBE.equals(action);
        event.setAttendingStatus(action);
        event.setAttending(attending);
        if (attending) {
            eventsController.addAgendaEventToRealm(event);
        } else if (eventsController.getEventById(event.getEventId()) != null) {
            eventsController.removeEvent(event);
        }

        AnalyticsHelper.getInstance().trackEvent("Respond To Event Invitation", new Properties()
                .putValue("Event Name", event.getName())
                .putValue("Response", action));

        invitations.remove(eventInvite);
        totalEntries = Math.max(totalEntries - 1, invitations.size());
        saveBadgeCount(totalEntries);

        if (recyclerView == null) {
            return;
        }
        progressBarLayout.setVisibility(View.GONE);
        adapter.setItems(invitations);
        updateEmptyState();

        Context context = getContext();
        if (context != null) {
            String message;
            if (RESPONSE_GOING.equals(action)) {
                message = context.getString(R.string.added_event_to_agenda, event.getName());
            } else if (RESPONSE_MAYBE.equals(action)) {
                message = context.getString(R.string.show_invites_maybe);
            } else {
                message = context.getString(R.string.show_invites_declined);
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
