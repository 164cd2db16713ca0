/*
 * Lets a user drag the front panel of a ListView row sideways to reveal an action panel behind it,
 * then on release either snaps the row open at a fixed swipe distance or snaps it shut. Touches
 * are handled in onTouch: DOWN picks the row and wraps its panels in
 * selectedSwipingListItemMainPanel, MOVE drags the front panel, and UP decides the outcome from
 * distance or fling velocity. ListItemAnimationListener records the final open state when each
 * snap animation ends. A touch while another row is open closes that row first, and the scroll
 * listener pauses swiping while the list scrolls. performDeleteAnimation collapses a row's height,
 * then reports every queued dismissal to the callback and resets row views.
 */
package com.valvilor.src.ui.views.swipelistview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valvilor.src.controllers.ValvilorApplication;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * tool class to perform touch event handling for swipe list view. It links with
 * {@link com.valvilor.src.ui.views.swipelistview.SwipeListViewResource}. It is
 * also used to hold the parameters that can be customized.
 */

@SuppressLint("NewApi")
public class SwipeListViewTouchListener implements View.OnTouchListener {

    /**
     * convenient class to hold the data for deletion
     */
    class PendingDismissData implements Comparable<PendingDismissData> {
        /**
         * Adapter position of the row being dismissed; it is used as the sort key and passed to
         * the callback.
         */
        public int position;
        public View view;

        public PendingDismissData(int position, View view) {
            this.position = position;
            this.view = view;
        }

        /**
         * Subtracting makes higher positions sort first, for example 5 before 2.
         */
        @Override
        public int compareTo(PendingDismissData other) {
            // Sort by descending position
            return other.position - position;
        }
    }
    
    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    /**
     * Fling limits are scaled to the screen density and are in pixels per second, the same unit
     * that computeCurrentVelocity(1000) produces in ACTION_UP.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * Duration in milliseconds of the snap animations that run on finger release.
     */
    private long mAnimationTime;

    // Fixed properties
    private ListView mListView;
    private SwipeListViewCallBack mCallback;
    /**
     * Starts at 1 so that onTouch reads the real list width on its first event and keeps
     * re-reading it while the list still reports a width below 2, as it does before layout.
     */
    private int mViewWidth = 1;

    /**
     * Dismissals queued by performDeleteAnimation; whichever delete animation ends first reports
     * and clears every entry.
     */
    private List<PendingDismissData> mPendingDismisses = new ArrayList<>();
    
    /**
     * True while swiping is disabled, set through setEnabled and also while the list is scrolling.
     */
    private boolean mPaused;

    // Transient properties
    private SwipeListItemViewWrapper selectedSwipingListItemMainPanel;
    /**
     * Set by ACTION_CANCEL so that the shared move code is skipped until the next DOWN resets it.
     */
    private boolean mMotionEventCancelled;
    /**
     * Becomes true once horizontal movement passes the touch slop; after that, moves translate the
     * front panel.
     */
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private View mDownView;
    private int mDownPosition;
    /**
     * Set on DOWN when an open row must be closed first, so that the rest of that gesture is
     * consumed without dragging; it is cleared on UP or CANCEL.
     */
    private boolean mUndoLeftSwipe;
    private long mDeleteAnimationTime;

    //holds the customizable resources for the list view
    private SwipeListViewResource mSwipeListViewResource;

    /**
     * contructor of the class
     *
     * @param listView          the underlying {@link android.widget.ListView}
     * @param callback          {@link com.valvilor.src.ui.views.swipelistview.SwipeListViewCallBack} for {@link android.widget.ListView}
     * @param swipeResource     {@link com.valvilor.src.ui.views.swipelistview.SwipeListViewResource}
     */
    public SwipeListViewTouchListener(ListView listView,
                                      SwipeListViewCallBack callback,
                                      SwipeListViewResource swipeResource) {
                                      
        selectedSwipingListItemMainPanel = null;
        // Touch slop and fling limits come from the platform configuration of the list's context.
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // Both the snap and the delete durations use the platform short animation time.
        mAnimationTime = listView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        mDeleteAnimationTime = listView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallback = callback;
        this.mSwipeListViewResource = swipeResource;


    }

    /**
     * enable or disable the swiping
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        // Only DOWN and the shared move code read mPaused; the scroll listener also drives it.
        mPaused = !enabled;
    }

    /**
     * return a {@link android.widget.AbsListView.OnScrollListener} to be added
     * to the {@link android.widget.ListView}  using
     * {@link android.widget.ListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)}.
     * If a scroll listener is already assigned, the caller should still pass
     * scroll changes through to this listener. This will ensure that this
     * {@link SwipeListViewTouchListener} is paused during list view scrolling.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll state other than idle disables swiping, so a vertical scroll cannot
                // start a horizontal drag.
                setEnabled(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                mCallback.onScrollStateChanged(absListView, scrollState);

            }

            @Override
            public void onScroll(AbsListView absListView,
                                 int firstVisible, int visibleCount, int totalCount) {
                // Scroll positions are forwarded to the callback only while swiping is paused.
                if (mPaused) {
                    // parent should avoid forwarding event
                    mCallback.onScroll(absListView, firstVisible, visibleCount, totalCount);
                }
            }
        };
    }

    /**
     * Converts the raw screen point into list-local coordinates by subtracting the list's screen
     * origin, then tests each visible child's hit rectangle. For example, with the list at screen
     * y 200 and a touch at raw y 450, y becomes 250 and matches the child spanning 200 to 300. It
     * returns a child index rather than an adapter position, or -1 when no child contains the
     * point.
     */
    private int getListItemIndexByCoordinates(MotionEvent event) {

        int position = -1; // didn't touch the listviewItem

        int counter = 0;
        Rect listViewItemLocation = new Rect(); // Hit rectangle

        int numberOfListViewItems = mListView.getChildCount();

        //get the x and y point
        int listViewCoordinates[] = new int[2];
        mListView.getLocationOnScreen(listViewCoordinates);
        int x = (int) event.getRawX() - listViewCoordinates[0];
        int y = (int) event.getRawY() - listViewCoordinates[1];

        //find the hit rectangle
        while (counter < numberOfListViewItems) {
            View child = mListView.getChildAt(counter);
            child.getHitRect(listViewItemLocation);

            if (listViewItemLocation.contains(x, y)) {
                position = counter; //Yep, break from the while loop
                break;
            }
            //keep checking
            counter++;
        }
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public boolean onTouch(View view, MotionEvent event) {

        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {


                int listViewItemIndex = getListItemIndexByCoordinates(event);

                // A touch outside every row is not consumed, so the list handles it normally.
                if (listViewItemIndex < 0) return false;

                View listViewItem = mListView.getChildAt(listViewItemIndex);
                // Turns the child index into an adapter position, which also counts the rows
                // scrolled off the top.
                int position = mListView.getPositionForView(listViewItem);


                mMotionEventCancelled = false;

                // first check if we need to close the last swiped item
                if (mPaused) {

                    // While paused, any open row is closed, including the one being touched.
                    if (selectedSwipingListItemMainPanel != null && selectedSwipingListItemMainPanel.isOpened()) {
                        mUndoLeftSwipe = true;
                    }
                } else {
                    // an item other than the touched one is open
                    if (selectedSwipingListItemMainPanel != null && selectedSwipingListItemMainPanel.isOpened()
                            && selectedSwipingListItemMainPanel.getPosition() != position) {
                        mUndoLeftSwipe = true;
                    }
                }

                // The close animation is built with clear set, so its end marks the row closed,
                // hides its back panel and drops the selection. Returning true consumes the DOWN,
                // so this touch does not start a drag.
                if (mUndoLeftSwipe) {
                    if (selectedSwipingListItemMainPanel != null) {
                        //close the left swipe
                        ListItemAnimationListener listener = new ListItemAnimationListener(selectedSwipingListItemMainPanel.getFrontView(),
                                selectedSwipingListItemMainPanel.getPosition(), false, false,
                                false, true);
                        View animatedView = selectedSwipingListItemMainPanel.getFrontView();
                        ViewPropertyAnimator.animate(animatedView).translationX(0).setListener(listener);
                        return true;
                    }
                }

                //otherwise, go ahead and start swipe

                View mainView = listViewItem.findViewById(
                        mSwipeListViewResource.getAnimatedPanelId());
                View backView = listViewItem.findViewById(mSwipeListViewResource.getActionControlPanelId());
                // Rows missing either panel are consumed without starting a swipe.
                if (!(mainView == null || backView == null)) {

                    // The back panel is shown before dragging so that it appears as the front
                    // panel slides away.
                    backView.setVisibility(View.VISIBLE);
                    // The wrapper is reused for the same position, which keeps its opened and
                    // swiped-left state; any other row gets a new wrapper.
                    if (selectedSwipingListItemMainPanel == null || (position != selectedSwipingListItemMainPanel.getPosition())) {
                        selectedSwipingListItemMainPanel = new SwipeListItemViewWrapper(mListView.getContext());
                        selectedSwipingListItemMainPanel.setFrontView(mainView);
                        selectedSwipingListItemMainPanel.setBackView(backView);
                        selectedSwipingListItemMainPanel.setMainView(listViewItem);
                        selectedSwipingListItemMainPanel.setIndex(listViewItemIndex);
                    }

                    View animatedView = selectedSwipingListItemMainPanel.getFrontView();
                    // Falls back to the whole row view if the reused wrapper has no front view.
                    if (animatedView == null) {
                        animatedView = selectedSwipingListItemMainPanel.getMainView();
                    }

                    mDownView = animatedView;

                    if (mDownView != null) {
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mDownPosition = mListView.getPositionForView(listViewItem);
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(event);
                        // The stored position is what the next DOWN compares against to decide
                        // whether a different row is open.
                        selectedSwipingListItemMainPanel.setPosition(mDownPosition);

                    }

                    // Passes the DOWN to the view this listener is attached to, so that view still
                    // sees the start of the gesture.
                    view.onTouchEvent(event);
                    return true;
                }
                return true;
            }

            // Releases the velocity tracker and hides the back panel unless the row is open. After
            // the switch, the cancelled flag makes the shared move code return false.
            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                if (selectedSwipingListItemMainPanel != null) {
                    if (mUndoLeftSwipe) {
                        mUndoLeftSwipe = false;
                    }

                    View actionPanelView = selectedSwipingListItemMainPanel.getBackView();
                    if (!selectedSwipingListItemMainPanel.isOpened()) {
                        //end of action
                        actionPanelView.setVisibility(View.GONE);
                    }

                } else {//selectedSwipingListItemMainPanel == null
                    // With no selected row there is nothing to restore, so the event is not
                    // consumed.
                    return false;
                }
                mMotionEventCancelled = true;
                break;
            }
            case MotionEvent.ACTION_UP: {

                // This ends a gesture that only closed another row, so no swipe decision is made.
                if (mUndoLeftSwipe) {
                    mUndoLeftSwipe = false;
                    return true;
                }
                if (mVelocityTracker == null || selectedSwipingListItemMainPanel == null) {
                    return false;
                }

                //calculate the position of the finger
                float deltaX = event.getRawX() - mDownX;

                mVelocityTracker.addMovement(event);
                // Velocity is computed in pixels per second to match the fling limits.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(mVelocityTracker.getXVelocity());
                float velocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean swipe = false;
                boolean left = false;
                // A drag longer than a quarter of the width counts as a swipe. For example, with
                // width 1080 the limit is 270, so a drag of -300 swipes left. Otherwise a fling
                // counts when its horizontal speed lies within the fling limits and exceeds its
                // vertical speed, and its direction comes from the signed velocity.
                if (Math.abs(deltaX) > mViewWidth / 4) {
                    swipe = true;
                    left = deltaX < 0;
                } else if (mMinFlingVelocity <= velocityX && velocityX <= mMaxFlingVelocity && velocityY < velocityX) {
                    swipe = true;
                    left = mVelocityTracker.getXVelocity() < 0;
                }

                boolean isOpen = selectedSwipingListItemMainPanel.isOpened();
                ListItemAnimationListener mainSwipeAnimationListener = new ListItemAnimationListener(selectedSwipingListItemMainPanel.getFrontView(),
                        selectedSwipingListItemMainPanel.getPosition(),
                        swipe, left, isOpen, false);

                // A left swipe slides the front panel to minus the swipe distance, which opens the
                // row; a right swipe slides it back to 0. The listener then records the row as
                // opened only for a left swipe.
                if (swipe) {

                    ViewPropertyAnimator.animate(mDownView).translationX((left)
                            ? -mSwipeListViewResource.getSwipeDistance()
                            : 0)
                            .setDuration(mAnimationTime).setListener(mainSwipeAnimationListener);

                } else {

                    // A short drag or tap snaps the front panel back to 0 and clears the selection
                    // when that animation ends, leaving the row closed.
                    ListItemAnimationListener listener = new ListItemAnimationListener(selectedSwipingListItemMainPanel.getFrontView(),
                            selectedSwipingListItemMainPanel.getPosition(),
                            swipe, left, isOpen, true);
                    ViewPropertyAnimator.animate(mDownView).translationX(0)
                            .alpha(1)
                            .setDuration(mAnimationTime)
                            .setListener(listener);
                }

                // Gesture state is reset so that the next DOWN starts fresh.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDownX = 0;
                mDownY = 0;
                mDownView = null;
                mDownPosition = ListView.INVALID_POSITION;
                mSwiping = false;

                // Returning false lets the attached view also handle the UP, for example to
                // complete an item click.
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                break;
            }

            // Other actions, such as secondary pointers, are left to the view.
            default:
                return false;
        }

        // Moves are swallowed while a previously open row is being closed.
        if (mUndoLeftSwipe) {
            return true;
        }

        if (!mMotionEventCancelled && mVelocityTracker != null && !mPaused && selectedSwipingListItemMainPanel != null) {
            mVelocityTracker.addMovement(event);
            View animatedView = selectedSwipingListItemMainPanel.getFrontView();
            float deltaX = event.getRawX() - mDownX;
            float deltaY = event.getRawY() - mDownY;
            // The swipe starts only when horizontal movement passes the slop and exceeds vertical
            // movement. For example, with a slop of 16, dx 20 and dy 5 start a swipe, while dx 20
            // and dy 30 do not.
            if (Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                mSwiping = true;
                // Asks the list's parents not to intercept the rest of this gesture.
                mListView.requestDisallowInterceptTouchEvent(true);

                // Cancel ListView's touch
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                        (event.getActionIndex()
                                << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                mListView.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }

            if (mSwiping) {

                // An open row starts from its open offset. For example, with a swipe distance of
                // 200 on a row opened left, a finger move of +50 gives a translation of -150.
                if (selectedSwipingListItemMainPanel != null && selectedSwipingListItemMainPanel.isOpened()) {

                    if (selectedSwipingListItemMainPanel.isSwipedLeft()) {
                        deltaX -= mSwipeListViewResource.getSwipeDistance();
                    } else {
                        deltaX += mSwipeListViewResource.getSwipeDistance();
                    }

                }

                //limit the swipe to the right
                if (deltaX > 0) {
                    // Rightward moves stop once fewer than the swipe distance of screen width
                    // would remain. For example, on a 1080 screen with a distance of 200, any
                    // deltaX above 880 is ignored but still consumed.
                    if (ValvilorApplication.getInstance().getScreenDimensions().x - deltaX
                            < mSwipeListViewResource.getSwipeDistance()) {
                        return true;
                    }
                }

                // The front panel follows the finger directly, with alpha held at 1.
                ViewHelper.setTranslationX(mDownView, deltaX);
                ViewHelper.setAlpha(mDownView, 1);
                return true;
            }
        }
        // Moves before the swipe starts are not consumed, so the list can still scroll.
        return false;
    }

    /**
     * the method to close the swiped panel. It does by performing a close 
     * animation to the {@link android.widget.ListView} item
     */
    public void closeSwippedListItem() {
        // With no selection this does nothing. Otherwise the selection is dropped only when the
        // close animation ends, not immediately.
        if (selectedSwipingListItemMainPanel != null) {

            ListItemAnimationListener listener = new ListItemAnimationListener(selectedSwipingListItemMainPanel.getFrontView(),
                    selectedSwipingListItemMainPanel.getPosition(),
                    false, false, false, true);

            View animatedView = selectedSwipingListItemMainPanel.getFrontView();
            ViewPropertyAnimator.animate(animatedView).translationX(0).setListener(listener);

        }
    }

    /**
     * Applies the result of a snap once it finishes. It acts on whichever row is selected at that
     * moment, not on the view and position it was given.
     */
    class ListItemAnimationListener extends AnimatorListenerAdapter {
        private View view;
        private int position;
        private boolean swipe;
        private boolean swipeLeft;
        private boolean opened;
        private boolean clear;

        public ListItemAnimationListener(View view, int position,
                                         boolean swipe, boolean swipeLeft, boolean open, boolean clear) {
            this.view = view;
            this.position = position;
            this.swipe = swipe;
            this.opened = open;
            this.swipeLeft = swipeLeft;
            this.clear = clear;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (selectedSwipingListItemMainPanel != null) {
                View actionPanelView = selectedSwipingListItemMainPanel.getBackView();
                // Only a left swipe leaves the row opened, and that flag also controls the offset
                // used in later drags.
                selectedSwipingListItemMainPanel.setOpened(swipeLeft);
                selectedSwipingListItemMainPanel.setSwipedLeft(swipeLeft);
                // The back panel stays visible only after a left swipe; every other outcome hides
                // it.
                if (swipe && swipeLeft) {
                    actionPanelView.setVisibility(View.VISIBLE);
                } else {
                    actionPanelView.setVisibility(View.GONE);
                }

                // Clearing makes the next DOWN build a new wrapper.
                if (clear) {
                    selectedSwipingListItemMainPanel = null;
                }
            }
        }
    }

    /**
     * method clears the last selection made for the swipling
     */
    public void clearLastSelection() {
        // Drops the reference without animating, so the row keeps its current translation.
        selectedSwipingListItemMainPanel = null;
    }

    /**
     * animates the height of the dismissed item to zero, then notifies the
     * callback and resets the item views
     *
     * @param dismissView
     * @param dismissPosition
     */
    public void performDeleteAnimation(final View dismissView, final int dismissPosition, final ArrayList<Integer> originalHeights) {

        // Animate to 0 and then set the alpha to 1 afterwards
        final ViewGroup.LayoutParams dismissViewLayoutParams = dismissView.getLayoutParams();
        // A null list of heights is replaced by a new one; an empty list passed in by the caller
        // gets the view's current height appended.
        final ArrayList<Integer> heights = originalHeights != null ? originalHeights : new ArrayList<Integer>();
        boolean useDefaultHeights = false;
        // With no per-position heights, the single current height is used, and only the first row
        // found is reset.
        if(heights.size()==0) {
            //invalid call for the list heights
            int originalHeight = dismissView.getHeight();
            heights.add(originalHeight);
             useDefaultHeights = true;

        }

        // Animates the layout height from its current value down to 0.
        ValueAnimator animator = ValueAnimator.ofInt(dismissView.getHeight(), 0).setDuration(mDeleteAnimationTime);
        final boolean finalUseDefaultHeights = useDefaultHeights; //used in inner class, so has to be final
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selectedSwipingListItemMainPanel = null;
                //TODO: as of now clear the swipe selection
                clearLastSelection();
                // After sorting in descending order, the loop runs from the last index back to the
                // first, so the callback hears positions in ascending order. For example, pending
                // 5 and 2 are sorted to [5, 2] and reported as 2 then 5.
                Collections.sort(mPendingDismisses);

                int[] dismissPositions = new int[mPendingDismisses.size()];
                for (int i = mPendingDismisses.size() - 1; i >= 0; i--) {
                    dismissPositions[i] = mPendingDismisses.get(i).position;
                    mCallback.onDismiss(mListView, dismissPositions[i]);
                }


                //reset all the views
                for (PendingDismissData pendingDismiss : mPendingDismisses) {
                    // A negative position is treated as 0 when resetting rows.
                    int startPosition = pendingDismiss.position < 0 ? 0 : pendingDismiss.position;
                    // The loop walks positions from the dismissed one, bounded by both the heights
                    // list and the adapter count. It asks the adapter for a view without a
                    // convertView.
                    for (int positionCounter = startPosition; positionCounter < heights.size()
                            && positionCounter < mListView.getAdapter().getCount(); positionCounter++) {
                        View childViewItem = mListView.getAdapter().getView(positionCounter, null, mListView);
                        if(childViewItem==null)
                            break;
                        View mainView = childViewItem.findViewById(mSwipeListViewResource.getAnimatedPanelId());
                        View backView = childViewItem.findViewById(
                                mSwipeListViewResource.getActionControlPanelId());


                        if (backView != null) {
                            backView.setVisibility(View.GONE);
                            ViewHelper.setAlpha(mainView, 1);
                            ViewHelper.setTranslationX(mainView, 0);
                            ViewGroup.LayoutParams lp;
                            lp = mainView.getLayoutParams();
                            // The height comes from the per-position list, or from the single
                            // default when none was supplied.
                            lp.height = finalUseDefaultHeights ? heights.get(0) : heights.get(positionCounter);
                            mainView.setLayoutParams(lp);

                            if(finalUseDefaultHeights)
                                break;
                        }

                    }

                    //handle the dismissal view as well
                    View mainView = dismissView.findViewById(mSwipeListViewResource.getAnimatedPanelId());
                    View backView = dismissView.findViewById(
                            mSwipeListViewResource.getActionControlPanelId());
                    backView.setVisibility(View.GONE);
                    ViewHelper.setAlpha(mainView, 1);
                    ViewHelper.setTranslationX(mainView, 0);

                }

                // The queue is emptied so that later delete animations find no stale entries.
                mPendingDismisses.clear();
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Each frame writes the animated height into the same LayoutParams object and
                // reapplies it, which triggers a new layout.
                dismissViewLayoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(dismissViewLayoutParams);
            }
        });

        // The entry is queued before the animation starts, so its end listener is sure to see it.
        mPendingDismisses.add(new PendingDismissData(dismissPosition, dismissView));
        animator.start();
    }



    /**
     * Returns the resource that supplies the panel ids and the swipe distance.
     */
    public SwipeListViewResource getSwipeListViewResource() {
        return mSwipeListViewResource;
    }

    /**
     * The replacement resource is used by every touch, reset and delete step that runs after this
     * call.
     */
    public void setSwipeListViewResource(SwipeListViewResource mSwipeListViewResource) {
        this.mSwipeListViewResource = mSwipeListViewResource;
    }
}
