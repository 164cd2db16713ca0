/*
 * Relative layout that wraps one row of a swipeable list and stores per-row state set by its
 * owner: the back, main and front views, whether the row is opened or swiped left, and its
 * position and index. It only holds data. Nothing here reads the fields or changes layout when
 * they are set, so keeping them in step with the actual views is up to the caller.
 */
package com.valvilor.src.ui.views.swipelistview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class SwipeListItemViewWrapper extends RelativeLayout {
    private View backView;
    /**
     * Kept separately from opened. Nothing here keeps the two flags consistent with each other.
     */
    private boolean swipedLeft;
    /**
     * position and index are separate values; no relation between them is enforced here.
     */
    private int position;
    private int index;

    public SwipeListItemViewWrapper(Context context) {
        super(context);
    }

    public View getBackView() {
        return backView;
    }

    public void setBackView(View backView) {
        this.backView = backView;
    }

    public boolean isSwipedLeft() {
        return swipedLeft;
    }

    public void setSwipedLeft(boolean swipedLeft) {
        this.swipedLeft = swipedLeft;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private View mainView;
    private View frontView;

    private boolean opened;

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public View getFrontView() {
        return frontView;
    }

    public void setFrontView(View frontView) {
        this.frontView = frontView;
    }
}
