package com.valvilor.src.ui.views.itemtouchhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A variant of ItemTouchHelper for "swipe to reveal" rows. A horizontal swipe does not remove the
 * row: it slides the row's front view by at most the width of the actions behind it (the holder's
 * {@link Extension#getActionWidth()}, or the row width for other holders). Released past half of
 * that width the row stays open, otherwise it slides back. Only one row is open at a time: touching
 * another row, scrolling the list or {@link #closeOpened()} closes it. Rows whose movement flags
 * allow it can also be dragged up and down after a long press.
 * <p>
 * All movement is drawn by {@link Callback#onChildDraw}, which the callback implements by
 * translating the row (or a part of it); a row that comes back to rest is drawn once more with
 * zero offsets and then handed to {@link Callback#clearView}.
 */
public class ItemTouchHelperExtension extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener {

    public static final int UP = ItemTouchHelper.UP;
    public static final int DOWN = ItemTouchHelper.DOWN;
    public static final int LEFT = ItemTouchHelper.LEFT;
    public static final int RIGHT = ItemTouchHelper.RIGHT;
    public static final int START = ItemTouchHelper.START;
    public static final int END = ItemTouchHelper.END;

    public static final int ACTION_STATE_IDLE = ItemTouchHelper.ACTION_STATE_IDLE;
    public static final int ACTION_STATE_SWIPE = ItemTouchHelper.ACTION_STATE_SWIPE;
    public static final int ACTION_STATE_DRAG = ItemTouchHelper.ACTION_STATE_DRAG;

    private static final long ANIMATION_DURATION = 200;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private GestureDetectorCompat mGestureDetector;
    private int mSlop;

    /** Row under the finger since ACTION_DOWN, until the gesture turns into a swipe or a scroll. */
    private RecyclerView.ViewHolder mCandidate;
    private float mInitialX;
    private float mInitialY;
    private int mActivePointerId = -1;

    /** Row being swiped or dragged, with its current offsets. */
    private RecyclerView.ViewHolder mSelected;
    private int mActionState = ACTION_STATE_IDLE;
    private float mDx;
    private float mDy;
    private float mStartDx;
    private int mSelectedStartTop;
    private RecyclerView.ViewHolder mLastMoveTarget;

    /** The open row and how far its front view is slid. */
    private RecyclerView.ViewHolder mOpened;
    private float mOpenedDx;

    /** Row sliding to rest after a release or closeOpened. */
    private RecyclerView.ViewHolder mAnimating;
    private ValueAnimator mAnimator;
    private float mAnimatingDx;
    private float mAnimatingDy;
    private int mAnimatingState;

    /** Rows back at rest that still need their zero-offset draw and clearView. */
    private final List<RecyclerView.ViewHolder> mPendingCleanup = new ArrayList<>();

    public ItemTouchHelperExtension(Callback callback) {
        mCallback = callback;
    }

    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onDown(event);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mSelected != null) {
                        return true;
                    }
                    return checkSwipeStart(event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mCandidate = null;
                    mActivePointerId = -1;
                    if (mSelected != null) {
                        release(action == MotionEvent.ACTION_CANCEL);
                        return true;
                    }
                    return false;
                default:
                    return mSelected != null;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            if (mSelected == null) {
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    int index = event.findPointerIndex(mActivePointerId);
                    if (index < 0) {
                        index = 0;
                    }
                    updateOffsets(event.getX(index), event.getY(index));
                    if (mActionState == ACTION_STATE_DRAG) {
                        checkMoveTarget();
                    }
                    mRecyclerView.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    release(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    release(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept && mSelected != null) {
                release(true);
            }
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                closeOpened();
            }
        }
    };

    /**
     * Attaches to a list (or detaches with null), leaving any previous list at rest.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            destroyCallbacks();
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new LongPressListener());
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(mOnItemTouchListener);
            recyclerView.addOnChildAttachStateChangeListener(this);
            recyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    private void destroyCallbacks() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        resetNow(mSelected);
        resetNow(mOpened);
        resetNow(mAnimating);
        for (RecyclerView.ViewHolder holder : mPendingCleanup) {
            resetNow(holder);
        }
        mPendingCleanup.clear();
        mSelected = null;
        mOpened = null;
        mAnimating = null;
        mCandidate = null;
        mActionState = ACTION_STATE_IDLE;
        mRecyclerView.removeItemDecoration(this);
        mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
        mRecyclerView.removeOnChildAttachStateChangeListener(this);
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        mRecyclerView.invalidate();
    }

    /**
     * Slides the open row (if any) back to rest. When it is there, the callback hears
     * onSwiped(holder, 0).
     */
    public void closeOpened() {
        RecyclerView.ViewHolder opened = mOpened;
        if (opened == null || mRecyclerView == null) {
            return;
        }
        mCallback.getItemFrontView(opened);
        mOpened = null;
        animateToRest(opened, ACTION_STATE_SWIPE, mOpenedDx, 0f, 0f, 0f, 0);
        mOpenedDx = 0f;
    }

    private void onDown(MotionEvent event) {
        mActivePointerId = event.getPointerId(0);
        mInitialX = event.getX();
        mInitialY = event.getY();
        View child = mRecyclerView.findChildViewUnder(mInitialX, mInitialY);
        mCandidate = child == null ? null : mRecyclerView.getChildViewHolder(child);
        if (mOpened != null && mCandidate != mOpened) {
            closeOpened();
        }
        if (mCandidate != null && mCandidate == mAnimating) {
            // A row still sliding is not picked up again until it rests.
            mCandidate = null;
        }
    }

    /**
     * Turns the gesture into a swipe once it moves past the touch slop mostly sideways, in a
     * direction the row allows (or back towards rest for the open row).
     */
    private boolean checkSwipeStart(MotionEvent event) {
        if (mCandidate == null || !mCallback.isItemViewSwipeEnabled()) {
            return false;
        }
        int index = event.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return false;
        }
        float dx = event.getX(index) - mInitialX;
        float dy = event.getY(index) - mInitialY;
        if (Math.abs(dx) <= mSlop && Math.abs(dy) <= mSlop) {
            return false;
        }
        if (Math.abs(dy) >= Math.abs(dx)) {
            // A vertical gesture belongs to the list's scrolling.
            mCandidate = null;
            return false;
        }
        RecyclerView.ViewHolder holder = mCandidate;
        boolean isOpened = holder == mOpened;
        if (!isOpened && (getAbsoluteSwipeFlags(holder) & (dx > 0 ? RIGHT : LEFT)) == 0) {
            mCandidate = null;
            return false;
        }
        mCandidate = null;
        mStartDx = isOpened ? mOpenedDx : 0f;
        if (isOpened) {
            mOpened = null;
            mOpenedDx = 0f;
        }
        select(holder, ACTION_STATE_SWIPE);
        mInitialX = event.getX(index);
        mInitialY = event.getY(index);
        mDx = mStartDx;
        mDy = 0f;
        if (mRecyclerView.getParent() != null) {
            mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void select(RecyclerView.ViewHolder holder, int actionState) {
        mSelected = holder;
        mActionState = actionState;
        mSelectedStartTop = holder.itemView.getTop();
        mLastMoveTarget = null;
        mPendingCleanup.remove(holder);
        mCallback.onSelectedChanged(holder, actionState);
    }

    private void updateOffsets(float x, float y) {
        if (mActionState == ACTION_STATE_SWIPE) {
            float dx = mStartDx + x - mInitialX;
            float limit = getActionWidth(mSelected);
            int flags = getAbsoluteSwipeFlags(mSelected);
            float min = (flags & LEFT) != 0 || mStartDx < 0 ? -limit : 0f;
            float max = (flags & RIGHT) != 0 || mStartDx > 0 ? limit : 0f;
            mDx = Math.max(min, Math.min(max, dx));
            mDy = 0f;
        } else if (mActionState == ACTION_STATE_DRAG) {
            mDx = 0f;
            // Measured against the row's current place, which changes when the adapter moves it.
            mDy = (y - mInitialY) - (mSelected.itemView.getTop() - mSelectedStartTop);
        }
    }

    /**
     * Offers the row under the dragged row's centre to onMove; moving the data (and notifying the
     * adapter) is up to the callback.
     */
    private void checkMoveTarget() {
        View selectedView = mSelected.itemView;
        float centerY = selectedView.getTop() + mDy + selectedView.getHeight() / 2f;
        View child = mRecyclerView.findChildViewUnder(selectedView.getLeft() + selectedView.getWidth() / 2f, centerY);
        if (child == selectedView) {
            mLastMoveTarget = null;
            return;
        }
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(child);
        if (target == null || target == mLastMoveTarget
                || target.getAdapterPosition() == RecyclerView.NO_POSITION
                || mSelected.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        mLastMoveTarget = target;
        mCallback.onMove(mRecyclerView, mSelected, target);
    }

    /**
     * Ends the swipe or drag: a swiped row opens when it was released past half of its action
     * width (not on cancel), anything else slides back to rest.
     */
    private void release(boolean cancelled) {
        RecyclerView.ViewHolder holder = mSelected;
        int actionState = mActionState;
        float dx = mDx;
        float dy = mDy;
        mSelected = null;
        mActionState = ACTION_STATE_IDLE;
        mActivePointerId = -1;
        mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
        if (holder == null) {
            return;
        }
        if (actionState == ACTION_STATE_SWIPE) {
            float width = getActionWidth(holder);
            boolean open = !cancelled && width > 0 && Math.abs(dx) > width / 2f;
            if (cancelled && mStartDx != 0) {
                // A cancelled swipe of the open row leaves it open.
                animateToRest(holder, ACTION_STATE_SWIPE, dx, 0f, mStartDx, 0f, directionOf(mStartDx));
            } else if (open) {
                float target = dx > 0 ? width : -width;
                animateToRest(holder, ACTION_STATE_SWIPE, dx, 0f, target, 0f, directionOf(target));
            } else {
                animateToRest(holder, ACTION_STATE_SWIPE, dx, 0f, 0f, 0f, 0);
            }
        } else {
            animateToRest(holder, ACTION_STATE_DRAG, 0f, dy, 0f, 0f, 0);
        }
    }

    private int directionOf(float dx) {
        int absolute = dx > 0 ? RIGHT : LEFT;
        boolean rtl = mRecyclerView != null
                && ViewCompat.getLayoutDirection(mRecyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (absolute == RIGHT) {
            return rtl ? START : END;
        }
        return rtl ? END : START;
    }

    /**
     * Slides a row to (toDx, toDy). A swiped row that ends away from 0 becomes the open row; the
     * callback then hears onSwiped with the direction (0 when the row came back to rest).
     */
    private void animateToRest(final RecyclerView.ViewHolder holder, final int actionState,
                               final float fromDx, final float fromDy,
                               final float toDx, final float toDy, final int direction) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimating = holder;
        mAnimatingState = actionState;
        mAnimatingDx = fromDx;
        mAnimatingDy = fromDy;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                mAnimatingDx = fromDx + (toDx - fromDx) * fraction;
                mAnimatingDy = fromDy + (toDy - fromDy) * fraction;
                if (mRecyclerView != null) {
                    mRecyclerView.invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (mAnimating == holder) {
                    mAnimating = null;
                }
                if (toDx != 0f && !mCancelled) {
                    mOpened = holder;
                    mOpenedDx = toDx;
                } else {
                    scheduleCleanup(holder);
                }
                if (mRecyclerView != null) {
                    mRecyclerView.invalidate();
                }
                if (actionState == ACTION_STATE_SWIPE) {
                    mCallback.onSwiped(holder, mCancelled ? 0 : direction);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void scheduleCleanup(RecyclerView.ViewHolder holder) {
        if (holder != null && !mPendingCleanup.contains(holder)) {
            mPendingCleanup.add(holder);
        }
    }

    /** Puts a row back at rest at once, without drawing (used when detaching from the list). */
    private void resetNow(RecyclerView.ViewHolder holder) {
        if (holder != null && mRecyclerView != null) {
            mCallback.clearView(mRecyclerView, holder);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!mPendingCleanup.isEmpty()) {
            List<RecyclerView.ViewHolder> done = new ArrayList<>();
            for (RecyclerView.ViewHolder holder : mPendingCleanup) {
                // A row out of the list is cleaned when it shows again.
                if (holder.itemView.getParent() == parent) {
                    mCallback.onChildDraw(canvas, parent, holder, 0f, 0f, ACTION_STATE_IDLE, false);
                    mCallback.clearView(parent, holder);
                    done.add(holder);
                }
            }
            mPendingCleanup.removeAll(done);
        }
        if (mOpened != null && mOpened != mSelected) {
            mCallback.onChildDraw(canvas, parent, mOpened, mOpenedDx, 0f, ACTION_STATE_SWIPE, false);
        }
        if (mAnimating != null) {
            mCallback.onChildDraw(canvas, parent, mAnimating, mAnimatingDx, mAnimatingDy, mAnimatingState, false);
        }
        if (mSelected != null) {
            mCallback.onChildDraw(canvas, parent, mSelected, mDx, mDy, mActionState, true);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    /**
     * A row leaving the list (scrolled away or recycled) drops out of any interaction, and is put
     * back at rest the next time it is drawn.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
        if (holder == null) {
            return;
        }
        if (holder == mCandidate) {
            mCandidate = null;
        }
        if (holder == mSelected) {
            mSelected = null;
            mActionState = ACTION_STATE_IDLE;
            mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
            scheduleCleanup(holder);
        }
        if (holder == mOpened) {
            mOpened = null;
            mOpenedDx = 0f;
            scheduleCleanup(holder);
        }
        if (holder == mAnimating && mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private float getActionWidth(RecyclerView.ViewHolder holder) {
        if (holder instanceof Extension) {
            return Math.max(0f, ((Extension) holder).getActionWidth());
        }
        return holder.itemView.getWidth();
    }

    private int getAbsoluteSwipeFlags(RecyclerView.ViewHolder holder) {
        int flags = mCallback.getMovementFlags(mRecyclerView, holder);
        int swipeFlags = (flags >> 8) & Callback.DIRECTION_MASK;
        return Callback.convertToAbsoluteDirection(swipeFlags, ViewCompat.getLayoutDirection(mRecyclerView));
    }

    private int getDragFlags(RecyclerView.ViewHolder holder) {
        int flags = mCallback.getMovementFlags(mRecyclerView, holder);
        return (flags >> 16) & Callback.DIRECTION_MASK;
    }

    /** Starts a drag on long press, for rows whose movement flags allow dragging. */
    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mRecyclerView == null || mSelected != null || !mCallback.isLongPressDragEnabled()) {
                return;
            }
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return;
            }
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
            if (holder == null || holder == mAnimating || getDragFlags(holder) == 0) {
                return;
            }
            if (mOpened != null) {
                closeOpened();
            }
            mCandidate = null;
            mActivePointerId = e.getPointerId(0);
            mInitialX = e.getX();
            mInitialY = e.getY();
            mDx = 0f;
            mDy = 0f;
            select(holder, ACTION_STATE_DRAG);
            if (mRecyclerView.getParent() != null) {
                mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            mRecyclerView.invalidate();
        }
    }

    /**
     * Tells the helper what rows may do and draws their movement.
     */
    public static abstract class Callback {

        static final int DIRECTION_MASK = 0xFF;

        /**
         * Set by the screen before it closes the open row because of a tap or a "mark read"
         * action; implementations read (and clear) it in onSwiped.
         */
        public boolean closeRequested;

        /**
         * Movement flags of a row, made with {@link #makeMovementFlags(int, int)}.
         */
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * A dragged row is over another row; return whether the data was moved (the
         * implementation notifies the adapter).
         */
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        /**
         * A swiped row came to rest: open, with the direction it was swiped in, or closed again,
         * with direction 0.
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        /**
         * Turns START/END into LEFT/RIGHT for the layout direction.
         */
        public static int convertToAbsoluteDirection(int flags, int layoutDirection) {
            int relative = flags & (START | END);
            if (relative == 0) {
                return flags;
            }
            flags &= ~relative;
            boolean rtl = layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL;
            if ((relative & START) != 0) {
                flags |= rtl ? RIGHT : LEFT;
            }
            if ((relative & END) != 0) {
                flags |= rtl ? LEFT : RIGHT;
            }
            return flags;
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * The row being swiped or dragged changed; null with ACTION_STATE_IDLE when it was
         * released.
         */
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        /**
         * Draws a row at its offsets; the default moves the whole row.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View view = viewHolder.itemView;
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        /**
         * A row is back at rest after its last zero-offset draw; the default also clears the
         * row's own translation.
         */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            View view = viewHolder.itemView;
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        }

        /**
         * The part of the row that slides to reveal the actions; asked for when an open row is
         * being closed. The default is the whole row.
         */
        public View getItemFrontView(RecyclerView.ViewHolder viewHolder) {
            return viewHolder == null ? null : viewHolder.itemView;
        }
    }
}
