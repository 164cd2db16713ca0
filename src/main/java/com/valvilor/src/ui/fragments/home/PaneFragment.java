package com.valvilor.src.ui.fragments.home;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.valvilor.src.models.core.Involv_modules;
import com.valvilor.src.utils.InvolvModulesType;

/**
 * The home pane shown by each PaneTabController. On top of the group, guide, event and chat
 * modules of BasePaneFragment it shows the campus selector (weather), up next, your discussions
 * and "More" modules.
 */
public class PaneFragment extends BasePaneFragment {

    public static final String TAG = PaneFragment.class.getName();

    @Nullable
    @Override
    protected Fragment createModuleFragment(Involv_modules module) {
        String type = module.getType();
        String name = module.getName();
        if (type == null) {
            return null;
        }
        switch (type) {
            case InvolvModulesType.CAMPUS_SELECTOR_MODULES:
                return ModuleWeatherFragment.newInstance(name, tabIndex);
            case InvolvModulesType.UP_NEXT_MODULES:
                return ModuleUpNextFragment.newInstance(name, tabIndex);
            case InvolvModulesType.YOUR_DISCUSSION_MODULES:
                return ModuleYourDiscussionFragment.newInstance(name, tabIndex);
            case InvolvModulesType.MORE_MODULES:
                return MorePagesFragment.newInstance(name, tabIndex);
            default:
                return super.createModuleFragment(module);
        }
    }
}
