/*
 * Drives the explore screen: a map, a sliding list of buildings, a search bar and a filter, all
 * feeding one building request. The order, selected tags, query and search-bar mode are fragment
 * fields saved across recreation, while the user's location is held only in a field. loadBuildings
 * sends one request from those fields and the current origin, cancelling any request still in
 * flight. Typing after a short pause, the keyboard search key, closing a search, a filter choice
 * and a new location fix each trigger it. LoadBuildingsCallback fills the list, and location comes
 * from the last known fix or a single provider update. A null mRecyclerView marks the view as
 * gone, and callbacks that arrive then do nothing.
 */
package com.valvilor.src.ui.fragments.home;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.segment.analytics.Properties;
import com.valvilor.src.R;
import com.valvilor.src.activities.BuildingDetailsActivity;
import com.valvilor.src.models.api.response.BuildingsResponse;
import com.valvilor.src.models.core.Building;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.BuildingsListAdapter;
import com.valvilor.src.ui.dialogs.ExploreFilterDialog;
import com.valvilor.src.ui.views.CustomSlidingDrawer;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The campus map with the school's buildings in a sliding list under it. The buildings come from
 * the explore call around the user's location (or the school's, until the user's is known), sorted
 * by distance or by name, narrowed by the filter's tags and by the search bar's text. Tapping a
 * building centres the map on it and opens its details. The filter is opened by the host
 * ({@link FragmentListener}), which hands the choice back through
 * {@link #onFilterOptionsSelected}; without such a host the filter dialog is used.
 */
public class ExploreFragment extends Fragment implements OnMapReadyCallback, BuildingsListAdapter.OnItemClickListener,
        BuildingsListAdapter.OnSearchFocusedListener, CustomSlidingDrawer.StateListener,
        ExploreFilterDialog.ExploreFilterDialogListener {

    public static final String TAG = ExploreFragment.class.getName();

    /**
     * Values sent as the request's sort parameter, chosen from sortBy.
     */
    private static final String SORT_BY_DISTANCE = "distance";
    private static final String SORT_BY_NAME = "name";
    /**
     * Camera zooms: the wider one for the school or user, the closer one for a tapped building.
     */
    private static final float SCHOOL_ZOOM = 15f;
    private static final float BUILDING_ZOOM = 17f;
    /**
     * Typing waits this long for the next key before searching.
     */
    private static final long SEARCH_DELAY_MS = 500;
    /**
     * Matched in onRequestPermissionsResult to recognise the location request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1301;

    /**
     * The key name says distance, but it stores the sortBy flag for either order.
     */
    private static final String STATE_SORT_BY = "state_sort_by_distance";
    private static final String STATE_SELECTED_TAGS = "state_selected_tags";
    private static final String STATE_UNSELECTED_TAGS = "state_unselected_tags";
    private static final String STATE_QUERY = "state_query";
    private static final String STATE_SEARCH_MODE = "state_search_mode";

    @Bind(R.id.sliding_drawer)
    CustomSlidingDrawer mDrawer;
    @Bind(R.id.root)
    View mRoot;
    @Bind(R.id.satellite_icon)
    ImageView mSatelliteButton;
    @Bind(R.id.my_school_icon)
    View mSchoolButton;
    @Bind(R.id.my_location_icon)
    View mLocationButton;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.toolbar)
    Toolbar toobar;
    @Bind(R.id.toolbar_search)
    Toolbar searchToolbar;
    @Bind(R.id.edittext_search)
    EditText searchEditText;
    @Bind(R.id.filter_view)
    ImageView filterIcon;
    @Bind(R.id.no_result)
    FrameLayout noResultView;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * True sorts by distance, false by name.
     */
    private boolean sortBy = true;
    /**
     * Selected tags go to the request; unselected tags are only carried to the filter and saved
     * with the state.
     */
    private ArrayList<String> selectedTags = new ArrayList<>();
    private ArrayList<String> unSelectedTags = new ArrayList<>();
    /**
     * Trimmed text; an empty query is sent as null, meaning no text filter.
     */
    private String query = "";
    private boolean searchMode;
    /**
     * Kept across view recreation because it lives on the fragment, but not written to the saved
     * state.
     */
    private Location userLocation;
    /**
     * Set when the user asked for their location, so the map follows it once it arrives.
     */
    private boolean centerOnUserLocation;

    private FragmentListener listener;
    private BuildingsListAdapter adapter;
    private GoogleMap map;
    private LoadBuildingsCallback loadCallback;
    private LocationManager locationManager;
    private LocationListener pendingLocationListener;
    /**
     * Main-thread handler used to delay the typed search.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable searchRunnable = this::loadBuildings;
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means a key that only adds spaces does not change the query and schedules
            // nothing.
            String newQuery = s.toString().trim();
            if (!newQuery.equals(query)) {
                query = newQuery;
                // Each change cancels the pending search and starts the delay again. Typing "lib"
                // quickly posts three times but loads once, 500 ms after the last key.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, SEARCH_DELAY_MS);
            }
        }
    };

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            sortBy = savedInstanceState.getBoolean(STATE_SORT_BY, true);
            // copyOf turns a missing list into an empty one, so the tag lists are never null.
            selectedTags = copyOf(savedInstanceState.getStringArrayList(STATE_SELECTED_TAGS));
            unSelectedTags = copyOf(savedInstanceState.getStringArrayList(STATE_UNSELECTED_TAGS));
            query = savedInstanceState.getString(STATE_QUERY, "");
            searchMode = savedInstanceState.getBoolean(STATE_SEARCH_MODE);
        }
        AnalyticsHelper.getInstance().trackEvent("View Explore Campus");
    }

    private static ArrayList<String> copyOf(List<String> list) {
        return list != null ? new ArrayList<>(list) : new ArrayList<String>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        ButterKnife.bind(this, view);

        adapter = new BuildingsListAdapter(getContext(), this, searchWatcher, this);
        // A location found for an earlier view is handed to the new adapter for its distances.
        adapter.setUserLocation(userLocation);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        // The restored text is set before the watcher is attached, so restoring it does not
        // schedule a search; onViewCreated loads with the query anyway.
        searchEditText.setText(query);
        searchEditText.addTextChangedListener(searchWatcher);
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(hasFocus));
        searchEditText.setOnEditorActionListener(this::onSearchEditorAction);
        // Restores whichever bar was showing before recreation.
        showSearchBar(searchMode);

        // The map offers only its normal map type here, so there is no satellite view to switch
        // to.
        mSatelliteButton.setVisibility(View.GONE);
        mSchoolButton.setOnClickListener(v -> onMySchoolClicked());
        mLocationButton.setOnClickListener(v -> onMyLocationClicked());

        mDrawer.setStateListener(this);
        mDrawer.toState(CustomSlidingDrawer.STATE_HALF_OPEN, true);
        updateFilterIcon();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        // After a recreation the manager already holds the map fragment, so a new one is added
        // only when none is found.
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);

        // A location the device already knows is used at once; none is asked for until the user
        // taps "my location".
        if (userLocation == null && hasLocationPermission()) {
            Location known = getLastKnownLocation();
            if (known != null) {
                setUserLocation(known);
            }
        }
        // Loads at once even without a location, measuring from the school when it is known.
        loadBuildings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen has its own title bar.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SORT_BY, sortBy);
        outState.putStringArrayList(STATE_SELECTED_TAGS, new ArrayList<>(selectedTags));
        outState.putStringArrayList(STATE_UNSELECTED_TAGS, new ArrayList<>(unSelectedTags));
        outState.putString(STATE_QUERY, query);
        outState.putBoolean(STATE_SEARCH_MODE, searchMode);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending delayed search, so it cannot fire after the views are unbound.
        handler.removeCallbacksAndMessages(null);
        stopLocationUpdates();
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        hideKeyboard();
        // With map null, moveCamera does nothing until a new map is ready.
        map = null;
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    // ---------------------------------------------------------------------------------------
    // Title bar and search bar
    // ---------------------------------------------------------------------------------------

    @OnClick({R.id.filter_view, R.id.search, R.id.back_arrow, R.id.back})
    void onToolBarClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.search:
                showSearchBar(true);
                searchEditText.requestFocus();
                // The keyboard is asked for once the search bar is on screen.
                searchEditText.post(() -> showKeyboard());
                break;
            case R.id.back_arrow:
                closeSearch();
                break;
            case R.id.filter_view:
                openFilter();
                break;
            default:
                break;
        }
    }

    private void showSearchBar(boolean show) {
        searchMode = show;
        toobar.setVisibility(show ? View.GONE : View.VISIBLE);
        searchToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the search bar; a typed query is dropped and the full list loaded again.
     */
    private void closeSearch() {
        hideKeyboard();
        searchEditText.clearFocus();
        showSearchBar(false);
        handler.removeCallbacks(searchRunnable);
        boolean hadQuery = !TextUtils.isEmpty(query);
        query = "";
        // The watcher is detached while the text is cleared, so clearing does not schedule a
        // second search; the single reload happens below.
        searchEditText.removeTextChangedListener(searchWatcher);
        searchEditText.setText("");
        searchEditText.addTextChangedListener(searchWatcher);
        // Nothing is reloaded when the bar is closed with an empty query, as the list already
        // shows everything.
        if (hadQuery) {
            loadBuildings();
        }
    }

    private void onSearchFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            onSearchFocus();
        }
    }

    /**
     * The keyboard's search key searches at once instead of waiting for the typing pause.
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the key-down of Enter counts, so one press does not search twice.
        boolean enterPressed = keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        // Returning true marks the action as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || enterPressed) {
            handler.removeCallbacks(searchRunnable);
            query = textView.getText().toString().trim();
            hideKeyboard();
            loadBuildings();
            return true;
        }
        return false;
    }

    /**
     * Searching shows the results: the list is opened all the way.
     */
    @Override
    public void onSearchFocus() {
        if (mDrawer != null) {
            mDrawer.toState(CustomSlidingDrawer.STATE_OPEN, false);
        }
    }

    private void showKeyboard() {
        if (searchEditText == null || getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        if (searchEditText == null || getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Filter
    // ---------------------------------------------------------------------------------------

    private void openFilter() {
        hideKeyboard();
        if (listener != null) {
            // Copies are passed so the host cannot change this fragment's lists.
            listener.onFilterClicked(sortBy, new ArrayList<>(selectedTags), new ArrayList<>(unSelectedTags));
        } else if (getChildFragmentManager().findFragmentByTag(ExploreFilterDialog.TAG) == null) {
            ExploreFilterDialog.createDialog(sortBy, selectedTags, unSelectedTags)
                    .show(getChildFragmentManager(), ExploreFilterDialog.TAG);
        }
    }

    /**
     * Takes the filter's choice and loads the buildings again. The choice is kept when the list is
     * not on screen (the filter covers it); the list loads with it when it comes back.
     *
     * @param sortBy true to sort by distance, false by name
     */
    public void onFilterOptionsSelected(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags) {
        this.sortBy = sortBy;
        this.selectedTags = copyOf(selectedTags);
        this.unSelectedTags = copyOf(unSelectedTags);
        // Without a view the choice is only stored; onCreateView and onViewCreated later set the
        // icon and load with it.
        if (mRecyclerView != null) {
            updateFilterIcon();
            loadBuildings();
        }
    }

    @Override
    public void onExploreFilterApplied(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags) {
        onFilterOptionsSelected(sortBy, selectedTags, unSelectedTags);
    }

    /**
     * The filter icon takes the school colour while a filter other than the default is set.
     */
    private void updateFilterIcon() {
        // Active when sorting by name or when any tag is selected; unselected tags do not count.
        // Distance order with no selected tags is the default and shows grey.
        boolean active = !sortBy || !selectedTags.isEmpty();
        filterIcon.setSelected(active);
        if (active) {
            SkinUtil.applyImageViewTint(filterIcon, SkinUtil.PRIMARY);
        } else {
            filterIcon.setColorFilter(getResources().getColor(R.color.primary_grey_text_color));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Buildings
    // ---------------------------------------------------------------------------------------

    /**
     * Loads the buildings around the user (or the school) with the current order, tags and query.
     * A load in flight is dropped.
     */
    private void loadBuildings() {
        // No view means no list to fill, so no request is sent.
        if (mRecyclerView == null) {
            return;
        }
        if (loadCallback != null) {
            loadCallback.cancel();
        }
        LatLng origin = getOrigin();
        // With neither a user nor a school location, both coordinates are sent as null.
        String latitude = origin != null ? String.valueOf(origin.latitude) : null;
        String longitude = origin != null ? String.valueOf(origin.longitude) : null;
        // The no-result view is hidden while loading and decided again by the callback.
        noResultView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadCallback = new LoadBuildingsCallback();
        ApiBuilder.getInstance().obtainBuildingsService()
                .getExploreBuildings(latitude, longitude, getCampusId(), sortBy ? SORT_BY_DISTANCE : SORT_BY_NAME,
                        selectedTags.isEmpty() ? null : new ArrayList<>(selectedTags),
                        TextUtils.isEmpty(query) ? null : query)
                .enqueue(loadCallback);
    }

    private void onBuildingsLoaded(List<Building> buildings) {
        progressBar.setVisibility(View.GONE);
        // Only buildings with a location are kept.
        List<Building> shown = new ArrayList<>();
        if (buildings != null) {
            for (Building building : buildings) {
                // Rows show the distance to each building, so one without coordinates is skipped.
                if (building != null && building.getLocation() != null) {
                    // The rows list the tags as given; a building without any gets an empty list.
                    if (building.getTags() == null) {
                        building.setTags(new String[0]);
                    }
                    shown.add(building);
                }
            }
        }
        // The new results replace the whole list rather than adding to it.
        adapter.clear();
        adapter.addAll(shown);
        noResultView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        // A new result set starts from the top.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemClick(Building item) {
        if (item == null || getContext() == null) {
            return;
        }
        hideKeyboard();
        // The map moves before the details screen opens, so the building is centred on return.
        moveCamera(item.getLocation(), BUILDING_ZOOM);
        AnalyticsHelper.getInstance().trackEvent("Explore Building Tapped", new Properties()
                .putValue("Building ID", item.getBuildingId())
                .putValue("Building Name", item.getName()));
        BuildingDetailsActivity.start(getContext(), item);
    }

    @Override
    public void onStateChanged(int state, int height) {
        // The keyboard is hidden once the list is fully closed.
        if (state == CustomSlidingDrawer.STATE_CLOSED) {
            hideKeyboard();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Map and locations
    // ---------------------------------------------------------------------------------------

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A map that becomes ready after the view is gone is not kept.
        if (mRecyclerView == null) {
            return;
        }
        map = googleMap;
        // Starts on the user when their location is known, otherwise on the campus or school; with
        // neither known the camera stays where it is.
        if (userLocation != null) {
            moveCamera(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), SCHOOL_ZOOM);
        } else {
            moveCamera(getSchoolLocation(), SCHOOL_ZOOM);
        }
    }

    private void moveCamera(@Nullable LatLng target, float zoom) {
        if (map != null && target != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
    }

    private void onMySchoolClicked() {
        LatLng school = getSchoolLocation();
        // With no campus or school location there is nowhere to go, so a message is shown instead.
        if (school == null) {
            Toast.makeText(getContext(), R.string.explore_school_location_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        moveCamera(school, SCHOOL_ZOOM);
    }

    private void onMyLocationClicked() {
        if (!hasLocationPermission()) {
            // Fine location is asked for, though hasLocationPermission also accepts coarse.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        requestUserLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestUserLocation();
            } else if (getContext() != null) {
                Toast.makeText(getContext(), R.string.no_critical_permissions, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the newest location the device knows; without one, asks the network (or GPS) provider
     * for a single fix.
     */
    private void requestUserLocation() {
        if (getContext() == null) {
            return;
        }
        // Set first so that a fix arriving later, from the single update below, still centres the
        // map.
        centerOnUserLocation = true;
        Location known = getLastKnownLocation();
        if (known != null) {
            onUserLocationFound(known);
            return;
        }
        LocationManager manager = getLocationManager();
        String provider = null;
        if (manager != null) {
            // The network provider is preferred; GPS is used only when the network provider is
            // off.
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        // With neither provider enabled, the centring request is dropped and a message shown.
        if (provider == null) {
            centerOnUserLocation = false;
            Toast.makeText(getContext(), R.string.explore_location_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any earlier single-update listener is removed, so at most one is pending.
        stopLocationUpdates();
        pendingLocationListener = new SingleLocationListener();
        try {
            manager.requestSingleUpdate(provider, pendingLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            pendingLocationListener = null;
            centerOnUserLocation = false;
            Toast.makeText(getContext(), R.string.no_critical_permissions, Toast.LENGTH_SHORT).show();
        }
    }

    private void onUserLocationFound(Location location) {
        // True only when no location was known before this one.
        boolean firstFix = userLocation == null;
        setUserLocation(location);
        if (centerOnUserLocation) {
            centerOnUserLocation = false;
            moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), SCHOOL_ZOOM);
        }
        // Distances (and the distance order) were measured from the school until now.
        if (firstFix || sortBy) {
            loadBuildings();
        }
    }

    private void setUserLocation(Location location) {
        userLocation = location;
        if (adapter != null) {
            adapter.setUserLocation(location);
            // Redraws the rows so their distances use the new location.
            adapter.notifyDataSetChanged();
        }
    }

    private boolean hasLocationPermission() {
        Context context = getContext();
        // Either fine or coarse permission is enough.
        return context != null && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Nullable
    private LocationManager getLocationManager() {
        // Created once and reused, so stopLocationUpdates removes listeners from the same manager.
        if (locationManager == null && getContext() != null) {
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    @Nullable
    private Location getLastKnownLocation() {
        LocationManager manager = getLocationManager();
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Across the enabled providers, the fix with the latest time wins.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private void stopLocationUpdates() {
        // If no manager was ever created, no listener can be registered, so there is nothing to
        // remove.
        if (locationManager != null && pendingLocationListener != null) {
            locationManager.removeUpdates(pendingLocationListener);
        }
        pendingLocationListener = null;
    }

    /**
     * Where distances are measured from: the user when known, otherwise the school.
     */
    @Nullable
    private LatLng getOrigin() {
        if (userLocation != null) {
            return new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        }
        return getSchoolLocation();
    }

    /**
     * The picked campus's location, else the school's; null when neither is known.
     */
    @Nullable
    private static LatLng getSchoolLocation() {
        // The campus saved in settings takes priority over the school.
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        LatLng campusLocation = campus != null ? toLatLng(campus.getLocation()) : null;
        if (campusLocation != null) {
            return campusLocation;
        }
        User user = UserWrapper.getLoggedUser();
        School school = user != null ? user.getSchool() : null;
        return school != null ? toLatLng(school.getLocation()) : null;
    }

    /**
     * Latitude first, then longitude; (0, 0) stands for "not set".
     */
    @Nullable
    private static LatLng toLatLng(double[] location) {
        // Example: {0, 0} gives null; {40.1, -88.2} gives LatLng(40.1, -88.2); a one-element array
        // gives null.
        if (location == null || location.length < 2 || (location[0] == 0 && location[1] == 0)) {
            return null;
        }
        return new LatLng(location[0], location[1]);
    }

    @Nullable
    private static String getCampusId() {
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        // A missing campus or an empty id sends no campus to the request.
        return campus != null && !TextUtils.isEmpty(campus.getId()) ? campus.getId() : null;
    }

    /**
     * Implemented by the host, which shows the filter screen.
     */
    public interface FragmentListener {
        /**
         * @param sortBy true when the buildings are sorted by distance, false by name
         */
        void onFilterClicked(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags);
    }

    private class SingleLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // A single update fires once, so the listener is no longer pending.
            pendingLocationListener = null;
            // A fix that arrives after the view is gone is dropped.
            if (mRecyclerView != null && location != null) {
                onUserLocationFound(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private class LoadBuildingsCallback extends ApiBuilder.CancelableCallback<BuildingsResponse> {
        @Override
        protected void success(Response<BuildingsResponse> response) {
            if (mRecyclerView == null) {
                return;
            }
            BuildingsResponse body = response.body();
            // A missing body is treated as no buildings, which shows the no-result view.
            onBuildingsLoaded(body != null ? body.getBuildings() : null);
        }

        @Override
        protected void failure(Throwable throwable) {
            if (mRecyclerView == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // HTTP errors were shown by the base callback; a failed connection is told here.
            if (throwable instanceof IOException && getContext() != null) {
                Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
            // On failure the previous list stays; the no-result view shows only when that list is
            // empty.
            noResultView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
