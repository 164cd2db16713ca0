/*
 * Supplies the two pages of a ViewPager, each a TrackAgendaMonthFragment, and builds custom tab
 * views for the linked TabLayout. Page 0 depends on the constructor used: it is built from a track
 * and guide, from a guide alone, or, with neither, it is the same agenda fragment as page 1. The
 * guide-only page 0 fragment is kept in mGuideAgendFragment by both getItem and instantiateItem,
 * so updateTrackFilterlist can pass a code list to the fragment that is live. setupTabIcons must
 * be called once the TabLayout already holds its tabs.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.ui.fragments.TrackAgendaMonthFragment;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;

public class TrackPagerAdapter extends FragmentPagerAdapter {


    /**
     * Both constructors set this to 2, and getCount and the setupTabIcons loop use it. mPageTitle
     * has two entries, so getPageTitle accepts only 0 or 1.
     */
    private int PAGES_AMOUNT;
    private int[] mPageTitle = new int[]{R.string.events, R.string.my_agenda};
    Context mContext;
    TabLayout tabLayout;
    String tabName;
    /**
     * Holds the guide-only page 0 fragment. It stays null when a track was given or there is no
     * guide, and then updateTrackFilterlist does nothing.
     */
    TrackAgendaMonthFragment mGuideAgendFragment;

    String trackId;
    Track mTrack;
    Orientation mGuide;
    /**
     * Only the guide constructor sets this; with the track constructor it stays false.
     */
    boolean isALlEventNode;




    /**
     * mTrack stays null here, so page 0 is the guide fragment when guide is non-null.
     */
    public TrackPagerAdapter(FragmentManager fm, Context context, TabLayout tabLayout, String tabName, Orientation guide, boolean isALlEventNode) {
        super(fm);
        mContext = context;
        this.tabLayout = tabLayout;
        this.PAGES_AMOUNT = 2;
        this.tabName = tabName;
        mGuide = guide;
        this.isALlEventNode = isALlEventNode;

    }


    /**
     * Page 0 is built from track and guide, and the guide-only fragment field is never set.
     */
    public TrackPagerAdapter(FragmentManager fm, Context context, TabLayout tabLayout, String tabName, Track track, Orientation guide) {
        super(fm);
        mContext = context;
        this.tabLayout = tabLayout;
        this.PAGES_AMOUNT = 2;
        this.tabName = tabName;
        mTrack = track;
        this.mGuide = guide;
    }



    /**
     * A track takes priority over a guide for page 0. For example, with mTrack null and mGuide
     * null, position 0 falls to newInstance(true), the same as page 1. Positions other than 0 and
     * 1 return null.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                if (mTrack != null) {
                    fragment = TrackAgendaMonthFragment.newInstance(mTrack, mGuide);
                    break;
                } else if (mGuide != null) {
                    mGuideAgendFragment = TrackAgendaMonthFragment.newInstance(mGuide, isALlEventNode);
                    fragment = mGuideAgendFragment;
                    break;
                }
                // neither a track nor a guide: falls through to the agenda page
            case 1:
                fragment = TrackAgendaMonthFragment.newInstance(true);
                break;
        }

        return fragment;
    }

    /**
     * selectedTab is the index of the tab whose custom view starts selected. The TabLayout must already hold
     * PAGES_AMOUNT tabs, because getTabAt returns null past its tab count.
     */
    public void setupTabIcons(int selectedTab) {

        for (int count = 0; count < PAGES_AMOUNT; count++) {
            View tabView = createTabView(count);
            tabLayout.getTabAt(count).setCustomView(tabView);
            if (selectedTab == count) {
                tabView.setSelected(true);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Builds a tab label whose text color and background both follow the view's selected state, so
     * only the selected flag has to be set.
     */
    protected View createTabView(final int position) {


        int colorStroke = SkinUtil.getColor(SkinUtil.PRIMARY);
        int selectedTextColor = ContextCompat.getColor(mContext, R.color.white);


        // ColorStateList uses the first entry that matches. The empty state set matches
        // everything, so it must come after state_selected, or selected tabs would get the
        // unselected color.
        final int[][] state = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{},
        };
        ColorStateList colorStateList = new ColorStateList(state, new int[]{selectedTextColor, colorStroke});


        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_track, null);
        TextView title = (TextView) view.findViewById(R.id.label);
        // The first tab shows the tabName passed in, not the title from mPageTitle.
        if (position == 0) {
            title.setText(tabName);
        } else {
            title.setText(getPageTitle(position));
        }
        title.setTextColor(colorStateList);
        if (position == 0) {
            view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_rounded_track_selected_tab));
        } else {
            view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_rounded_track_selected_tab_right));
        }

        // These casts require the background resource to be a selector whose first two children
        // are shape drawables, with the selected state first; any other resource throws here.
        StateListDrawable drawable = (StateListDrawable) view.getBackground();

        DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
        final Drawable[] drawableItems = dcs.getChildren();

        GradientDrawable gradientDrawableChecked = (GradientDrawable) drawableItems[0];
        GradientDrawable gradientDrawableUnChecked = (GradientDrawable) drawableItems[1];


        // The selected tab gets a primary-color fill with white text, and the unselected tab gets
        // a white fill with primary text. Both get a 1dp primary stroke.
        gradientDrawableChecked.setColor(colorStroke);
        gradientDrawableUnChecked.setColor(Color.WHITE);
        gradientDrawableChecked.setStroke(UIUtils.dpToPx(1), colorStroke);
        gradientDrawableUnChecked.setStroke(UIUtils.dpToPx(1), colorStroke);

        return view;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When the FragmentManager already holds the fragment for this position, super reattaches
        // it without calling getItem. Refreshing the reference here, under the same condition as
        // getItem's guide branch, keeps updateTrackFilterlist pointed at that fragment.
        Object item = super.instantiateItem(container, position);
        if (position == 0 && mTrack == null && mGuide != null) {
            mGuideAgendFragment = (TrackAgendaMonthFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return PAGES_AMOUNT;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mPageTitle[position]);
    }

    /**
     * This does nothing in track mode or before page 0 has been instantiated.
     */
    public void updateTrackFilterlist(ArrayList<String> codeList)
    {
        if(mGuideAgendFragment != null)
        {
            mGuideAgendFragment.refreshGuideEvents(codeList);
        }
    }


}
