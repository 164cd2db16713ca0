/*
 * Mutable holder for a swipeable list's settings: the swipe distance and the IDs of the animated
 * panel and the action control panel. The constructor sets all three, and each has a setter, so a
 * shared instance can change after it has been handed out. No range or validity check is made on
 * any value.
 */
package com.valvilor.src.ui.views.swipelistview;

public class SwipeListViewResource {
    private int swipeDistance;
    private int animatedPanelId;
    private int actionControlPanelId;

    public SwipeListViewResource(int swipeDistance, int animatedPanelId, int actionControlPanelId) {
        this.swipeDistance = swipeDistance;
        this.animatedPanelId = animatedPanelId;
        this.actionControlPanelId = actionControlPanelId;
    }

    public int getSwipeDistance() {
        return swipeDistance;
    }

    public void setSwipeDistance(int swipeDistance) {
        this.swipeDistance = swipeDistance;
    }

    public int getAnimatedPanelId() {
        return animatedPanelId;
    }

    public void setAnimatedPanelId(int animatedPanelId) {
        this.animatedPanelId = animatedPanelId;
    }

    public int getActionControlPanelId() {
        return actionControlPanelId;
    }

    public void setActionControlPanelId(int actionControlPanelId) {
        this.actionControlPanelId = actionControlPanelId;
    }
}
