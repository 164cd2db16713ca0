package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.ui.adapters.list.search.SectionsPagerAdapter;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

/**
 * Searches everything at once: one tab per kind of content (events, groups, buildings, more
 * nodes, directory, people, calendars, guides; see SectionsPagerAdapter for the order). The query
 * typed in the action bar goes to the selected tab, and a tab that becomes selected later catches
 * up with the current query.
 */
public class GlobalSearchActivity extends BaseSearchActivity {

    private static final String EXTRA_SELECTED_TAB = "EXTRA_SELECTED_TAB";

    /**
     * A tab of the global search. The activity hands it the query; the tab remembers the last one
     * it ran so it is not searched again for the same text.
     */
    public interface SearchableFragment {

        String getSearchQuery();

        /**
         * Runs the search for query; an empty or blank query clears the tab. Must only be called
         * once the fragment's view exists.
         */
        void search(String query);
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SectionsPagerAdapter sectionsPagerAdapter;

    /**
     * The latest query reported by the search field; "" until the user types.
     */
    private String currentQuery = "";

    /**
     * Opens the search on the given tab (0 events, 1 groups, 2 buildings, 3 more nodes, 4
     * directory, 5 people, 6 calendars, 7 guides).
     */
    public static void start(Context context, int selectedTab) {
        context.startActivity(getIntent(context, selectedTab));
    }

    /**
     * Same as {@link #start(Context, int)}, for a result: tabs such as guides and groups set the
     * result when the user changed something from the search.
     */
    public static void start(Activity activity, int selectedTab, int requestCode) {
        activity.startActivityForResult(getIntent(activity, selectedTab), requestCode);
    }

    private static Intent getIntent(Context context, int selectedTab) {
        Intent intent = new Intent(context, GlobalSearchActivity.class);
        intent.putExtra(EXTRA_SELECTED_TAB, selectedTab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        setSupportActionBar(toolbar);
        setActionBar();

        // Runs the query on tabs whose view is created after the query was typed, once their
        // onViewCreated has set up their services.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                                      @NonNull View v, @Nullable Bundle savedInstanceState) {
                        if (f instanceof SearchableFragment && f == getFragmentAt(viewPager.getCurrentItem())) {
                            v.post(() -> dispatchQuery(viewPager.getCurrentItem()));
                        }
                    }
                }, false);

        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this, tabLayout, false);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        int selectedTab = getIntent().getIntExtra(EXTRA_SELECTED_TAB, 0);
        if (selectedTab < 0 || selectedTab >= sectionsPagerAdapter.getCount()) {
            selectedTab = 0;
        }
        sectionsPagerAdapter.setupTabIcons(selectedTab);
        viewPager.setCurrentItem(selectedTab, false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabTypeface(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTypeface(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                UIUtils.hideKeyboard(viewPager);
                // Posted so that a page created by this selection has its view by then.
                viewPager.post(() -> dispatchQuery(position));
            }
        });
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
        // mutate() keeps the tint on this copy only.
        upArrow.mutate();
        upArrow.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The field opens expanded, and collapsing it leaves the screen.
        inflateSearchOptions(menu, true, true);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public int getSearchHintRes() {
        return R.string.menu_searchview_title;
    }

    @Override
    public void onSearchQueryChanged(String query) {
        currentQuery = query == null ? "" : query;
        dispatchQuery(viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        UIUtils.hideKeyboard(viewPager);
        super.onBackPressed();
    }

    /**
     * Hands the current query to the tab at position unless it already ran it. Tabs without a view
     * yet are skipped; they get the query when their view is created.
     */
    private void dispatchQuery(int position) {
        Fragment fragment = getFragmentAt(position);
        if (!(fragment instanceof SearchableFragment) || fragment.getView() == null) {
            return;
        }
        SearchableFragment searchableFragment = (SearchableFragment) fragment;
        String lastQuery = searchableFragment.getSearchQuery();
        if (!TextUtils.equals(lastQuery == null ? "" : lastQuery, currentQuery)) {
            searchableFragment.search(currentQuery);
        }
    }

    /**
     * The page fragment FragmentPagerAdapter added for position, found by the tag it gives its
     * pages, or null while that page has not been created.
     */
    @Nullable
    private Fragment getFragmentAt(int position) {
        return getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }

    private void setTabTypeface(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView label = (TextView) customView.findViewById(R.id.label);
        if (label != null) {
            label.setTypeface(FontsFactory.getInstance()
                    .get(selected ? R.string.font_roboto_bold : R.string.font_roboto_regular));
        }
    }

    /**
     * Page shown for a position SectionsPagerAdapter has no search tab for; it only shows its
     * section number.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            int sectionNumber = getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 0;
            textView.setText(getString(R.string.global_search_section, sectionNumber));
            return textView;
        }
    }
}
