package com.valvilor.src.ui.fragments;

import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Involv_modules;
import com.valvilor.src.ui.fragments.home.BasePaneFragment;
import com.valvilor.src.utils.InvolvModulesType;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups pane of GroupPaneActivity: a BasePaneFragment without a server pane, showing the
 * four group modules (your groups, popular, friends', all groups). Each module is tagged with its
 * module type, which is how GroupPaneActivity finds them to refresh or patch a group.
 */
public class GroupsPaneFragment extends BasePaneFragment {

    public static GroupsPaneFragment newInstance() {
        return new GroupsPaneFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Without a pane id the base only reloads modules it already holds (after recreation).
        super.onActivityCreated(savedInstanceState);
        if (!hasGroupModules()) {
            showProgressBar(true);
            showModules(createGroupModules());
        }
    }

    /**
     * Pull-to-refresh (and GroupPaneActivity when it has no your-groups module) reloads every
     * module, or puts the modules back if they are missing.
     */
    @Override
    public void onRefresh() {
        if (hasGroupModules()) {
            super.onRefresh();
        } else {
            showModules(createGroupModules());
        }
    }

    private boolean hasGroupModules() {
        return getChildFragmentManager().findFragmentByTag(InvolvModulesType.YOUR_GROUPS_MODULES) != null;
    }

    private List<Involv_modules> createGroupModules() {
        List<Involv_modules> modules = new ArrayList<>();
        modules.add(createModule(InvolvModulesType.YOUR_GROUPS_MODULES, getString(R.string.your_group_title)));
        modules.add(createModule(InvolvModulesType.POPULAR_GROUPS_MODULES, getString(R.string.popular_groups_title)));
        modules.add(createModule(InvolvModulesType.FRIENDS_GROUPS_MODULES, getString(R.string.friends_groups_title)));
        modules.add(createModule(InvolvModulesType.ALL_GROUPS_MODULES, getString(R.string.all_groups_title)));
        return modules;
    }

    /**
     * Involv_modules is only built from server data or a Parcel, so the module is written to a
     * Parcel in its own field order (id, type, name) and read back.
     */
    private static Involv_modules createModule(String type, String name) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(null);
            parcel.writeString(type);
            parcel.writeString(name);
            parcel.setDataPosition(0);
            return Involv_modules.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
