/*
 * Shows the guide discussion channels of the selected campus as a paginated list and opens a
 * channel's threads when one is tapped. onViewCreated stores the campus id and the discussions
 * service. createLoadCallback supplies a LoadClassChannels callback, and callService uses it to
 * request a page. On success the callback hands pagination data and channels to the adapter, or
 * shows the no-guides error panel when the page has none.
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
import com.valvilor.src.ui.adapters.list.GuidesChannelsAdapter;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.Settings;

import java.util.List;

import retrofit2.Response;

public class GuidesChannelsFragment extends PaginatedFragment<ThreadDiscussion, GuidesChannelsAdapter>
        implements PaginatedAdapter.AdapterListener {

    private Activity mActivity;
    private ThreadDiscussionsService threadDiscussionsService;
    @Bind(R.id.main_panel)
    LinearLayout mainPanel;
    private String campusId;

    public static GuidesChannelsFragment newInstance() {
        Bundle args = new Bundle();
        GuidesChannelsFragment fragment = new GuidesChannelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // campusId and threadDiscussionsService are set only here, so callService works only for
        // pages requested after onViewCreated has run.
        campusId = Settings.getInstance().loadSelectedCampus("KEY_SELECTED_CAMPUS").getId();
        threadDiscussionsService = ApiBuilder.getInstance().obtainThreadDiscussionsService();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_class_channels;
    }

    @Override
    protected GuidesChannelsAdapter createAdapter() {
        return new GuidesChannelsAdapter(getContext(), this);
    }

    @Override
    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadClassChannels(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // enqueue sends the request for loadingPage in the background and reports the result to
        // loadCallback, which already holds the page number and the clear-on-fail flag.
        threadDiscussionsService.getGuidesChannel(campusId, loadingPage).enqueue(loadCallback);
    }

    @Override
    public void onItemSelect(int index) {
        // index is the adapter position reported by the listener. The channel's id, schedule set
        // id and name are what the threads screen receives.
        AllThreadsActivity.start(getActivity(), adapter.getItem(index).getId(),adapter.getItem(index).getScheddulesetId(),
                adapter.getItem(index).getName());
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
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.mActivity = (Activity) context;
    }

    /**
     * Hiding the panel does not bring mainPanel back; only a successful non-empty load makes it
     * visible again. The progress bar is hidden in both cases.
     */
    public void displayErrorPanel(int errorType, boolean isShow) {
        if (isShow) {
            errorView.init(getContext(), this, errorType);
            errorView.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        progressBarLayout.setVisibility(View.GONE);
    }

    public class LoadClassChannels extends LoadPageCallback<ThreadDiscussionChannelsResponse> {

        LoadClassChannels(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<ThreadDiscussionChannelsResponse> response) {
            super.success(response);
            final ThreadDiscussionChannelsResponse threadDiscussionChannelsResponse = response.body();
            adapter.setPaginationData(threadDiscussionChannelsResponse.getPaginationData());
            final List<ThreadDiscussion> threadDiscussions = threadDiscussionChannelsResponse.getDiscussions();
            // A null or empty list leaves the adapter's items unchanged and swaps the list for the
            // no-guides error view, although the pagination data above has already been stored.
            if (threadDiscussions == null || threadDiscussions.isEmpty()) {
                onEmptyData();
            } else {
                mainPanel.setVisibility(View.VISIBLE);
                adapter.addAll(threadDiscussions);
            }
        }

        private void onEmptyData() {
            displayErrorPanel(PageErrorView.ERROR_NO_GUIDES, true);
        }
    }
}
