/*
 * A search screen for guides that pages results from GuidesService into a GuidesSearchAdapter,
 * using the hooks that BaseSearchFragment calls: createAdapter, addItemDecoration,
 * createLoadCallback and callService. callService enqueues the request with the callback it is
 * given, so each page lands in LoadListsCallback.success or failure. An onboarding flag, read from
 * the arguments in onViewCreated, makes the fragment load page 1 at once and reload page 1 itself
 * on search and refresh. Picking a guide opens its detail screen, and the added or removed guide
 * it returns updates the row and is passed on as the host activity's result.
 */
package com.valvilor.src.ui.fragments.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.GuideDetailActivity;
import com.valvilor.src.models.api.response.GuidesResponse;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GuidesService;
import com.valvilor.src.ui.adapters.list.search.GuidesSearchAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;

import java.util.List;

import retrofit2.Response;

public class GuidesSearchFragment
    extends BaseSearchFragment<Orientation, GuidesSearchAdapter> {

  /**
   * Argument key, written by newInstance and read back in onViewCreated.
   */
  private static final String EXTRA_IS_FROM_ONBOARDING = "EXTRA_IS_FROM_ONBOARDING";
  private GuidesService guidesService;
  /**
   * Stays false when the fragment has no arguments, so a plain constructor gives the normal search
   * behaviour.
   */
  private boolean isFromOnboarding;

  /**
   * Putting the flag in the arguments Bundle rather than a field lets it survive the fragment
   * being recreated by the system.
   */
  public static GuidesSearchFragment newInstance(boolean isFromOnbaording) {
    GuidesSearchFragment fragment = new GuidesSearchFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(EXTRA_IS_FROM_ONBOARDING, isFromOnbaording);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Arguments are null when the fragment was built without newInstance.
    if (getArguments() != null) {
      isFromOnboarding = getArguments().getBoolean(EXTRA_IS_FROM_ONBOARDING, false);
    }
    showEmptyStub();
    // The service must be set before the loadData call below, because callService reads it.
    guidesService = ApiBuilder.getInstance().obtainGuidesService();
    // Onboarding does not wait for a query: page 1 is requested as soon as the view exists.
    if (isFromOnboarding) {
      loadData(1, true, false);
    }
  }

  @Override protected void addItemDecoration() {
    super.addItemDecoration();
    recyclerView.addItemDecoration(
        new DividerItemDecoration(getContext(), R.drawable.list_divider_groups_search));
  }

  @Override protected GuidesSearchAdapter createAdapter() {
    return new GuidesSearchAdapter(getContext(), this);
  }

  @Override
  protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
    return new LoadListsCallback(loadingPage, clearOnFail);
  }

  @Override protected void callService(LoadPageCallback loadCallback, int loadingPage) {
    guidesService.getGuides(loadingPage, searchQuery, null).enqueue(loadCallback);
  }

  /**
   * In onboarding the query is stored and page 1 is requested here, instead of going through the
   * base class search.
   */
  @Override public void search(String query) {
    if (isFromOnboarding) {
      searchQuery = query;
      loadData(1, true, true);
    } else {
      super.search(query);
    }
  }

  /**
   * Onboarding refresh requests page 1 again, with the second and third flags both false, unlike
   * the search path.
   */
  @Override public void onRefresh() {
    if (isFromOnboarding) {
      loadData(1, false, false);
    } else {
      super.onRefresh();
    }
  }

  @Override public void onItemSelect(int index) {
    Orientation guide = adapter.getItem(index);
    // The request code routes the detail screen's result to the second branch of onActivityResult.
    GuideDetailActivity.startWithRequestCode(this, getContext(), guide.getId(), GuideDetailActivity.REQUEST_GUIDE_DETAIL_CODE);
  }

  private void showDialog(DialogFragment dialog) {
    dialog.setTargetFragment(this, 0);
    dialog.show(getChildFragmentManager(), dialog.getClass().getName());
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The returned list extra is opened in GroupDetailsActivity.
    if (resultCode == Activity.RESULT_OK && requestCode == 177) {
      ValvilorList list = data.getParcelableExtra("ITEM_EXTRA");
      GroupDetailsActivity.start(this, getActivity(), list);

    } else if (resultCode == Activity.RESULT_OK && requestCode == GuideDetailActivity.REQUEST_GUIDE_DETAIL_CODE) {
      Orientation removedGuide = data.getParcelableExtra("guide_remove_intent_extra");
      Orientation addedGuide = data.getParcelableExtra("guide_add_intent_extra");
      // The removed guide wins when both extras are present; either one replaces its row through
      // updateItem.
      if (removedGuide != null) {
        adapter.updateItem(removedGuide);
      } else if (addedGuide != null) {
        adapter.updateItem(addedGuide);
      }
      // The same extra is copied onto the host activity's result, so whoever started that activity
      // sees the change; with neither extra the result is RESULT_OK with an empty Intent.
      Intent intent = new Intent();
      if (removedGuide != null) {
        intent.putExtra("guide_remove_intent_extra", removedGuide);
      } else if (addedGuide != null) {
        intent.putExtra("guide_add_intent_extra", addedGuide);
      }
      getActivity().setResult(Activity.RESULT_OK, intent);
    }
  }

  private class LoadListsCallback extends LoadPageCallback<GuidesResponse> {
    public LoadListsCallback(int loadingPage, boolean clearOnFail) {
      super(loadingPage, clearOnFail);
    }

    @Override protected void success(Response<GuidesResponse> response) {
      super.success(response);
      GuidesResponse listsResponse = response.body();
      // A non-null body appends the page and its pagination data; a null body empties the list.
      if (listsResponse != null) {
        List<Orientation> guides = listsResponse.getGuidesList();
        adapter.setPaginationData(listsResponse.getPaginationData());
        adapter.addAll(guides);
      } else {
        adapter.clear();
      }
      // Runs after both branches, so an empty first page or a null body brings back the empty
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
