/*
 * Supplies the pages and custom tabs of the global search screen: up to eight search fragments,
 * each page index mapping to one fragment type and one title resource. The page count is set in
 * the constructor, getItem creates the fragment for a position, and setupTabIcons replaces each
 * tab's view with one built by createTabView, colouring and weighting the label of the selected
 * tab.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.GlobalSearchActivity;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.ui.fragments.search.BuildingsSearchFragment;
import com.valvilor.src.ui.fragments.search.CalendarsSearchFragment;
import com.valvilor.src.ui.fragments.search.EventsSearchFragment;
import com.valvilor.src.ui.fragments.search.GroupsSearchFragment;
import com.valvilor.src.ui.fragments.search.GuidesSearchFragment;
import com.valvilor.src.ui.fragments.search.MoreNodesSearchFragment;
import com.valvilor.src.ui.fragments.search.ProfileDirectorySearchFragment;
import com.valvilor.src.ui.fragments.search.UserProfileSearchFragment;
import com.valvilor.src.utils.SkinUtil;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Set once in the constructor and used both as the pager's page count and as the number of
     * tabs customised.
     */
    private int PAGES_AMOUNT;

    /**
     * Title ids in the same order as the cases in getItem, so index i titles the fragment created
     * for position i.
     */
    private int[] mPageTitle = new int[]{R.string.events, R.string.groups, R.string.buildings, R.string.more_nodes, R.string.directory, R.string.user_profiles
            ,R.string.calendars,R.string.guides};

    private int[] mOrientationPageTitle = new int[]{R.string.events, R.string.buildings, R.string.more_nodes, R.string.directory, R.string.user_profiles};


    Context mContext;
    TabLayout tabLayout;

    public SectionsPagerAdapter(FragmentManager fm, Context context, TabLayout tabLayout, boolean openedGuidefromSettings) {
        super(fm);
        mContext = context;
        this.tabLayout = tabLayout;
        // With seven pages the pager never asks for position 7, which drops the guides page while
        // keeping titles 0 to 6 aligned with their fragments.
        if(openedGuidefromSettings){
            PAGES_AMOUNT = 7;
        }else{
            PAGES_AMOUNT = 8;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new EventsSearchFragment();
                break;
            case 1:
                fragment = new GroupsSearchFragment();
                break;
            case 2:
                fragment = new BuildingsSearchFragment();
                break;
            case 3:
                fragment = new MoreNodesSearchFragment();
                break;
            case 4:
                fragment = new ProfileDirectorySearchFragment();
                break;
            case 5:
                fragment = new UserProfileSearchFragment();
                break;
            case 6:
                fragment = new CalendarsSearchFragment();
                break;
            case 7:
                fragment = new GuidesSearchFragment();
                break;
            default:
                // Reached only for positions above 7; the placeholder gets the one-based position
                // number.
                fragment = GlobalSearchActivity.PlaceholderFragment.newInstance(position + 1);
        }
        return fragment;
    }


    public void setupTabIcons(int selectedTab) {
        for (int i = 0; i < PAGES_AMOUNT; i++) {
            View tabView = createTabView(i, selectedTab);
            // getTabAt returns null for an index past the layout's tab count, so the layout must
            // already hold at least PAGES_AMOUNT tabs.
            tabLayout.getTabAt(i).setCustomView(tabView);
            if (selectedTab == i) {
                // Marking the view selected makes the ColorStateList built in createTabView show
                // the selected colour for the initial tab.
                tabView.setSelected(true);
            }
        }
    }

    protected View createTabView(int index, int selectedTab) {
        int normalTabTextColor = ContextCompat.getColor(mContext, R.color.global_search_normal_tab_text_color);
        int selectedTabTextColor = SkinUtil.getColor(SkinUtil.PRIMARY);

        // Order matters: the state lists are matched first to last and the empty set matches any
        // state, so the selected entry has to come first.
        int states[][] = {{android.R.attr.state_selected}, {}};
        int colors[] = {selectedTabTextColor, normalTabTextColor};
        ColorStateList stateList = new ColorStateList(states, colors);

        View tabView = LayoutInflater.from(mContext).inflate(R.layout.tab_item_global_search, null);
        TextView textView = (TextView) tabView.findViewById(R.id.label);
        textView.setText(getPageTitle(index));
        textView.setTextColor(stateList);
        Typeface typeface_selected = FontsFactory.getInstance().get(R.string.font_roboto_bold);
        Typeface typeface_normal = FontsFactory.getInstance().get(R.string.font_roboto_regular);
        // The typeface is chosen once when the view is built, unlike the colour, which follows the
        // selected state as it changes.
        if (index == selectedTab) {
            textView.setTypeface(typeface_selected);
        } else {
            textView.setTypeface(typeface_normal);
        }
        return tabView;
    }

    @Override
    public int getCount() {
        return PAGES_AMOUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mPageTitle[position]);

    }
}
