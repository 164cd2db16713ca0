/*
 * A search screen for user profiles that pages results from UserService into a
 * UserProfileSearchAdapter through the BaseSearchFragment hooks. callService enqueues the request
 * with the callback it is given, and LoadUserProfilesCallback.success appends each page or clears
 * the list. Picking a profile opens OtherUserProfileActivity, and a profile returned with
 * RESULT_OK replaces the matching row, so changes made there show in the list without a reload.
 */
package com.valvilor.src.ui.fragments.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.models.api.response.UserProfileResponse;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.adapters.list.search.UserProfileSearchAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;

import java.util.List;

import retrofit2.Response;

public class UserProfileSearchFragment
    extends BaseSearchFragment<UserProfile, UserProfileSearchAdapter> {

  public static final int USER_PROFILE_DIALOG_REQUEST_CODE = 1;
  private UserService userService;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showEmptyStub();
    // The service must be set here, before any load, because callService reads it.
    userService = ApiBuilder.getInstance().obtainUserService();
  }

  @Override protected void addItemDecoration() {
    super.addItemDecoration();
    recyclerView.addItemDecoration(
        new DividerItemDecoration(getContext(), R.drawable.list_divider_groups_search));
  }

  @Override protected UserProfileSearchAdapter createAdapter() {
    return new UserProfileSearchAdapter(getContext(), this);
  }

  @Override
  protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
    return new LoadUserProfilesCallback(loadingPage, clearOnFail);
  }

  @Override protected void callService(LoadPageCallback loadCallback, int loadingPage) {
    // Query first, page second, as this service expects.
    userService.getUserProfiles(searchQuery, loadingPage).enqueue(loadCallback);
  }

  @Override public void onItemSelect(int index) {
    UserProfile userProfile = adapter.getItem(index);
    // The fragment itself is passed as the starting point; results with
    // OTHER_USER_PROFILE_REQUESt_CODE are handled in onActivityResult below.
    OtherUserProfileActivity.start(this, userProfile);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The null check on data matters because a RESULT_OK result may carry no Intent at all.
    if (requestCode == OtherUserProfileActivity.OTHER_USER_PROFILE_REQUESt_CODE && resultCode == Activity.RESULT_OK && data != null) {
      UserProfile userProfile = data.getParcelableExtra("user_profile");
      // Without a "user_profile" extra the list is left as it is.
      if (userProfile != null) {
        adapter.updateItem(userProfile);
      }
    }
  }

  private class LoadUserProfilesCallback extends LoadPageCallback<UserProfileResponse> {
    public LoadUserProfilesCallback(int loadingPage, boolean clearOnFail) {
      super(loadingPage, clearOnFail);
    }

    @Override protected void success(Response<UserProfileResponse> response) {
      super.success(response);
      UserProfileResponse profilesResponse = response.body();
      // A non-null body appends the page and stores its pagination data; a null body clears the
      // adapter.
      if (profilesResponse != null) {
        List<UserProfile> userProfiles = profilesResponse.getUserProfiles();
        adapter.setPaginationData(profilesResponse.getPaginationData());
        adapter.addAll(userProfiles);
      } else {
        adapter.clear();
      }
      // Runs after both branches, so an empty result shows the empty stub.
      if (adapter.getItemCount() == 0) {
        showEmptyStub();
      }
    }

    @Override protected void failure(Throwable t) {
      super.failure(t);
    }
  }
}
