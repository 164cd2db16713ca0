/*
 * Hosts the explore list in one container and swaps in a filter screen on request. onFilterClicked
 * replaces the list with FragmentExploreFilter and puts it on the back stack. onApplyFilterClicked
 * hands the chosen sort and tag lists back to the kept ExploreFragment reference.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.FragmentExploreFilter;
import com.valvilor.src.ui.fragments.home.ExploreFragment;

import java.util.ArrayList;

public class ExploreActivity extends HockeyActionBarActivity implements ExploreFragment.FragmentListener, FragmentExploreFilter.ApplyExploreFilterListener {
    public static final String TAG = ExploreActivity.class.getName();

    private ExploreFragment mExploreFragment;
    public static void start(Context context) {
        Intent intent = new Intent(context, ExploreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // On first creation the fragment is added under its class-name tag. After recreation the
        // fragment manager has already restored it, so it is found by that tag instead of being
        // added twice.
        if (savedInstanceState == null) {
            mExploreFragment = ExploreFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mExploreFragment, ExploreFragment.class.getName())
                    .commit();
        } else {
            mExploreFragment = (ExploreFragment) getSupportFragmentManager().findFragmentByTag(ExploreFragment.class.getName());
        }
    }

    @Override
    public void onFilterClicked(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags) {
        FragmentExploreFilter fragmentExploreFilter = (FragmentExploreFilter) getSupportFragmentManager().findFragmentByTag(FragmentExploreFilter.class.getName());
        // A repeated tap while the filter screen is showing finds it by tag and does nothing, so
        // two filter screens never stack.
        if (fragmentExploreFilter == null) {
            fragmentExploreFilter = FragmentExploreFilter.newInstance(sortBy, selectedTags, unSelectedTags);
            // Because the transaction is on the back stack, pressing back pops the filter screen
            // and brings the explore list back.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragmentExploreFilter, FragmentExploreFilter.class.getName())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onApplyFilterClicked(boolean sortBy, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags) {
        // The tag lookup after recreation can return null, in which case the chosen filters are
        // dropped.
        if(mExploreFragment != null){
            mExploreFragment.onFilterOptionsSelected(sortBy, selectedTags, unSelectedTags);
        }
    }
}
