/*
 * A search screen for profile pages and directories that pages results from
 * ProfileDirectoryService into a ProfileDirectorySearchAdapter through the BaseSearchFragment
 * hooks. callService enqueues the request with the callback it is given, and
 * LoadFoldersCallback.success appends each page or clears the list, showing the empty stub when
 * nothing is left. Each result's type string decides whether it opens as a sub-folder or as a
 * profile page.
 */
package com.valvilor.src.ui.fragments.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.ProfilePageActivity;
import com.valvilor.src.activities.SubFolderActivity;
import com.valvilor.src.models.api.response.ProfileDirectoryResponse;
import com.valvilor.src.models.core.ProfilePage;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ProfileDirectoryService;
import com.valvilor.src.ui.adapters.list.search.ProfileDirectorySearchAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;

import java.util.List;

import retrofit2.Response;

public class ProfileDirectorySearchFragment
    extends BaseSearchFragment<ProfilePage, ProfileDirectorySearchAdapter> {

  private ProfileDirectoryService profileDirectoryService;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showEmptyStub();
    // The service must be set here, before any load, because callService reads it.
    profileDirectoryService = ApiBuilder.getInstance().obtainProfileDirectoryService();
  }

  @Override
  protected void addItemDecoration() {
    super.addItemDecoration();
    recyclerView.addItemDecoration(
        new DividerItemDecoration(getContext(), R.drawable.list_divider_groups_search));
  }

  @Override
  protected ProfileDirectorySearchAdapter createAdapter() {
    return new ProfileDirectorySearchAdapter(getContext(), this);
  }

  @Override
  protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
    return new LoadFoldersCallback(loadingPage, clearOnFail);
  }

  @Override
  protected void callService(LoadPageCallback loadCallback, int loadingPage) {
    // Unlike the nodes search, this service takes the query first and the page second.
    profileDirectoryService.searchProfiles(searchQuery, loadingPage).enqueue(loadCallback);
  }

  @Override public void onItemSelect(int index) {
    ProfilePage profilePage = adapter.getItem(index);
    // TextUtils.equals handles null, so a result with no type, or any type other than "Directory",
    // opens as a profile page.
    if(TextUtils.equals(profilePage.getType(), "Directory")) {
      // Sub-folders open with only the id; the remaining arguments are passed as null and false.
      SubFolderActivity.start(getActivity(), profilePage.getId(), null, null, false);
    }else {
      ProfilePageActivity.start(getActivity(), profilePage.getId(), profilePage.getName(), null, null, null, null);
    }
  }

  private class LoadFoldersCallback
      extends LoadPageCallback<ProfileDirectoryResponse> {

    public LoadFoldersCallback(int loadingPage, boolean clearOnFail) {
      super(loadingPage, clearOnFail);
    }

    @Override protected void success(Response<ProfileDirectoryResponse> response) {
      super.success(response);
      ProfileDirectoryResponse profileDirectoryResponse = response.body();
      // The response lists both profiles and directories under getFolders; a null body clears the
      // adapter instead.
      if (profileDirectoryResponse != null) {
        List<ProfilePage> profilesAndDirectories = profileDirectoryResponse.getFolders();
        adapter.setPaginationData(profileDirectoryResponse.getPaginationData());
        adapter.addAll(profilesAndDirectories);
      } else {
        adapter.clear();
      }
      // Checked after both branches, so a null body or an empty first page brings back the empty
      // stub.
      if (adapter.getItemCount() == 0) {
        showEmptyStub();
      }
    }

    @Override protected void failure(Throwable t) {
      super.failure(t);
    }
  }
}
