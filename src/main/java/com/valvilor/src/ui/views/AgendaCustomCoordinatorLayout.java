/*
 * A CoordinatorLayout that hands touches on the events list straight to the list while it is
 * flagged as collapsed. onFinishInflate binds the list and app bar views, and the touch check
 * reads their on-screen bounds. Callers switch the behaviour with setCollapsed. In any other case,
 * the parent class decides whether to intercept.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

public class AgendaCustomCoordinatorLayout extends CoordinatorLayout {

    @Bind(R.id.events_list)
    View eventsList;
    @Bind(R.id.appbar)
    View appbarLayout;
    @Bind(R.id.calendars_panel)
    View calendarsPanel;

    private boolean mCollapsed;

    public AgendaCustomCoordinatorLayout(Context context) {
        super(context);
    }

    public AgendaCustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgendaCustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCollapsed(boolean collapsed) {
        mCollapsed = collapsed;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to wait until inflation finishes, because the child views do not exist
        // before then.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        Rect rectAppBar = getAppbarLayoutRect();
        // Raw coordinates are screen coordinates, which match the getLocationOnScreen values used
        // to build both rectangles.
        boolean hitAppBar = rectAppBar.contains((int) event.getRawX(), (int) event.getRawY());

        Rect rect = getEventsListRect();

        boolean hit = rect.contains((int) event.getRawX(), (int) event.getRawY());
        // When collapsed, touches on the events list (outside the app bar) are left to the list
        if (mCollapsed && hit) {
            if (!hitAppBar) {
                // Returning false lets the touch go to the list instead of the coordinator's
                // scrolling behaviours; touches over the app bar still reach the parent logic.
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @NonNull
    private Rect getEventsListRect() {
        int[] location = new int[2];
        eventsList.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // A list at screen position (0, 200) that is 1080 by 1500 gives Rect(0, 200, 1080, 1700);
        // Rect.contains excludes the right and bottom edges.
        return new Rect(x, y, x + eventsList.getWidth(), y + eventsList.getHeight());
    }

    @NonNull
    private Rect getAppbarLayoutRect() {
        int[] location = new int[2];
        appbarLayout.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return new Rect(x, y, x + appbarLayout.getWidth(), y + appbarLayout.getHeight());
    }
}
