/*
 * Building tab of the global search. Once the view exists it shows the empty stub and gets the
 * buildings service. Each page request sends the page number and the current query, and each
 * response is appended to the adapter through LoadListsCallback. Selecting a row opens the
 * building details screen with the chosen Building as an extra.
 */
package com.valvilor.src.ui.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.BuildingDetailsActivity;
import com.valvilor.src.models.api.response.BuildingsResponse;
import com.valvilor.src.models.core.Building;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.BuildingsService;
import com.valvilor.src.ui.adapters.list.search.BuildingsSearchAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.fragments.PaginatedFragment;

import java.util.List;

import retrofit2.Response;

public class BuildingsSearchFragment extends BaseSearchFragment<Building, BuildingsSearchAdapter> {


    private BuildingsService buildingsService;


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stub is shown up front because BaseSearchFragment does not load on start, so the
        // list stays empty until a query is searched.
        showEmptyStub();
        buildingsService = ApiBuilder.getInstance().obtainBuildingsService();
    }

    @Override
    protected void addItemDecoration() {
        // Calling super first keeps the base background and line decorations, and this divider is
        // added on top of them.
        super.addItemDecoration();
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_groups_search));
    }

    @Override
    protected BuildingsSearchAdapter createAdapter() {
        return new BuildingsSearchAdapter(getContext(), this);
    }

    @Override
    protected PaginatedFragment.LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadListsCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        buildingsService.getBuildings(loadingPage, searchQuery).enqueue(loadCallback);
    }

    @Override
    public void onItemSelect(int index) {
        final Building selectedBuilding = adapter.getItem(index);
        Intent intent = new Intent(getActivity(), BuildingDetailsActivity.class);
        intent.putExtra("BUILDING_BUNDLE_KEY", selectedBuilding);
        startActivity(intent);
    }




    private class LoadListsCallback extends PaginatedFragment<Building, BuildingsSearchAdapter>.LoadPageCallback<BuildingsResponse> {

        public LoadListsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<BuildingsResponse> response) {
            super.success(response);
            final BuildingsResponse buildingsResponse = response.body();
            if (buildingsResponse != null) {
                final List<Building> buildings = buildingsResponse.getBuildings();
                adapter.setPaginationData(buildingsResponse.getPaginationData());
                adapter.addAll(buildings);

            } else {
                adapter.clear();
            }
            if (adapter.getItemCount() == 0) {
                showEmptyStub();
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
        }
    }





}
