/*
 * Declares five callbacks, one of them taking a tab position, that implementing modules must
 * provide.
 */
package com.valvilor.src.models.core;

public interface ModuleBaseInterface {

    void onSwipeRefresh();

    void currentSelectedTab(int position);

    void updateModuleTitle();

    void onCancelRequest();

    void updatePaneFragment();

}
