/*
 * Shows campus events and campus groups as two pager tabs, with a filter bar above the events tab
 * that chooses a campus and an events type. The campus list starts from the logged user's stored
 * school and may be replaced once by a network load. A replaced list goes through setCampuses,
 * which keeps the chosen campus by id. A choice from either dialog updates the selection fields
 * and the bar label, then reaches the events fragment the pager adapter last instantiated. The
 * pager reads the same fields through getItem to build the events list with the current filters.
 * The selected indexes survive recreation through the saved state, and the pending load is
 * cancelled when the view goes away.
 */
package com.valvilor.src.ui.fragments.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.api.response.SchoolCampusesResponse;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.dialogs.CampusListDialog;
import com.valvilor.src.ui.fragments.dialogs.PopoverDialog;
import com.valvilor.src.ui.fragments.dialogs.StringsListDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * The campus tab: campus events and campus groups in two tabs. On the events tab a filter bar
 * picks the campus (all campuses or one of the school's) and the events type (all, upcoming,
 * attending); both go to the events list. The school's campuses are fetched once per login,
 * with the progress layout covering the tab meanwhile.
 */
public class CampusFragment extends Fragment implements StringsListDialog.DialogListener,
        PopoverDialog.DialogListener {

    public static final String TAG = CampusFragment.class.getName();

    /**
     * Pager positions; getItem, getPageTitle and updateFilterBar all depend on the events tab
     * being position 0.
     */
    private static final int EVENTS_TAB = 0;
    private static final int GROUPS_TAB = 1;
    private static final int TAB_COUNT = 2;
    /**
     * Entry of school_events_type selected at first, as in SchoolEventsFragment.
     */
    private static final int UPCOMING_TYPE_INDEX = 1;
    /**
     * Bundle keys for the two selection indexes, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SELECTED_CAMPUS = "state_selected_campus";
    private static final String STATE_SELECTED_TYPE = "state_selected_type";

    @Bind(R.id.tabs)
    TabLayout tabLayout;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.campus_filter_tv)
    TextView campusFilterTv;
    @Bind(R.id.filter_vertical_divider)
    View filterDividerView;
    @Bind(R.id.event_filter_tv)
    TextView eventsTypeFilterTv;
    @Bind(R.id.filter_container)
    View filterContainer;

    /**
     * The all-campuses entry followed by the school's campuses sorted by name; selectedCampus
     * indexes it, and so do the campus dialog's positions.
     */
    private final ArrayList<Campus> campusesList = new ArrayList<>();
    /**
     * Built from the school_events_type array in onViewCreated, so it is null until the view
     * exists; selectedType indexes it.
     */
    private ArrayList<String> eventTypes;
    /**
     * Index into campusesList; 0 until a saved or dialog choice sets it.
     */
    private int selectedCampus;
    private int selectedType = UPCOMING_TYPE_INDEX;

    private CampusPagerAdapter pagerAdapter;
    /**
     * The one load in flight, kept so a newer load or onDestroyView can cancel it.
     */
    private LoadCampusesCallback loadCampusesCallback;

    public static CampusFragment newInstance() {
        return new CampusFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before campusesList is filled; setCampuses keeps this index on its first
            // fill as long as it is in range.
            selectedCampus = savedInstanceState.getInt(STATE_SELECTED_CAMPUS, 0);
            selectedType = savedInstanceState.getInt(STATE_SELECTED_TYPE, UPCOMING_TYPE_INDEX);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campus, container, false);
        ButterKnife.bind(this, view);
        // The progress cover stays hidden unless loadCampuses runs.
        progressBarLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventTypes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.school_events_type)));
        // A saved index past the end of the array falls back to the upcoming entry, e.g. a saved 5
        // against three entries becomes 1.
        if (selectedType < 0 || selectedType >= eventTypes.size()) {
            selectedType = UPCOMING_TYPE_INDEX;
        }

        School school = UserWrapper.getLoggedUser().getSchool();
        // A user without a school gets a list holding only the all-campuses entry.
        setCampuses(school != null ? school.getCampuses() : null);

        pagerAdapter = new CampusPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateFilterBar(position);
            }
        });
        // The page listener only fires on later page changes, so the bar is set once here for the
        // page shown now.
        updateFilterBar(viewPager.getCurrentItem());

        // The stored campuses come from the login; they are refreshed once per login.
        if (!Settings.getInstance().getValue(UserWrapper.KEY_SCHOOL_CAMPUSES_UPDATE, false)) {
            loadCampuses();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_CAMPUS, selectedCampus);
        outState.putInt(STATE_SELECTED_TYPE, selectedType);
    }

    /**
     * Both filter labels land here: campus_filter_tv lists the campuses, event_filter_tv the
     * events types.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.campus_filter_tv:
                // Names are taken in list order, so a dialog position maps straight back to an
                // index in campusesList.
                ArrayList<String> campusNames = new ArrayList<>(campusesList.size());
                for (Campus campus : campusesList) {
                    campusNames.add(campus.getName());
                }
                CampusListDialog campusDialog = CampusListDialog.createDialog(campusNames, selectedCampus);
                campusDialog.show(getChildFragmentManager(), CampusListDialog.class.getSimpleName());
                break;
            case R.id.event_filter_tv:
                PopoverDialog typeDialog = PopoverDialog.createDialog(eventsTypeFilterTv, eventTypes, selectedType);
                typeDialog.show(getChildFragmentManager(), PopoverDialog.class.getSimpleName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogItemSelect(String item, int position) {
        // Out-of-range positions and a repeat of the current choice are dropped, so no analytics
        // event or reload happens for them.
        if (position < 0 || position >= campusesList.size() || position == selectedCampus) {
            return;
        }
        selectedCampus = position;
        Campus campus = campusesList.get(selectedCampus);
        campusFilterTv.setText(campus.getName());
        AnalyticsHelper.getInstance().trackEvent("Filter Campus Events", new Properties()
                .putValue("Campus ID", campus.getId())
                .putValue("Filter Used", eventTypes.get(selectedType)));

        // When no events fragment with a view is known, nothing is pushed; getItem builds a new
        // events list from selectedCampus later.
        SchoolEventsFragment eventsFragment = pagerAdapter != null ? pagerAdapter.eventsFragment : null;
        if (eventsFragment != null && eventsFragment.getView() != null) {
            eventsFragment.setCampus(campus);
        }
    }

    @Override
    public void onDialogDismiss() {
        // nothing to restore
    }

    @Override
    public void onPopoverItemSelect(int popoverId, String item, int position) {
        // Only the events-type popover is handled here; a repeat of the current type does nothing.
        if (popoverId != R.id.event_filter_tv || position == selectedType) {
            return;
        }
        selectedType = position;
        eventsTypeFilterTv.setText(item);
        AnalyticsHelper.getInstance().trackEvent("Filter Campus Events", new Properties()
                .putValue("Campus ID", getSelectedCampus().getId())
                .putValue("Filter Used", item));

        SchoolEventsFragment eventsFragment = pagerAdapter != null ? pagerAdapter.eventsFragment : null;
        if (eventsFragment != null && eventsFragment.getView() != null) {
            eventsFragment.setEventsType(item);
        }
    }

    @Override
    public void onPopoverDismiss(int popoverId) {
        // nothing to restore
    }

    /**
     * Bounds-checked lookup; any index outside the list gives the all-campuses entry.
     */
    private Campus getSelectedCampus() {
        if (selectedCampus >= 0 && selectedCampus < campusesList.size()) {
            return campusesList.get(selectedCampus);
        }
        return Campus.CAMPUS_ALL;
    }

    /**
     * Rebuilds the campus choices, keeping the selected campus when it is still there.
     */
    private void setCampuses(@Nullable List<Campus> campuses) {
        // The chosen campus's id is taken before the list is cleared, since the index may point
        // elsewhere after the new list is sorted.
        String selectedId = campusesList.isEmpty() ? null : getSelectedCampus().getId();
        boolean hadSelection = !campusesList.isEmpty();

        campusesList.clear();
        if (campuses != null) {
            campusesList.addAll(campuses);
        }
        campusesList.add(0, Campus.CAMPUS_ALL);
        Collections.sort(campusesList, new Campus.CampusesComparator());

        if (hadSelection) {
            selectedCampus = 0;
            for (int i = 0; i < campusesList.size(); i++) {
                String id = campusesList.get(i).getId();
                // Ids are compared null-safely. Example: old list [all, A, B] with B chosen at 2;
                // new campuses [B, C] sort to [all, B, C], and the loop finds B at 1. If B is
                // gone, the choice returns to 0.
                if (id == null ? selectedId == null : id.equals(selectedId)) {
                    selectedCampus = i;
                    break;
                }
            }
        } else if (selectedCampus >= campusesList.size()) {
            selectedCampus = 0;
        }

        // The labels exist only while the view is bound; a null label means there is no view to
        // update.
        if (campusFilterTv != null) {
            campusFilterTv.setText(getSelectedCampus().getName());
            eventsTypeFilterTv.setText(eventTypes.get(selectedType));
            // Only the all-campuses entry and one campus: nothing to choose.
            int campusFilterVisibility = campusesList.size() > 2 ? View.VISIBLE : View.GONE;
            campusFilterTv.setVisibility(campusFilterVisibility);
            filterDividerView.setVisibility(campusFilterVisibility);
        }
    }

    private void updateFilterBar(int position) {
        // The groups tab has filters of its own.
        filterContainer.setVisibility(position == EVENTS_TAB ? View.VISIBLE : View.GONE);
    }

    private void loadCampuses() {
        // Cancelling first means only the newest response can change the list.
        if (loadCampusesCallback != null) {
            loadCampusesCallback.cancel();
        }
        // The progress cover shows until success or failure hides it.
        progressBarLayout.setVisibility(View.VISIBLE);
        loadCampusesCallback = new LoadCampusesCallback();
        ApiBuilder.getInstance().obtainSchoolsService().getSchoolCampuses().enqueue(loadCampusesCallback);
    }

    @Override
    public void onDestroyView() {
        if (loadCampusesCallback != null) {
            loadCampusesCallback.cancel();
            loadCampusesCallback = null;
        }
        // Dropping the adapter makes the dialog handlers skip the events fragment until a new view
        // builds a new adapter.
        pagerAdapter = null;
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private class LoadCampusesCallback extends ApiBuilder.CancelableCallback<SchoolCampusesResponse> {

        @Override
        protected void success(Response<SchoolCampusesResponse> response) {
            // ButterKnife.unbind nulls the bound views, so a null progress layout means the view
            // is gone and the response is ignored.
            if (progressBarLayout == null) {
                return;
            }
            progressBarLayout.setVisibility(View.GONE);
            SchoolCampusesResponse body = response.body();
            // A missing body or campus list leaves the current list and the stored campuses as
            // they were.
            List<Campus> campuses = body != null ? body.getCampuses() : null;
            if (campuses != null) {
                // Stored first so later screens and logins read the fresh campuses, then shown
                // here.
                UserWrapper.saveSchoolCampuses(campuses);
                setCampuses(campuses);
            }
        }

        /**
         * The stored campuses stay in use; the base callback has reported HTTP errors.
         */
        @Override
        protected void failure(Throwable throwable) {
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The events and groups tabs. The events list starts with the filters chosen in the bar.
     */
    private class CampusPagerAdapter extends FragmentPagerAdapter {

        /**
         * Set in instantiateItem, covering both new and restored events fragments; null until the
         * events page is instantiated.
         */
        SchoolEventsFragment eventsFragment;

        CampusPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == EVENTS_TAB) {
                // The fragment takes the selection as it stands now; later changes reach it
                // through setCampus and setEventsType.
                return SchoolEventsFragment.newInstance(getSelectedCampus(), eventTypes.get(selectedType), 0, 0);
            }
            return new GroupsFragment();
        }

        /**
         * Also hands back the fragments the manager restored, so the events tab is found after a
         * recreation too.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // FragmentPagerAdapter returns a fragment the manager already holds when there is one,
            // so this path also sees fragments restored after a recreation.
            Object item = super.instantiateItem(container, position);
            if (position == EVENTS_TAB && item instanceof SchoolEventsFragment) {
                eventsFragment = (SchoolEventsFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position except the groups tab is titled as events.
            return getString(position == GROUPS_TAB ? R.string.groups : R.string.events);
        }
    }
}
