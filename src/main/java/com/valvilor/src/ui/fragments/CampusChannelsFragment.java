/*
 * Shows the discussion channels for the campus selected in Settings as a paginated list. The
 * PaginatedFragment base drives loading: it asks createLoadCallback for a LoadClassChannels and
 * calls callService, which queues a Retrofit request for the given page. On success the callback
 * hands pagination data and items to the adapter, or shows error panel 9 when the page is empty.
 * threadDiscussionsService and campusId are set in onViewCreated, after super, and callService
 * reads both. Tapping a row opens AllThreadsActivity for that channel.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.activities.AllThreadsActivity;
import com.valvilor.src.models.api.response.ThreadDiscussionChannelsResponse;
import com.valvilor.src.models.core.ThreadDiscussion;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ThreadDiscussionsService;
import com.valvilor.src.ui.adapters.list.CampusChannelsAdapter;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.utils.Settings;

import java.util.List;

import retrofit2.Response;

public class CampusChannelsFragment extends PaginatedFragment<ThreadDiscussion, CampusChannelsAdapter> implements PaginatedAdapter.AdapterListener {


    private ThreadDiscussionsService threadDiscussionsService;
    private Activity mActivity;
    private String campusId;

    /**
     * The empty Bundle means getArguments() returns a Bundle rather than null, even though no
     * arguments are read here.
     */
    public static CampusChannelsFragment newInstance() {
        Bundle arguments = new Bundle();
        CampusChannelsFragment fragment = new CampusChannelsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Bind(R.id.main_panel)
    LinearLayout mainPanel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        threadDiscussionsService = ApiBuilder.getInstance().obtainThreadDiscussionsService();

        // The campus is read once each time the view is created, so a campus chosen later only
        // takes effect when the view is rebuilt.
        campusId = Settings.getInstance().loadSelectedCampus("KEY_SELECTED_CAMPUS").getId();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mActivity = null;
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;

    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_class_channels;
    }

    @Override
    protected CampusChannelsAdapter createAdapter() {
        return new CampusChannelsAdapter(getContext(), this);
    }

    @Override
    protected LoadPageCallback createLoadCallback(int page, boolean clearOnFail) {
        return new LoadClassChannels(page, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback callback, int page) {
        // enqueue returns at once and the request runs in the background; its result arrives later
        // in the callback's success.
        threadDiscussionsService.getCampusChannel(campusId, page).enqueue(callback);
    }

    @Override
    public void onItemSelect(int position) {
        // The row's id and name are read from the adapter at the tapped position; null fills the
        // third argument.
        AllThreadsActivity.start(getActivity(), adapter.getItem(position).getId(), null, adapter.getItem(position).getName());
    }

    public class LoadClassChannels extends LoadPageCallback<ThreadDiscussionChannelsResponse> {
        LoadClassChannels(int page, boolean clearOnFail) {
            super(page, clearOnFail);
        }

        @Override
        protected void success(Response<ThreadDiscussionChannelsResponse> response) {
            // The base class handles its success work first, and then this page's data is applied.
            super.success(response);
            final ThreadDiscussionChannelsResponse threadDiscussionChannelsResponse = response.body();
            // Pagination data is stored before the empty check, so the adapter has the page info
            // even when no items come back.
            adapter.setPaginationData(threadDiscussionChannelsResponse.getPaginationData());
            List<ThreadDiscussion> threadDiscussions = threadDiscussionChannelsResponse.getDiscussions();

            // A null list and an empty list are treated the same way.
            if (threadDiscussions == null || threadDiscussions.isEmpty()) {
                onEmptyData();
            } else {
                // Must be made visible again, because an earlier displayErrorPanel(…, true) set
                // mainPanel to GONE.
                mainPanel.setVisibility(View.VISIBLE);
                adapter.addAll(threadDiscussions);
            }
        }

        private void onEmptyData() {
            // 9 is the error type for an empty channel list
            displayErrorPanel(9, true);
        }
    }

    /**
     * With show=true the error view is set up with the code and shown, and mainPanel is hidden.
     * With show=false only the error view is hidden and mainPanel keeps its state. In both cases
     * the progress bar is hidden, so loading always ends here.
     */
    public void displayErrorPanel(final int errorCode, final boolean show) {
        if (show) {
            errorView.init(getContext(), this, errorCode);
            errorView.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        progressBarLayout.setVisibility(View.GONE);
    }
}
