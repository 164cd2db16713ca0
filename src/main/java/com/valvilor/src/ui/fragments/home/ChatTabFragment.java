/*
 * Hosts conversations and notifications in a two-page pager and forwards search queries to
 * whichever page is open. The last query is kept in searchQuery and saved across recreation.
 * search stores it and applies it to the current page, and each page change applies it again to
 * the newly shown page. ChatPagerAdapter records every fragment it instantiates, including ones
 * the fragment manager restores, so applySearch can reach the page at a position. A page is
 * searched only when it implements SearchableFragment and has a view.
 */
package com.valvilor.src.ui.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.fragments.chat.ChatConversationsFragment;
import com.valvilor.src.ui.fragments.chat.ChatNotificationsFragment;
import com.valvilor.src.utils.SkinUtil;

/**
 * The messages pane: two tabs, the user's conversations (ChatConversationsFragment) and the
 * notifications (announcements, ChatNotificationsFragment). A search typed while the pane shows
 * goes to the open tab when that tab can search; the last search is also applied to a tab when it
 * is opened.
 */
public class ChatTabFragment extends Fragment {

    public static final String TAG = ChatTabFragment.class.getName();

    /**
     * Pager positions, also accepted by newInstance as the tab to open first.
     */
    public static final int TAB_CONVERSATIONS = 0;
    public static final int TAB_NOTIFICATIONS = 1;

    private static final String ARG_INITIAL_TAB = "initial_tab";
    private static final String STATE_SEARCH = "state_search";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ChatPagerAdapter pagerAdapter;
    /**
     * The last query passed to search; null until one arrives.
     */
    private String searchQuery;

    public static ChatTabFragment newInstance() {
        return newInstance(TAB_CONVERSATIONS);
    }

    /**
     * @param initialTab TAB_CONVERSATIONS or TAB_NOTIFICATIONS
     */
    public static ChatTabFragment newInstance(int initialTab) {
        // The starting tab goes through the arguments so it survives the system recreating the
        // fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_INITIAL_TAB, initialTab);
        ChatTabFragment fragment = new ChatTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString(STATE_SEARCH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat_tab, container, false);
        tabLayout = (TabLayout) root.findViewById(R.id.chat_tabs);
        viewPager = (ViewPager) root.findViewById(R.id.chat_pager);

        pagerAdapter = new ChatPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tab colours follow the skin only when a ColorsPicker instance exists; otherwise the
        // layout's own colours stay.
        if (ColorsPicker.getInstance() != null) {
            int primary = SkinUtil.getColor(SkinUtil.PRIMARY);
            tabLayout.setSelectedTabIndicatorColor(primary);
            tabLayout.setTabTextColors(getResources().getColor(R.color.secondary_grey_text_color), primary);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change applies the stored query to the page that just appeared.
                applySearch(position);
            }
        });

        // The starting tab is applied only on first creation, so a restored pager keeps the page
        // it was on. An out-of-range value leaves the first page showing.
        if (savedInstanceState == null && getArguments() != null) {
            int initialTab = getArguments().getInt(ARG_INITIAL_TAB, TAB_CONVERSATIONS);
            if (initialTab >= 0 && initialTab < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(initialTab, false);
            }
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SEARCH, searchQuery);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared so that search and getCurrentTab fall back safely while the
        // fragment has no view.
        tabLayout = null;
        viewPager = null;
        pagerAdapter = null;
    }

    /**
     * Filters the open tab with the query (an empty query shows everything again).
     */
    public void search(String queryToken) {
        searchQuery = queryToken;
        // Without a view the query is only stored; it reaches a page on the next page change after
        // a view exists.
        if (viewPager != null) {
            applySearch(viewPager.getCurrentItem());
        }
    }

    /** The open tab, TAB_CONVERSATIONS or TAB_NOTIFICATIONS. */
    public int getCurrentTab() {
        // Falls back to conversations while there is no view.
        return viewPager != null ? viewPager.getCurrentItem() : TAB_CONVERSATIONS;
    }

    private void applySearch(int position) {
        if (pagerAdapter == null) {
            return;
        }
        // Looks up the fragment the adapter recorded for that position; null when the page was
        // never instantiated or has been destroyed.
        Fragment page = pagerAdapter.getPage(position);
        if (page instanceof SearchableFragment && page.getView() != null) {
            ((SearchableFragment) page).search(TextUtils.isEmpty(searchQuery) ? "" : searchQuery);
        }
    }

    /**
     * A tab's fragment that can filter its list with a search query.
     */
    public interface SearchableFragment {
        void search(String queryToken);
    }

    /**
     * The two tabs; remembers the fragments it created or restored so searches can reach them.
     */
    private class ChatPagerAdapter extends FragmentPagerAdapter {
        /**
         * Position-to-fragment map kept in step by instantiateItem and destroyItem.
         */
        private final SparseArray<Fragment> pages = new SparseArray<>();

        ChatPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == TAB_NOTIFICATIONS) {
                // Both pages are created with false; every position other than notifications gets
                // conversations.
                return ChatNotificationsFragment.newInstance(false);
            }
            return ChatConversationsFragment.newInstance(false);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == TAB_NOTIFICATIONS ? R.string.chat_tab_notifications : R.string.chat_tab_conversations);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recording here, not in getItem, also catches fragments the manager restored, since
            // getItem is skipped for those.
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed first so applySearch cannot reach a fragment the pager is taking down.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        Fragment getPage(int position) {
            return pages.get(position);
        }
    }
}
