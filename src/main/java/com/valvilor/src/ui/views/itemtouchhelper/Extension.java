package com.valvilor.src.ui.views.itemtouchhelper;

/**
 * Supplies the width taken by an opened item's actions.
 */
public interface Extension {

    /**
     * @return The total width of the actions you will show when the item is opened.
     */
    float getActionWidth();
}
