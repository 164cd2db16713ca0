/*
 * Searches Pixabay for photos that match a typed query, shows the hits in a four-column grid and
 * returns the chosen image's URL to the host activity. Loading goes through the PaginatedFragment
 * base. search() asks for page 1 through loadData. callService then enqueues a Retrofit request
 * with a callback from createLoadCallback, and that callback's success fills the adapter and its
 * pagination data. callService and the callback share mCurrentPage: the first resets it and the
 * second advances it. Nothing loads on start, so the grid stays empty until search() gets a
 * non-empty query.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.models.api.response.ImageSearchResponse;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.PixaBayImage;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SearchOpenSourceImageService;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.adapters.list.SearchPhotoAdapter;
import com.valvilor.src.utils.UIUtils;

import java.util.List;

import retrofit2.Response;

public class SearchOpenSourcePhotoFragment extends PaginatedFragment<PixaBayImage, SearchPhotoAdapter> implements PaginatedAdapter.AdapterListener {

	/**
	 * Extra key under which onItemSelect puts the selected image URL in the result intent.
	 */
	private static final String SELECTED_IMAGE_PATH = "SELECTED_IMAGE_PATH";
	public static final String TAG = SearchOpenSourcePhotoFragment.class.getName();
	private String mSelectedUrl;
	private static final String IMAGE_TYPE = "photo";
	/**
	 * Counts the pages received for the current query. It is reset to 0 when page 1 is requested
	 * and raised by one on each successful response, so it reads 1 after the first page and 2
	 * after the second.
	 */
	private int mCurrentPage = 0;
	private SearchOpenSourceImageService searchOpenSourceImageService;
	private String searchQuery;
	/**
	 * Sent as the per-page count on every search request.
	 */
	private int pixabayDEafultPerPage = 200;

	public SearchOpenSourcePhotoFragment() {
	}


	public static SearchOpenSourcePhotoFragment newInstance() {
		SearchOpenSourcePhotoFragment fragment = new SearchOpenSourcePhotoFragment();
		Bundle args = new Bundle();
		// The arguments bundle stays empty; the query arrives later through search().
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_search_photo;
	}

	@Override
	protected SearchPhotoAdapter createAdapter() {
		return new SearchPhotoAdapter(getContext(), this);
	}

	@Override
	protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
		return new LoadSearchPixaBayPhoto(loadingPage, clearOnFail);
	}

	@Override
	protected void callService(LoadPageCallback loadCallback, int loadingPage) {
		// A null or empty query makes no request and only hides the progress bar. Requesting page
		// 1 restarts the page counter, so the success callback numbers the new query's pages from
		// 1.
		if (!TextUtils.isEmpty(searchQuery)) {
			if (loadingPage == 1) {
				mCurrentPage = 0;
			}
			// Each request carries the API key string resource, the fixed "photo" image type, a
			// true flag, the query, the page number and the per-page size. The result goes to the
			// given callback.
			searchOpenSourceImageService.search(getString(R.string.pixabay_api_key), IMAGE_TYPE, true,  searchQuery, loadingPage, pixabayDEafultPerPage)
					.enqueue(loadCallback);
		} else {
			progressBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean loadOnStart() {
		// Returning false keeps the base from loading when the fragment starts; the first load
		// comes from search().
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// Four columns: a result item fills one cell and the loading row fills all four, so it
		// spans the whole grid width.
		GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 4);
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {

				// view type 0 takes one column, view type 1 spans the whole row
				switch (adapter.getItemViewType(position)) {
					case PaginatedAdapter.TYPE_ITEM:
						return 1;
					case PaginatedAdapter.TYPE_LOADING:
						return 4;
					default:
						return -1;
				}
			}
		});
		recyclerView.setLayoutManager(mGridLayoutManager);
		// Pull-to-refresh is turned off, which leaves search() as the only way to start a load.
		swipeRefreshLayout.setEnabled(false);

		// The service is only assigned here, so callService, and with it search(), must not run
		// before the view is created.
		searchOpenSourceImageService = ApiBuilder.getInstance().obtainSearchOpenSourceImageService();
		setUIValues();
	}

	/**
	 * Stores the query. A non-empty query reloads from page 1. An empty one empties the grid and,
	 * if a load callback exists, cancels it and hides the progress bar.
	 */
	public void search(String q) {

		searchQuery = q;
		if (!TextUtils.isEmpty(searchQuery)) {
			loadData(1, true, false);
		} else {
			adapter.clear();
			if (loadCallback != null) {
				loadCallback.cancel();
				progressBarLayout.setVisibility(View.GONE);
			}
		}
	}

	private void setUIValues() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}


	/**
	 * Hides the keyboard, reads the tapped image's web-format URL and finishes the host activity
	 * with RESULT_OK. When that URL is null, the result intent carries no extra.
	 */
	@Override
	public void onItemSelect(int position) {
		UIUtils.hideKeyboard(recyclerView);
		PixaBayImage pixaBayImage = adapter.getItem(position);
		mSelectedUrl = pixaBayImage.getWebformatUrl();
		Intent intent = new Intent();
		if (mSelectedUrl != null) {
			intent.putExtra(SELECTED_IMAGE_PATH, mSelectedUrl);
		}
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * Retrofit callback for one page of search results, made per request by createLoadCallback.
	 */
	public class LoadSearchPixaBayPhoto extends PaginatedFragment<PixaBayImage, SearchPhotoAdapter>.LoadPageCallback<ImageSearchResponse> {


		LoadSearchPixaBayPhoto(int loadingPage, boolean clearOnFail) {
			super(loadingPage, clearOnFail, true);
		}

		@Override
		protected void success(Response<ImageSearchResponse> response) {
			super.success(response);
			ImageSearchResponse searchResponse = response.body();
			// Total entries come from the response's total hit count, and the current page comes
			// from the counter after it is incremented.
			PaginationData paginationData = new PaginationData();
			paginationData.setTotalEntries(searchResponse.getTotalHits());
			mCurrentPage += 1;
			paginationData.setCurrentPage(mCurrentPage);
			adapter.setPaginationData(paginationData);
			List<PixaBayImage> results = searchResponse.getImages();
			// A null or empty image list on the first page hides the whole root container instead
			// of showing an empty grid. On later pages the earlier results stay shown.
			if (results != null && !results.isEmpty()) {
				rootContainer.setVisibility(View.VISIBLE);
				adapter.addAll(results);
			} else if (mCurrentPage == 1) {
				rootContainer.setVisibility(View.GONE);
			}
		}

		/**
		 * Stops the refresh and progress indicators and, when clearOnFail is set, clears the grid.
		 * An HTTP failure whose code equals ApiBuilder.HTTP_LIMIT_EXCEED_CODE first shows a
		 * rate-limit toast. The general error toast then follows for every failure.
		 */
		@Override
		protected void failure(Throwable error) {
			swipeRefreshLayout.setRefreshing(false);
			progressBarLayout.setVisibility(View.GONE);
			if (clearOnFail) {
				adapter.clear();
			}
			if (error instanceof HttpCodeFailureException && ((HttpCodeFailureException) error).getCode() == ApiBuilder.HTTP_LIMIT_EXCEED_CODE) {
				Toast.makeText(getContext(), R.string.pixabay_rate_limit_error, Toast.LENGTH_SHORT).show();
			}
			UIUtils.showErrorToast(error);
		}
	}
}
