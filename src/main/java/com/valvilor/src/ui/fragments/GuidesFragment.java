/*
 * Shows a paginated list of guides for the logged-in user's school, filtered by campus and by
 * optional search text, and lets the user open a guide or skip the guide step. onViewCreated reads
 * the launch flags, gets the guides service and selects all campuses. createLoadCallback and
 * callService supply the per-page callback and request, and LoadOrientationsCallback either fills
 * the adapter or shows the no-guides panel. A campus choice, a search or a matching activity
 * result reloads from page 1 through loadData. Analytics events go out on the first load, on the
 * first result after a non-empty search, and when a guide is opened.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.models.api.response.GuidesResponse;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GuidesService;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.adapters.list.guides.GuidesAdapter;
import com.valvilor.src.ui.fragments.dialogs.ChooseCampusDialog;
import com.valvilor.src.ui.listeners.ChooseCampusDialogListener;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class GuidesFragment extends PaginatedFragment<Orientation, GuidesAdapter>
        implements PageErrorView.PageErrorViewCallback, PaginatedAdapter.AdapterListener, ChooseCampusDialogListener {

    public static final String TAG = GuidesFragment.class.getName();

    /**
     * These argument keys are written by newInstance and read back in onViewCreated.
     */
    public static final String EXTRA_FROM_SETTINGS = "is_from_settings";
    public static final String EXTRA_ORIENTATION_ONLY = "orientation_only";

    @Bind(R.id.select_campus_drop_down_menu)
    View campusSelectionMenu;
    @Bind(R.id.main_panel)
    LinearLayout mainPanel;
    @Bind(R.id.selected_campus_text_view)
    TextView selectedCampusTextView;
    @Bind(R.id.skip_guide_button)
    Button skipGuideButton;
    @Bind(R.id.fab_search)
    View searchFab;

    /**
     * This is set in onViewCreated and used by callService, so page requests depend on the view
     * having been created.
     */
    private GuidesService guidesService;

    /**
     * When true, the skip button stays hidden, and skipping only finishes the activity, without
     * updating the login status or redirecting.
     */
    private boolean isFromSettings;

    /**
     * When true, a welcome toast is shown, the skip button stays hidden, and a tapped guide opens
     * HomeActivity through the two-argument start.
     */
    private boolean orientationOnly;

    /**
     * This starts as Campus.CAMPUS_ALL in setUIValues, and its id is sent with every page request.
     */
    private Campus selectedCampus;

    /**
     * This holds the host from onAttach to onDetach and is null outside that window, which
     * goToNextScreen and skipGuides check.
     */
    private Activity mActivity;

    /**
     * This is set when the school lists at most one campus, and it causes setUIValues to hide the
     * campus menu.
     */
    private boolean isHideCampusSelection;

    /**
     * Set by search when the query is non-empty, so that the next successful load sends one Search
     * Guides event. It is then cleared.
     */
    private boolean firstSearch;
    /**
     * Sent unchanged with every page request, and null until search is first called.
     */
    private String searchQuery;
    /**
     * Set true only in onViewCreated and cleared after the first successful load, so Opens Guides
     * & Tracks is sent once per created view.
     */
    private boolean firstLoad;

    @Override
    protected int getContentView() {
        return R.layout.fragment_guides;
    }

    @Override
    protected GuidesAdapter createAdapter() {
        return new GuidesAdapter(getContext(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        guidesService = ApiBuilder.getInstance().obtainGuidesService();

        firstLoad = true;

        Bundle args = getArguments();
        // Without arguments, both flags keep their default value of false.
        if (args != null) {
            isFromSettings = args.getBoolean(EXTRA_FROM_SETTINGS);
            orientationOnly = args.getBoolean(EXTRA_ORIENTATION_ONLY);
        }

        List<Campus> allCampuses = UserWrapper.getLoggedUser().getSchool().getCampuses();
        // A null campus list leaves the menu visible, and a list of zero or one campus hides it.
        if (allCampuses != null && allCampuses.size() <= 1) {
            isHideCampusSelection = true;
        }
        // This runs after the flags and the hide decision are set, because setUIValues reads both.
        setUIValues();
    }

    /**
     * Both flags go into the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static GuidesFragment newInstance(boolean isFromSettings, boolean orientationOnly) {
        GuidesFragment fragment = new GuidesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_FROM_SETTINGS, isFromSettings);
        bundle.putBoolean(EXTRA_ORIENTATION_ONLY, orientationOnly);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    protected LoadPageCallback createLoadCallback(int page, boolean showProgress) {
        return new LoadOrientationsCallback(page, showProgress);
    }

    @Override
    protected void callService(LoadPageCallback callback, int page) {
        // The page number, the search query and the selected campus id are sent together on each
        // request.
        guidesService.getGuides(page, searchQuery, selectedCampus.getId()).enqueue(callback);
    }

    /**
     * Stores the query and reloads from page 1. For example, search("math") sets firstSearch, so
     * the next successful page sends Search Guides with "math" and the adapter's item count.
     * search("") or search(null) clears the flag and reloads with that empty query.
     */
    public void search(String query) {
        this.searchQuery = query;
        firstSearch = !TextUtils.isEmpty(query);
        loadData(1, true, false);
    }

    private void setUIValues() {
        selectedCampus = Campus.CAMPUS_ALL;
        selectedCampusTextView.setText(selectedCampus.getName());
        if (isHideCampusSelection) {
            campusSelectionMenu.setVisibility(View.GONE);
        }

        if (orientationOnly) {
            Toast.makeText(getContext(), "Welcome " + UserWrapper.getLoggedUser().getUserName().getFullName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Changes only the field and the label. Callers reload on their own, as onCampusSelectionDone
     * does.
     */
    public void setChosenCampus(Campus campus) {
        selectedCampus = campus;
        selectedCampusTextView.setText(selectedCampus.getName());
    }

    @OnClick(R.id.select_campus_drop_down_menu)
    void onCampusesDropDownMenuClicked() {
        List<Campus> allCampuses = UserWrapper.getLoggedUser().getSchool().getCampuses();
        ArrayList<Campus> campuses = (ArrayList<Campus>) allCampuses;
        // Puts the all-campuses entry at the head of the list passed to the dialog, so it is
        // offered as the first choice.
        campuses.add(0, Campus.CAMPUS_ALL);

        // The current selection is handed to the dialog together with the list.
        ChooseCampusDialog chooseCampusDialog = ChooseCampusDialog.newInstance(campuses, selectedCampus);
        chooseCampusDialog.show(getChildFragmentManager(), ChooseCampusDialog.TAG);
    }

    @OnClick(R.id.fab_search)
    void onSearchBtnClick() {
    }

    @OnClick(R.id.skip_guide_button)
    void onSkipGuideButtonClick() {
        goToNextScreen();
    }

    /**
     * Handles one page response. It records the pagination data, adds the guides or shows the
     * empty state, and sends the one-time analytics events.
     */
    public class LoadOrientationsCallback extends LoadPageCallback<GuidesResponse> {

        LoadOrientationsCallback(int page, boolean showProgress) {
            super(page, showProgress);
        }

        @Override
        protected void success(Response<GuidesResponse> response) {
            super.success(response);
            GuidesResponse orientationsResponse = response.body();

            // Pagination data is stored before any items are added, even when the page is empty.
            adapter.setPaginationData(orientationsResponse.getPaginationData());
            List<Orientation> orientationsList = orientationsResponse.getGuidesList();
            // A null or empty guide list counts as no data. displayErrorPanel then shows the
            // no-guides view and hides the main panel.
            if (orientationsList != null && !orientationsList.isEmpty()) {
                mainPanel.setVisibility(View.VISIBLE);
                adapter.addAll(orientationsList);

                // The skip button appears only in the first-login flow, not when the fragment is
                // opened from settings or in orientation-only mode.
                if (!isFromSettings && !orientationOnly) {
                    skipGuideButton.setVisibility(View.VISIBLE);
                }
            } else {
                onEmptyData();
            }
            if (firstLoad) {
                // The count is taken from everything the adapter holds after this page has been
                // added, not from this page alone.
                trackViewGuides(adapter.getAllItems());
                firstLoad = false;
            }
            // Only the first successful load after a non-empty search is reported, with the query
            // and the adapter's current item count.
            if (firstSearch) {
                trackSearchGuides(adapter.getAllItems(), searchQuery);
                firstSearch = false;
            }
        }

        private void onEmptyData() {
            displayErrorPanel(PageErrorView.ERROR_NO_GUIDES, true);
        }
    }

    /**
     * Showing the error view also hides the main panel, while hiding it leaves the main panel as
     * it is. In both cases the progress overlay is hidden.
     */
    public void displayErrorPanel(int errorType, boolean show) {
        if (show) {
            errorView.init(getContext(), this, errorType);
            errorView.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        progressBarLayout.setVisibility(View.GONE);

    }

    private void goToNextScreen() {
        // Nothing happens once the fragment is detached. Otherwise the progress overlay is shown
        // while the guide step is left.
        if (mActivity != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
            skipGuides();
        }
    }

    private void skipGuides() {
        // Only the first-login flow marks the login as successful and routes the user onward. When
        // opened from settings, the activity is simply closed.
        if (!isFromSettings) {
            UserWrapper.updateLoginStatus("success");
            ActivityRouter.redirectUserToRightScreenAfterLogin("success", mActivity);
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }


    @Override
    public void onCampusSelectionDone(Campus campus) {
        // A null campus is ignored. Otherwise the label is updated and the list reloads from page
        // 1.
        if (campus != null) {
            setChosenCampus(campus);
            loadData(1, true, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with RESULT_OK triggers a reload, and the superclass still
        // receives every result.
        if (requestCode == 177 && resultCode == Activity.RESULT_OK) {
            loadData(1, true, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDialogDismiss() {
    }

    /**
     * Reports an opened guide. Has Picture needs both an image and a non-empty valid URL, the
     * track count is 0 when tracks are null, and Password Protected is always false.
     */
    private void trackViewGuide(Orientation orientation) {
        AnalyticsHelper.getInstance().trackEvent(
                "View Guide",
                new Properties()
                        .putValue("Guide Name", orientation.getName())
                        .putValue("Guide Date", orientation.getDisplayDate())
                        .putValue("Guide ID", orientation.getId())
                        .putValue("Guide Location", orientation.getAddress())
                        .putValue("Has Picture", orientation.getImage() != null && !TextUtils.isEmpty(orientation.getImage().getValidUrl()))
                        .putValue("Has Description", !TextUtils.isEmpty(orientation.getDescription()))
                        .putValue("# of Tracks Available", orientation.getTracks() == null ? 0 : orientation.getTracks().size())
                        .putValue("Password Protected", false)
        );
    }

    /**
     * Sends the names and ids of the selected tracks, each joined with ", ". For example, selected
     * tracks A and B give "A, B". The guide id comes from getOriginId, unlike in trackViewGuide.
     */
    private void trackRemoveGuide(Orientation orientation) {
        List<String> selectedTracksNames = new ArrayList<>();
        List<String> selectedTracksIds = new ArrayList<>();

        List<Track> allTracks = orientation.getTracks();
        for (Track track : allTracks) {
            if (track.isSelected()) {
                selectedTracksNames.add(track.getName());
                selectedTracksIds.add(track.getId());
            }
        }


        AnalyticsHelper.getInstance().trackEvent(
                "Remove Guide",
                new Properties()
                        .putValue("Guide Name", orientation.getName())
                        .putValue("Guide Date", orientation.getDisplayDate())
                        .putValue("Guide ID", orientation.getOriginId())
                        .putValue("Guide Location", orientation.getAddress())
                        .putValue("Track Names Selected", TextUtils.join(", ", selectedTracksNames))
                        .putValue("Track IDs Selected", TextUtils.join(", ", selectedTracksIds))
                        .putValue("Password Protected", false)
        );
    }

    private void trackViewGuides(List<Orientation> orientations) {
        // A null list is reported as 0 guides.
        int guidesCount = orientations == null ? 0 : orientations.size();
        AnalyticsHelper.getInstance().trackEvent(
                "Opens Guides & Tracks",
               new Properties()
                        .putValue("# of Guides", guidesCount)
        );
    }

    private void trackSearchGuides(List<Orientation> searchResult, String searchQuery) {
        // A null result list is reported as 0 results.
        int resultSize = searchResult == null ? 0 : searchResult.size();
        AnalyticsHelper.getInstance().trackEvent(
                "Search Guides",
               new Properties()
                        .putValue("Search Query", searchQuery)
                        .putValue("# of Results", resultSize)
        );
    }

    @Override
    public void onDetach() {
        // The activity reference is cleared before the superclass detaches, so later skip attempts
        // find null and do nothing.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onItemSelect(int pos) {
        Orientation selectedOrientation = adapter.getItem(pos);
        if (orientationOnly) {
            HomeActivity.start(getContext(), selectedOrientation.getId());
        } else {
            HomeActivity.start(getContext(), selectedOrientation.getId(), true);
        }

        trackViewGuide(selectedOrientation);
    }

    public void onSearchFinished() {
        // Restores the visibility of the search button.
        searchFab.setVisibility(View.VISIBLE);
    }
}
