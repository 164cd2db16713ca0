/*
 * Supplies the home screen's pages and builds custom tab views with remote icons. Pages come from
 * FragmentInfo entries added in order with addFragmentInfo, while the page count is fixed by the
 * constructor. setTabData must supply titles and icon URLs before setTabIcons, which needs the
 * TabLayout to already have tabCount tabs. Each tab's icon is loaded with Picasso into a Target
 * kept in normalTarget until the load succeeds or fails.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.ui.views.skinable.SkinableImageView;
import com.valvilor.src.utils.SkinUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class ViewPageHomeAdapter extends FragmentPagerAdapter {
    Context context;
    TabLayout tabLayout;
    private String tabTitles[] = new String[]{"Messages", "Dashboard", "Campus"};
    private int imageResId[] = new int[]{
            R.drawable.selector_tab_message,
            R.drawable.selector_tab_dashboard,
            R.drawable.selector_tab_campus
    };
    private final ArrayList<FragmentInfo> mTabs = new ArrayList<>();
    private ArrayList<String> tabTitle = new ArrayList<>();
    private ArrayList<String> tabIcon = new ArrayList<>();
    private ArrayList<String> tabIconSelected = new ArrayList<>();
    // Holds strong references to pending Picasso targets until they complete
    final List<Target> normalTarget = new ArrayList<>();
    private int tabCount;
    /**
     * Both fields are overwritten for every tab built or loaded, so they refer only to the most
     * recent one.
     */
    private SkinableImageView tabImageView = null;
    private Target tabLayoutIcon;


    /**
     * count must not exceed the number of FragmentInfo entries added, or getItem throws
     * IndexOutOfBoundsException.
     */
    public ViewPageHomeAdapter(FragmentManager fm, Context context, TabLayout tabLayout, int count) {
        super(fm);
        this.tabCount = count;
        this.context = context;
        this.tabLayout = tabLayout;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position; the
        // class needs a public no-argument constructor for Fragment.instantiate.
        FragmentInfo info = mTabs.get(position);
        return Fragment.instantiate(context, info.clss.getName(), info.args);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /**
     * getTabAt returns null for an index the TabLayout lacks, which would throw on setCustomView;
     * marking the chosen view selected lets its state-based colors show it as active.
     */
    public void setTabIcons(int selectedTab) {
        for (int i = 0; i < tabCount; i++) {
            View view = createTabView(i);
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(view);
            if (selectedTab == i)
                view.setSelected(true);
        }
    }

    /**
     * The lists are kept by reference, not copied, and each must have an entry for every tab
     * index.
     */
    public void setTabData(ArrayList<String> tabTitle, ArrayList<String> tabIcon, ArrayList<String> tabSeclectedIcon) {
        this.tabIcon = tabIcon;
        this.tabTitle = tabTitle;
        tabIconSelected = tabSeclectedIcon;
    }

    protected View createTabView(int index) {
        // Only a default state (empty state set) is added, so the icon looks the same in every
        // state and the selected look comes from the tint applied in the callback.
        final StateListDrawable stateListDrawable = new StateListDrawable();
        final int normalTabTextColor = ContextCompat.getColor(context, R.color.activity_home_tab_text_color);
        // Inflated with no parent, so the tab item's root layout parameters apply only once
        // TabLayout attaches the view.
        final View tabView = LayoutInflater.from(context).inflate(R.layout.tab_item_home_activity, null);

        final TextView textView = (TextView) tabView.findViewById(R.id.tab_text_view);
        textView.setText(tabTitle.get(index));
        tabLayoutIcon = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removing the target on success or failure lets the list drop it once Picasso is
                // finished with it.
                normalTarget.remove(this);
                tabImageView = (SkinableImageView) tabView.findViewById(R.id.tab_view_icon);
                Drawable normal = new BitmapDrawable(context.getResources(), bitmap);
                stateListDrawable.addState(new int[]{}, normal);
                tabImageView.setImageDrawable(stateListDrawable);

                SkinUtil.applyTabImageTint(tabImageView, SkinUtil.PRIMARY);
                SkinUtil.applyActivableTextColorTheme(textView, normalTabTextColor, SkinUtil.getColor(SkinUtil.PRIMARY));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                normalTarget.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        normalTarget.add(tabLayoutIcon);

        if (ValvilorApplication.isNetworkAvailable()) {
            Picasso.get().load(tabIcon.get(index)).into(tabLayoutIcon);
        } else {
            // Offline, Picasso reads only its cache, so an icon never downloaded fails and the tab
            // keeps its layout's default image.
            Picasso.get().load(tabIcon.get(index)).networkPolicy(NetworkPolicy.OFFLINE).into(tabLayoutIcon);
        }
        return tabView;
    }

    /**
     * The call order sets the page position: the first entry added is page 0.
     */
    public void addFragmentInfo(String tag, Class cls, Bundle bundle) {
        FragmentInfo info = new FragmentInfo(tag, cls, bundle);
        mTabs.add(info);
    }

    /**
     * Immutable record of a page's tag, fragment class and arguments used by getItem.
     */
    public final class FragmentInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;

        FragmentInfo(String tag, Class<?> _class, Bundle args) {
            this.tag = tag;
            this.clss = _class;
            this.args = args;
        }
    }

}
