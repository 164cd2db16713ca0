/*
 * A place-search dialog that queries the API as the user types and hands the chosen place back to
 * the host activity. searchText cancels any request still in flight before starting a new one.
 * LocationsCallback fills the adapter on success and only hides progress on failure. Adapter
 * selections come back through SelectedListener and are forwarded, along with dismissal, to the
 * PlaceDialogListener taken from the activity in onAttach.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvilor.src.models.core.Places;
import com.valvilor.src.models.core.Places.PlaceItem;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.location.BaseLocationsAdapter;
import com.valvilor.src.ui.adapters.list.location.LocationsAdapter;

import retrofit2.Response;

public class LocationsDialog extends SearchPlaceDialog<PlaceItem>
		implements BaseLocationsAdapter.SelectedListener<PlaceItem> {

	private PlaceDialogListener placeDialogListener;

	public static LocationsDialog getInstance(String location) {
		LocationsDialog fragment = new LocationsDialog();
		Bundle args = new Bundle();
		args.putString("extra_location", location);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

        // The handlers below call placeDialogListener directly, so the host activity must
        // implement PlaceDialogListener.
        if (activity instanceof PlaceDialogListener) {
			placeDialogListener = (PlaceDialogListener) activity;
		}
	}

	@Override
	protected LocationsAdapter createAdapter() {
		LocationsAdapter adapter = new LocationsAdapter(getActivity());
		adapter.setSelectedListener(this);
		return adapter;
	}

	@Override
	protected void searchText(String text) {
		// Cancelling first means only the latest query's response reaches the adapter. An empty
		// query cancels and hides progress but leaves the current list in place.
		cancelRequest();
		if (!TextUtils.isEmpty(text)) {
			callback = new LocationsCallback();
			service.getPlaces(text).enqueue(callback);
		} else {
			hideProgress();
		}
	}

	@Override
	public void onCustomSelected(String locationName) {
		// dismiss also leads to onDismiss, so the listener receives onDialogDismiss in addition to
		// this selection callback.
		dismiss();
		placeDialogListener.onCustomPlaceSelect(locationName);
	}

	@Override
	public void onLocationSelected(PlaceItem location) {
		dismiss();
		placeDialogListener.onPlaceSelect(location);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Cancelling here stops a late response from updating the adapter after the dialog has
		// closed.
		cancelRequest();
		placeDialogListener.onDialogDismiss();
	}

	private class LocationsCallback extends ApiBuilder.CancelableCallback<Places> {

		@Override
		protected void success(Response<Places> response) {
			hideProgress();
			// response.body() is used as is, so a successful response is expected to carry a
			// Places body.
			adapter.setData(response.body().getPlaces());
		}

		@Override
		protected void failure(Throwable t) {
			// On failure only the progress indicator is hidden, and any earlier results stay
			// shown.
			hideProgress();
		}
	}

	public interface PlaceDialogListener {

		void onPlaceSelect(PlaceItem place);

		void onCustomPlaceSelect(String locationName);

		void onDialogDismiss();
	}
}
