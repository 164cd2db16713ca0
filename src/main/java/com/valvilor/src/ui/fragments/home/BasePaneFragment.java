package com.valvilor.src.ui.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.home.PaneTabController;
import com.valvilor.src.models.api.response.PaneResponse;
import com.valvilor.src.models.core.Involv_modules;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.LoadPaneModulesCallBack;
import com.valvilor.src.ui.fragments.campusPane.ModuleMyGuideFragment;
import com.valvilor.src.ui.fragments.campusPane.OthersGroupsFragment;
import com.valvilor.src.ui.fragments.campusPane.UpcomingCampusEventFragment;
import com.valvilor.src.ui.fragments.campusPane.YourGroupsFragment;
import com.valvilor.src.ui.fragments.chat.ChatConversationsFragment;
import com.valvilor.src.ui.fragments.chat.ChatNotificationsFragment;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.InvolvModulesType;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A home pane: a scrolling column of up to twelve module cards. The pane id and tab index come
 * from the arguments (PaneTabController keys). The pane's module list is fetched with
 * ValvilorModulesService.getPaneModules, and each module becomes a child fragment placed in the
 * next free card holder and tagged with its module type (e.g. "your_groups_module"), which is how
 * tab controllers find them again. Pull-to-refresh refetches the module list and reloads every
 * module; the spinner and progress layout stay until each module has reported back through
 * updateModuleSyncProcess.
 */
public class BasePaneFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        LoadPaneModulesCallBack.CallbackListener,
        PageErrorView.PageErrorViewCallback {

    public static final String TAG = BasePaneFragment.class.getName();

    /**
     * Group types understood by OthersGroupsFragment.
     */
    private static final String POPULAR_GROUP_TYPE = "popular";
    private static final String FRIENDS_GROUP_TYPE = "friends";
    private static final String ALL_GROUP_TYPE = "all_groups";

    @Bind(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.error_view)
    protected PageErrorView errorView;
    @Bind(R.id.base_linear_layout)
    protected LinearLayout baseLinearLayout;
    @Bind(R.id.campus_scroll_view)
    protected NestedScrollView scrollView;
    @Bind(R.id.progress_bar_layout)
    protected View progressBarLayout;
    @Bind(R.id.card_holder_1)
    protected CardView mCardHolder1;
    @Bind(R.id.card_holder_2)
    protected CardView mCardHolder2;
    @Bind(R.id.card_holder_3)
    protected CardView mCardHolder3;
    @Bind(R.id.card_holder_4)
    protected CardView mCardHolder4;
    @Bind(R.id.card_holder_5)
    protected CardView mCardHolder5;
    @Bind(R.id.card_holder_6)
    protected CardView mCardHolder6;
    @Bind(R.id.card_holder_7)
    protected CardView mCardHolder7;
    @Bind(R.id.card_holder_8)
    protected CardView mCardHolder8;
    @Bind(R.id.card_holder_9)
    protected CardView mCardHolder9;
    @Bind(R.id.card_holder_10)
    protected CardView mCardHolder10;
    @Bind(R.id.card_holder_11)
    protected CardView mCardHolder11;
    @Bind(R.id.card_holder_12)
    protected CardView mCardHolder12;

    protected String paneId;
    protected int tabIndex;

    /**
     * The tab last reported by currentSelectedTab. Starts as this pane's own index, so modules
     * created before any report accept their replies.
     */
    protected int currentTab;

    /**
     * The module list the cards were last built from. Kept while the view is destroyed, so a
     * refetch that returns the same modules only reloads them instead of rebuilding the cards.
     */
    private final List<Involv_modules> shownModules = new ArrayList<>();

    /**
     * Modules that have not reported back since the last (re)load. The loaders are hidden when it
     * reaches 0.
     */
    private int pendingModules;

    private LoadPaneModulesCallBack loadPaneModulesCallBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            paneId = args.getString(PaneTabController.EXTRA_PANE_ID_KEY);
            tabIndex = args.getInt(PaneTabController.EXTRA_TAB_INDEX_KEY);
        }
        currentTab = tabIndex;
    }

    protected int getContentView() {
        return R.layout.fragment_base_pane;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        ButterKnife.bind(this, view);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinUtil.getColor(SkinUtil.PRIMARY));
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);

        // Every holder starts hidden; only holders that receive a module are shown.
        for (CardView holder : getCardHolders()) {
            holder.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Modules kept by the child fragment manager (view recreated, or state restored) go back
        // into their holders, which the new layout has hidden.
        for (Fragment module : getModuleFragments()) {
            CardView holder = findHolder(module.getId());
            if (holder != null) {
                holder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgressBar(true);
        if (TextUtils.isEmpty(paneId)) {
            refreshModules();
        } else {
            getPaneModulesData(paneId);
        }
    }

    /**
     * Fetches the pane's module list. On success the cards are rebuilt when the modules changed,
     * otherwise every module reloads. Without a pane id the current modules just reload.
     */
    public void getPaneModulesData(String paneId) {
        if (TextUtils.isEmpty(paneId)) {
            refreshModules();
            return;
        }
        this.paneId = paneId;
        if (loadPaneModulesCallBack != null) {
            loadPaneModulesCallBack.cancel();
        }
        loadPaneModulesCallBack = new LoadPaneModulesCallBack(this);
        ApiBuilder.getInstance().obtainValvilorModuleService().getPaneModules(paneId).enqueue(loadPaneModulesCallBack);
    }

    @Override
    public void onPaneModuleLoadSuccess(PaneResponse paneResponse) {
        if (swipeRefreshLayout == null) {
            return;
        }
        errorView.setVisibility(View.GONE);

        List<Involv_modules> modules = paneResponse == null ? null : paneResponse.getInvolv_modules();
        if (modules == null || modules.isEmpty()) {
            removeModules();
            errorView.init(getContext(), this, PageErrorView.ERROR_NOTHING_TO_SHOW);
            errorView.setVisibility(View.VISIBLE);
            finishModuleSync();
            return;
        }

        if (isShowing(modules) && !getModuleFragments().isEmpty()) {
            refreshModules();
        } else {
            showModules(modules);
        }
    }

    @Override
    public void onPaneModuleLoadFailure(Throwable exception) {
        if (swipeRefreshLayout == null) {
            return;
        }
        // With cards on screen they stay as they are; an empty pane gets the error view instead.
        if (getModuleFragments().isEmpty()) {
            int errorType = exception instanceof IOException
                    ? PageErrorView.ERROR_NO_INTERNET : PageErrorView.ERROR_SERVER_GENERIC_ERROR;
            errorView.init(getContext(), this, errorType);
            errorView.setVisibility(View.VISIBLE);
        } else {
            UIUtils.showErrorToast(exception);
        }
        finishModuleSync();
    }

    /**
     * Creates the fragment for one module, or returns null for a module type this pane cannot
     * show (its card is then skipped). Subclasses override it to add module types.
     */
    @Nullable
    protected Fragment createModuleFragment(Involv_modules module) {
        String type = module.getType();
        String name = module.getName();
        if (type == null) {
            return null;
        }
        switch (type) {
            case InvolvModulesType.UPCOMING_CAMPUS_EVENTS_MODULES:
                return UpcomingCampusEventFragment.newInstance(name, tabIndex);
            case InvolvModulesType.YOUR_GROUPS_MODULES:
                return YourGroupsFragment.newInstance(name, tabIndex);
            case InvolvModulesType.POPULAR_GROUPS_MODULES:
                return OthersGroupsFragment.newInstance(POPULAR_GROUP_TYPE, name, tabIndex);
            case InvolvModulesType.FRIENDS_GROUPS_MODULES:
                return OthersGroupsFragment.newInstance(FRIENDS_GROUP_TYPE, name, tabIndex);
            case InvolvModulesType.ALL_GROUPS_MODULES:
                return OthersGroupsFragment.newInstance(ALL_GROUP_TYPE, name, tabIndex);
            case InvolvModulesType.MY_GUIDES_MODULES:
                return ModuleMyGuideFragment.newInstance(name, tabIndex);
            case InvolvModulesType.MESSAGES_MODULES:
                return ChatConversationsFragment.newInstance(true, name, tabIndex);
            case InvolvModulesType.UPDATES_MODULES:
                return ChatNotificationsFragment.newInstance(true, name, tabIndex);
            default:
                return null;
        }
    }

    /**
     * Replaces the cards with the given modules, one holder each in order. Modules beyond the
     * twelfth holder and modules createModuleFragment rejects are left out.
     */
    protected void showModules(List<Involv_modules> modules) {
        removeModules();
        shownModules.addAll(modules);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        CardView[] holders = getCardHolders();
        int holderIndex = 0;
        int reporting = 0;
        for (Involv_modules module : modules) {
            if (holderIndex >= holders.length) {
                break;
            }
            Fragment fragment = module == null ? null : createModuleFragment(module);
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof ModuleBaseInterface) {
                // Modules drop replies while they believe another tab is selected.
                ((ModuleBaseInterface) fragment).currentSelectedTab(currentTab);
                reporting++;
            }
            CardView holder = holders[holderIndex++];
            holder.setVisibility(View.VISIBLE);
            transaction.add(holder.getId(), fragment, module.getType());
        }
        transaction.commitAllowingStateLoss();

        pendingModules = reporting;
        if (pendingModules == 0) {
            finishModuleSync();
        }
    }

    /**
     * Reloads every module from its first page. The loaders stay until all have reported back.
     */
    protected void refreshModules() {
        List<ModuleBaseInterface> modules = getModules();
        pendingModules = modules.size();
        if (pendingModules == 0) {
            finishModuleSync();
            return;
        }
        for (ModuleBaseInterface module : modules) {
            module.onSwipeRefresh();
        }
    }

    /**
     * Called by a module when its load has finished, successfully or not.
     */
    public void updateModuleSyncProcess() {
        if (pendingModules > 0) {
            pendingModules--;
        }
        if (pendingModules == 0) {
            finishModuleSync();
        }
    }

    /**
     * Shows or hides the your-groups card; the module hides itself while the user has no groups.
     */
    public void updateYourGroupModule(boolean show) {
        setModuleVisible(InvolvModulesType.YOUR_GROUPS_MODULES, show);
    }

    /**
     * Shows or hides the card holding the module of the given type, if that module is shown.
     */
    protected void setModuleVisible(String moduleType, boolean show) {
        Fragment module = getChildFragmentManager().findFragmentByTag(moduleType);
        if (module == null) {
            return;
        }
        CardView holder = findHolder(module.getId());
        if (holder != null) {
            holder.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showProgressBar(boolean show) {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops the module-list request and every module's request, for example while the pager is
     * being dragged. The loaders are hidden, since nothing will report back.
     */
    public void cancelRequest() {
        if (loadPaneModulesCallBack != null) {
            loadPaneModulesCallBack.cancel();
        }
        for (ModuleBaseInterface module : getModules()) {
            module.onCancelRequest();
        }
        pendingModules = 0;
        finishModuleSync();
    }

    /**
     * Passes the selected tab to every module; modules of a pane that is not selected drop their
     * replies.
     */
    public void currentSelectedTab(int selectedTab) {
        currentTab = selectedTab;
        for (ModuleBaseInterface module : getModules()) {
            module.currentSelectedTab(selectedTab);
        }
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(paneId)) {
            refreshModules();
        } else {
            getPaneModulesData(paneId);
        }
    }

    @Override
    public void onReloadClicked() {
        errorView.setVisibility(View.GONE);
        showProgressBar(true);
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        if (loadPaneModulesCallBack != null) {
            loadPaneModulesCallBack.cancel();
            loadPaneModulesCallBack = null;
        }
        pendingModules = 0;
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void finishModuleSync() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showProgressBar(false);
    }

    /**
     * Removes every module fragment and hides all holders.
     */
    private void removeModules() {
        shownModules.clear();
        List<Fragment> modules = getModuleFragments();
        if (!modules.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment module : modules) {
                transaction.remove(module);
            }
            transaction.commitAllowingStateLoss();
        }
        if (mCardHolder1 != null) {
            for (CardView holder : getCardHolders()) {
                holder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when the given modules are the ones last shown, in the same order and with the same
     * names.
     */
    private boolean isShowing(List<Involv_modules> modules) {
        if (modules.size() != shownModules.size()) {
            return false;
        }
        for (int i = 0; i < modules.size(); i++) {
            Involv_modules module = modules.get(i);
            Involv_modules shown = shownModules.get(i);
            if (module == null || shown == null || !TextUtils.equals(module.getType(), shown.getType())
                    || !TextUtils.equals(module.getName(), shown.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Child fragments placed in one of the card holders.
     */
    private List<Fragment> getModuleFragments() {
        List<Fragment> modules = new ArrayList<>();
        FragmentManager fragmentManager = getChildFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && isHolderId(fragment.getId())) {
                modules.add(fragment);
            }
        }
        return modules;
    }

    private List<ModuleBaseInterface> getModules() {
        List<ModuleBaseInterface> modules = new ArrayList<>();
        for (Fragment fragment : getModuleFragments()) {
            if (fragment instanceof ModuleBaseInterface) {
                modules.add((ModuleBaseInterface) fragment);
            }
        }
        return modules;
    }

    private CardView[] getCardHolders() {
        return new CardView[]{mCardHolder1, mCardHolder2, mCardHolder3, mCardHolder4,
                mCardHolder5, mCardHolder6, mCardHolder7, mCardHolder8,
                mCardHolder9, mCardHolder10, mCardHolder11, mCardHolder12};
    }

    private static final int[] CARD_HOLDER_IDS = {R.id.card_holder_1, R.id.card_holder_2,
            R.id.card_holder_3, R.id.card_holder_4, R.id.card_holder_5, R.id.card_holder_6,
            R.id.card_holder_7, R.id.card_holder_8, R.id.card_holder_9, R.id.card_holder_10,
            R.id.card_holder_11, R.id.card_holder_12};

    private static boolean isHolderId(int id) {
        for (int holderId : CARD_HOLDER_IDS) {
            if (holderId == id) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private CardView findHolder(int id) {
        if (mCardHolder1 == null) {
            return null;
        }
        for (CardView holder : getCardHolders()) {
            if (holder.getId() == id) {
                return holder;
            }
        }
        return null;
    }
}
