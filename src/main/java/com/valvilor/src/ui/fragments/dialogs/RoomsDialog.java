/*
 * Shows a searchable list of rooms for one place. The place id comes from the fragment arguments,
 * and the rooms are fetched through the service when the UI is built with no list loaded yet.
 * Typed text filters the rooms by name prefix into the adapter. A pick from the adapter dismisses
 * the dialog and is passed to the hosting activity through RoomDialogListener, and the dismissal
 * is reported the same way. The listener is set only when the activity implements that interface.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvilor.src.models.core.Rooms;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.location.BaseLocationsAdapter;
import com.valvilor.src.ui.adapters.list.location.RoomsAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class RoomsDialog extends SearchPlaceDialog<Rooms.RoomItem> implements BaseLocationsAdapter.SelectedListener<Rooms.RoomItem> {

    /**
     * Argument key for the place id; the room passed to getInstance is stored under a literal key
     * that this class does not read back.
     */
    private static final String EXTRA_PLACE_ID = "extra_place_id";
    private RoomDialogListener roomDialogListener;
    /**
     * Holds the full room list from the last successful fetch and stays null until then; initUi
     * and searchText check it to tell whether data has arrived.
     */
    private List<Rooms.RoomItem> rooms;

    public static RoomsDialog getInstance(String placeId, String room) {
        final RoomsDialog dialog = new RoomsDialog();
        final Bundle arguments = new Bundle();
        arguments.putString(EXTRA_PLACE_ID, placeId);
        arguments.putString("extra_location", room);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof RoomDialogListener) {
            roomDialogListener = ((RoomDialogListener) activity);
        }
    }

    @Override
    void initUi(View view, Bundle savedState) {
        super.initUi(view, savedState);

        // Skips the request when rooms are already loaded on this instance, for example when the
        // UI is rebuilt.
        if (rooms == null) {
            callback = new RoomsCallback();
            final String placeId = getArguments().getString(EXTRA_PLACE_ID);
            service.getRooms(placeId).enqueue(callback);
            showProgress();
        }
    }

    @Override
    protected RoomsAdapter createAdapter() {
        final RoomsAdapter adapter = new RoomsAdapter(getActivity());
        adapter.setSelectedListener(this);
        return adapter;
    }

    @Override
    protected void searchText(String text) {
        // Before the first response there is nothing to filter, so typing leaves the progress
        // indicator showing; the success callback later filters with the current search text.
        if (rooms != null) {
            filter(text);
            hideProgress();
        }
    }

    private void filter(String text) {
        final List<Rooms.RoomItem> filteredList = new ArrayList<>();

        // Empty or null text shows every room. Otherwise the match is a case-sensitive startsWith:
        // with text "Ro", "Room 1" matches but "room 2" and "Big Room" do not.
        if (TextUtils.isEmpty(text)) {
            filteredList.addAll(rooms);
        } else {

            for (Rooms.RoomItem room : rooms) {
                if (room.getName().startsWith(text)) {
                    filteredList.add(room);
                }
            }
        }

        adapter.setData(filteredList);
    }

    @Override
    public void onCustomSelected(String roomName) {
        // Dismissing also leads to onDismiss, which reports onDialogDismiss to the same listener,
        // so a pick produces both callbacks.
        dismiss();
        roomDialogListener.onCustomRoomSelect(roomName);
    }

    @Override
    public void onLocationSelected(Rooms.RoomItem locationItem) {
        dismiss();
        roomDialogListener.onRoomSelect(locationItem);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        cancelRequest();
        roomDialogListener.onDialogDismiss();
    }

    public interface RoomDialogListener {
        void onRoomSelect(Rooms.RoomItem room);

        void onCustomRoomSelect(String room);

        void onDialogDismiss();
    }

    /**
     * Handles the room fetch. Both outcomes hide the progress indicator, and only success stores
     * the list.
     */
    private class RoomsCallback extends ApiBuilder.CancelableCallback<Rooms> {

        @Override
        protected void success(Response<Rooms> response) {
            hideProgress();
            // The list is stored before filtering so that later searchText calls can use it, and
            // the filter applies whatever was typed while the request was in flight.
            rooms = response.body().getRooms();
            filter(editSearch.getText().toString());
        }

        @Override
        protected void failure(Throwable e) {
            hideProgress();
        }
    }
}
