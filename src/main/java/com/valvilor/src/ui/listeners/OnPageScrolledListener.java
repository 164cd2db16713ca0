package com.valvilor.src.ui.listeners;

/**
 * Listener for viewpager page scroll
 */
public interface OnPageScrolledListener {

    /**
     * Event for notifying fragments about viewpage swipes
     *
     * @param newPosition new position of the viewpager where user swiped
     */
    void onScroll(int newPosition);

}
