/*
 * Turns touches and scrolls on a vertical list into CollapsibleRecycleViewListener callbacks.
 * onTouchEvent compares movement against the system touch slop to decide whether a gesture is a
 * tap or a vertical swipe. A tap is hit-tested to a child and passed to the item click listener. A
 * vertical drag asks the listener to expand. A nested scroll listener, installed by
 * setOnScrollerListener once a LinearLayoutManager is set, tracks the first visible position,
 * pulls it back near the start and reports the date that position maps to. The swipe flags set by
 * the touch handler stop those date reports while a vertical swipe is in progress.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.valvilor.src.ui.adapters.list.agenda.AgendaWeekCalendarAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * Expandable and collapsible agenda vertical recycleView
 */
public class CollapsibleRecycleVerticalView extends RecyclerView {

    /**
     * Written only by the scroll listener's onScrolled, so it holds the position seen at the last
     * scroll and stays 0 before any scroll.
     */
    private int mFirstVisiblePosition;

    private CollapsibleRecycleViewListener mCollapsibleRecycleViewListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Per-gesture flags: mClick holds while movement stays inside the slop, mSwipingVertical and
     * mExpandedVertical record a vertical drag and whether expand was already reported for it.
     */
    private boolean mSwipingVertical, mClick, mDisableExpanding, mExpandedVertical;

    // Swiping
    private float mDownX, mDownY;
    private VelocityTracker mVelocityTracker;
    /**
     * Filled from ViewConfiguration in init: fling velocities are in pixels per second and mSlop
     * is the distance in pixels a touch may drift before it stops counting as a tap.
     */
    private int mMinFlingVelocity, mMaxFlingVelocity, mSlop;

    /**
     * Upper bound in milliseconds returned by computeScrollDuration, however long the formula's
     * result.
     */
    private static final int MAX_SCROLL_DURATION = 2000;
    private RecyclerViewOnScrollListener mRecyclerViewOnScrollListener;

    public CollapsibleRecycleVerticalView(Context context) {
        super(context);
        init(context);
    }

    public CollapsibleRecycleVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollapsibleRecycleVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CollapsibleRecycleViewListener getCollapsibleRecycleViewListener() {
        return mCollapsibleRecycleViewListener;
    }

    public void setCollapsibleRecycleViewListener(CollapsibleRecycleViewListener collapsibleRecycleViewListener) {
        mCollapsibleRecycleViewListener = collapsibleRecycleViewListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Shared by all three constructors, so every instance has the slop and fling limits before its
     * first touch event.
     */
    private void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    /**
     * Needs a LinearLayoutManager already set, because of the cast. Removing the earlier listener
     * first means repeated calls leave just one scroll listener attached.
     */
    public void setOnScrollerListener() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
        if (mRecyclerViewOnScrollListener != null) this.removeOnScrollListener(mRecyclerViewOnScrollListener);
        mRecyclerViewOnScrollListener = new RecyclerViewOnScrollListener(layoutManager);
        this.addOnScrollListener(mRecyclerViewOnScrollListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            // A new gesture starts as a possible tap with no vertical swipe. The raw screen
            // coordinates are kept so later deltas can be measured even if the list scrolls.
            case MotionEvent.ACTION_DOWN: {
                // init data
                mClick = true;
                mSwipingVertical = false;
                mExpandedVertical = false;
                mVelocityTracker.addMovement(motionEvent);
                mDownX = motionEvent.getRawX();
                mDownY = motionEvent.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;

                boolean swipingDown = false;
                mVelocityTracker.addMovement(motionEvent);
                // Units of 1000 give velocities in pixels per second, the same units as the fling
                // limits compared below.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(mVelocityTracker.getXVelocity());
                float velocityY = Math.abs(mVelocityTracker.getYVelocity());
                // A downward fling needs vertical speed within the system fling range, faster than
                // horizontal speed, and both the velocity and the total displacement pointing down
                // (positive Y).
                if (mMinFlingVelocity <= velocityY && velocityY <= mMaxFlingVelocity && velocityX < velocityY) {
                    swipingDown = (mVelocityTracker.getYVelocity() > 0 && deltaY > 0);
                }

                // A gesture that never left the slop is handled as a tap. Otherwise expand is
                // requested only for a mostly vertical, downward fling whose drag has not already
                // reported expand.
                if (mClick) {
                    performCellOnClick(motionEvent);
                } else {
                    if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        if (mSwipingVertical && swipingDown) {
                            if (!mExpandedVertical) {

                                if (mCollapsibleRecycleViewListener != null) {
                                    mCollapsibleRecycleViewListener.onRecycleViewExpand();
                                }
                            }
                        }
                    }
                }

                // reset data
                mClick = false;
                mSwipingVertical = false;
                mExpandedVertical = false;
                mDownX = 0;
                mDownY = 0;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(motionEvent);
                    float deltaX = motionEvent.getRawX() - mDownX;
                    float deltaY = motionEvent.getRawY() - mDownY;
                    // Once the finger leaves the slop square on either axis, mClick turns false
                    // and stays false for the rest of the gesture, even if the finger comes back.
                    if (mClick) {
                        if ((Math.abs(deltaX) < mSlop && Math.abs(deltaY) < mSlop)) {
                            mClick = true;
                        } else {
                            mClick = false;
                        }
                    } else {
                        mClick = false;
                    }
                    // check some kind of movements & update data flags
                    if (Math.abs(deltaY) > mSlop && Math.abs(deltaY) > Math.abs(deltaX)) { // swiping vertical
                        // The first vertical move past the slop reports expand once per gesture.
                        // mExpandedVertical stops repeats on later moves until the next
                        // ACTION_DOWN or ACTION_UP clears it.
                        mSwipingVertical = true;
                        if (mCollapsibleRecycleViewListener != null) {
                            if (!mExpandedVertical) {
                                mCollapsibleRecycleViewListener.onRecycleViewExpand();
                                mExpandedVertical = true;
                            }
                        }
                    }
                }
            }
        }
        // Every event still goes to RecyclerView's own handling, so normal scrolling and flinging
        // go on alongside these callbacks.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * @param motionEvent Track the cell touching
     */
    private void performCellOnClick(MotionEvent motionEvent) {
        // The hit index is a child index among laid-out views, so the first visible adapter
        // position is added. For example, first visible 40 and third child hit (index 2) gives
        // position 42.
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int position = getRecycleViewItemIndexByCoordinates(motionEvent);
        if (position >= 0) {
            View recycleViewItem = getChildAt(position);
            position = firstVisiblePosition + position;
            if (position > 0) mOnItemClickListener.onItemClick(null, recycleViewItem, position, 0);
        }
    }

    /**
     * @param e MotionEvent track coordinates and and match with the view location
     * @return int item index
     */
    private int getRecycleViewItemIndexByCoordinates(MotionEvent e) {
        // Returns -1 when the touch lands on no child, for example in a gap or padding.
        int position = -1;
        Rect r = new Rect();
        int childCount = getChildCount();
        int[] listViewCoords = new int[2];
        getLocationOnScreen(listViewCoords);
        // Child hit rects are relative to this view, so the raw screen point is shifted by this
        // view's location on screen before testing.
        int x = (int) e.getRawX() - listViewCoords[0];
        int y = (int) e.getRawY() - listViewCoords[1];
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            child.getHitRect(r);
            if (r.contains(x, y)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Tracks whether the list is moving under drag or settle, and turns the first visible position
     * into a date for the listener.
     */
    private class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

        private LinearLayoutManager mLinearLayoutManager;
        private boolean userScrolled;
        private Date firstVisibleDate;

        public RecyclerViewOnScrollListener(LinearLayoutManager linearLayoutManager) {
            mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Dragging and settling count as user scrolling; only idle does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                userScrolled = false;
            } else {
                userScrolled = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The position is re-read from the layout manager on every scroll callback, so
            // getFirstVisiblePosition reflects the latest scroll.
            mFirstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();

            // Any first visible position at or under 100 is jumped to three items before the
            // adapter's initial offset, which keeps the list away from its start.
            if (mFirstVisiblePosition <= 100) {
                mFirstVisiblePosition = AgendaWeekCalendarAdapter.POSITION_INITIAL_OFFSET - 3;
                mLinearLayoutManager.scrollToPositionWithOffset(mFirstVisiblePosition, 0);
            }

            if (userScrolled) {
                // Date reports are held back while the touch handler's flags show a vertical
                // swipe, so an expand gesture does not also move the selected date.
                if (!mSwipingVertical && !mExpandedVertical) {
                    Calendar scrolledFirstVisibleDateCalendar = Calendar.getInstance();
                    // The offset marks today. A first visible position of POSITION_INITIAL_OFFSET
                    // + 5 gives today plus 5 days, and after the clamp above (offset - 3) it gives
                    // today minus 3 days.
                    int actualPosition = mFirstVisiblePosition - AgendaWeekCalendarAdapter.POSITION_INITIAL_OFFSET;
                    scrolledFirstVisibleDateCalendar.add(Calendar.DATE, actualPosition);
                    Date scrolledFirstVisibleDate = scrolledFirstVisibleDateCalendar.getTime();
                    if (mCollapsibleRecycleViewListener != null) {
                        mCollapsibleRecycleViewListener.onRecycleViewItemOnScroll(scrolledFirstVisibleDate);
                    }
                    firstVisibleDate = scrolledFirstVisibleDate;
                }
            }
        }
    }

    /**
     * Example: dx=0, dy=600, no velocity, height 1200. The result is vertical, delta 600, ratio
     * 0.5, and the easing term sin(0)=0, so distance is 600. The zero-velocity branch gives
     * (600/1200 + 1) * 300 = 450 ms.
     */
    public int computeScrollDuration(int dx, int dy, int vx, int vy) {
        final int absDx = Math.abs(dx);
        final int absDy = Math.abs(dy);
        final boolean isHorizontal = absDx > absDy;
        final int velocity = (int) Math.sqrt(vx * vx + vy * vy);
        final int delta = (int) Math.sqrt(dx * dx + dy * dy);
        final int containerSize = isHorizontal ? this.getWidth() : this.getHeight();
        final int halfContainerSize = containerSize / 2;
        final float distanceRatio = Math.min(1.f, 1.f * delta / containerSize);
        final float distance = halfContainerSize + halfContainerSize * distanceInfluenceForSnapDuration(distanceRatio);
        int duration;
        if (velocity > 0) {
            // With velocity, time is distance over speed in ms times 4. For example, distance 600
            // at 1000 px/s gives 4*600 = 2400, which the cap below turns into 2000.
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity)); // a little bit easing
        } else {
            float absDelta = (float) (isHorizontal ? absDx : absDy);
            duration = (int) (((absDelta / containerSize) + 1) * 300);
        }
        // Long or slow scrolls never take more than MAX_SCROLL_DURATION milliseconds.
        return Math.min(duration, MAX_SCROLL_DURATION);
    }

    /**
     * Some easing
     */
    private float distanceInfluenceForSnapDuration(float f) {
        // An input ratio in [0,1] becomes about ±0.236 radians, so the sine, about ±0.233, moves
        // distance between roughly 77% and 123% of half the container size.
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    public void setDisableExpanding(boolean disableExpanding) {
        this.mDisableExpanding = disableExpanding;
    }

    /**
     * Returns the clamped value stored by onScrolled, not a fresh layout-manager query.
     */
    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }
}
