/*
 * A bottom panel whose listContainer height is dragged or set between three states: closed at the
 * toggler's height, half open midway between the toggler and full height, and open at full height
 * less UIUtils.dpToPx(20). onInterceptTouchEvent claims a down press on the toggler while closed.
 * onTouchEvent resizes the container during a drag and picks a state on release from speed and
 * position. toState applies the state, animated or at once, and reports it through StateListener.
 * Requests made before the first layout are held in requestedState and applied when layout
 * finishes.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.utils.UIUtils;

public class CustomSlidingDrawer extends RelativeLayout {

    /**
     * Values passed to toState and reported to StateListener; toState gives any other value the
     * open height.
     */
    public static final int STATE_OPEN = 0;
    public static final int STATE_CLOSED = 1;
    public static final int STATE_HALF_OPEN = 2;
    /**
     * Vertical speed in pixels per second, given the 1000 units used below, above which a release
     * counts as a fling.
     */
    private static final int VELOCITY_BOUND = 100;
    @Bind(R.id.viewToggler)
    View viewToggler;
    @Bind(R.id.listContainer)
    View listContainer;
    @Bind(R.id.dim_view)
    FrameLayout dimView;
    /**
     * toState updates this at once, before any animation ends, so a drag begun mid-animation
     * starts from the target state's height.
     */
    private int currentState = STATE_CLOSED;
    private VelocityTracker velocityTracker;
    private float downY;
    private boolean scrollUp;
    private boolean moved;
    /**
     * Distance a drag must exceed before it starts resizing; after that, moved keeps it resizing
     * even when the finger comes back within this distance.
     */
    private float touchSlop;
    /**
     * False until the first global layout; until then heights are unknown and toState only stores
     * requestedState.
     */
    private boolean measured;
    private int requestedState = STATE_CLOSED;
    private StateListener stateListener;
    /**
     * The height reported to StateListener; onTouchEvent also overwrites it with the drag start
     * height on every event.
     */
    private int currentHeight;
    /**
     * True from a down press on the toggler until up or cancel; drags that start elsewhere do not
     * resize.
     */
    private boolean started;

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the pending state is applied only once; force skips
                // the animation because nothing has been shown yet.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                measured = true;
                if (requestedState != currentState) {
                    toState(requestedState, true);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding after inflation means the child views exist; the fields are null before this
        // call.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        int h = getHeight();
        // The start height comes from currentState on every event: closed uses the toggler height,
        // half open the midpoint, open the full height h. E.g., h=1000 and a 100px toggler give
        // 100, 550 and 1000.
        int minHeight = viewToggler.getHeight();
        int startHeight = minHeight;
        if (currentState == STATE_HALF_OPEN) {
            startHeight = (h + minHeight) / 2;
        } else if (currentState == STATE_OPEN) {
            startHeight = h;
        }
        currentHeight = startHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                // Raw screen coordinates are compared because getTogglerRect is in screen space;
                // returning true claims the gesture so later events reach this view.
                if (!started && getTogglerRect().contains((int) event.getRawX(), (int) event.getRawY())) {
                    downY = event.getY();
                    result = started = true;
                    moved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                // Velocity is only computed on move events; ACTION_UP reads the value from the
                // last move.
                velocityTracker.computeCurrentVelocity(1000);
                float dy = event.getY() - downY;
                if (started && (Math.abs(dy) > touchSlop || moved)) {
                    moved = true;
                    if (dy > 0) { //down
                        scrollUp = false;
                    } else if (dy < 0) { //up
                        scrollUp = true;
                    }

                    float newHeight;
                    // Both branches give startHeight - dy, so dragging up (negative dy) grows the
                    // panel. E.g., from half open 550 with dy=-200 the height is 750, then it is
                    // clamped to the range from the toggler height to h.
                    if (dy < 0) {
                        newHeight = startHeight + Math.abs(dy);
                    } else {
                        newHeight = startHeight - dy;
                    }

                    if (newHeight > h) {
                        newHeight = h;
                    } else if (newHeight < minHeight) {
                        newHeight = minHeight;
                    }
                    // Dims once the height reaches (h + minHeight)/1.5; with h=1000 and a 100px
                    // toggler that is about 733.
                    if (newHeight >= (float) (h + minHeight) / 1.5) {
                        dimView.setBackgroundColor(Color.parseColor("#99687886"));
                    } else {
                        dimView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                    }

                    ViewGroup.LayoutParams lp = listContainer.getLayoutParams();
                    lp.height = (int) newHeight;
                    listContainer.setLayoutParams(lp);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (started && moved) {
                    float releaseDy = event.getY() - downY;
                    float releaseHeight;
                    if (releaseDy < 0) {
                        releaseHeight = startHeight + Math.abs(releaseDy);
                    } else {
                        releaseHeight = startHeight - releaseDy;
                    }

                    // The velocity of pointer id 0; positive means the finger moved down, toward
                    // closing.
                    float velocityY = VelocityTrackerCompat.getYVelocity(velocityTracker, 0);
                    // With h=1000: closeHeight=200, halfHeight=500, openHeight=600.
                    int closeHeight=(int) (0.2f * h);
                    int openHeight=(int) (0.6f * h);
                    int halfHeight=(int) (0.5f * h);
                    // A downward fling goes half open only when released above half height,
                    // otherwise it closes; an upward fling goes half open only from below half
                    // height, otherwise it opens; slower releases use the 20% and 60% cut-offs.
                    // E.g., with h=1000, an upward fling released at 400 goes half open and one at
                    // 550 opens.
                    if (velocityY > VELOCITY_BOUND) {
                        if (releaseHeight >= closeHeight && releaseHeight > halfHeight) {
                            toState(STATE_HALF_OPEN, false);
                        } else {
                            toState(STATE_CLOSED, false);
                        }
                    } else if (velocityY < -VELOCITY_BOUND) {
                        if (releaseHeight <=openHeight && releaseHeight < halfHeight) {
                            toState(STATE_HALF_OPEN, false);
                        } else {
                            toState(STATE_OPEN, false);
                        }
                    } else {
                        if (releaseHeight < closeHeight) {
                            toState(STATE_CLOSED, false);
                        } else if (releaseHeight > openHeight) {
                            toState(STATE_OPEN, false);
                        } else {
                            toState(STATE_HALF_OPEN, false);
                        }
                    }
                }
                // Reset even when no gesture started, so the next down press must hit the toggler
                // again.
                started = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                started = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        // Only the closed state intercepts; in other states children get the down press first, and
        // this view sees the gesture only if they leave it unhandled.
        if (currentState == STATE_CLOSED && ev.getActionMasked() == MotionEvent.ACTION_DOWN &&
                getTogglerRect().contains((int) ev.getRawX(), (int) ev.getRawY())) {
            result = true;
        }
        return result;
    }

    @NonNull
    private Rect getTogglerRect() {
        int[] location = new int[2];
        viewToggler.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return new Rect(x, y, x + viewToggler.getWidth(), y + viewToggler.getHeight());
    }

    public void toState(int state, boolean force) {
        // Before the first layout only the latest requested state is kept, and nothing is resized
        // or reported.
        if (!measured) {
            requestedState = state;
        } else {
            float minHeight = viewToggler.getHeight();
            float height;
            float defaultHeight = getHeight();
            switch (state) {
                case STATE_CLOSED:
                    height = minHeight;
                    dimView.setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case STATE_HALF_OPEN:
                    height = (defaultHeight + minHeight) / 2;
                    dimView.setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                // Open falls through to default, so any unknown state also gets the open height
                // and the dim color.
                case STATE_OPEN:

                default:
                    dimView.setBackgroundColor(Color.parseColor("#99687886"));
                    height = defaultHeight - UIUtils.dpToPx(20);
                    break;
            }
            currentHeight = (int) height;
            currentState = state;
            // A forced change sets the height and notifies at once; otherwise ExpandAnimation runs
            // for 300ms and the listener hears of the change only when it ends.
            if (force) {
                ViewGroup.LayoutParams lp = listContainer.getLayoutParams();
                lp.height = (int) height;
                listContainer.setLayoutParams(lp);
                notifyStateChanged();
            } else {
                Animation a = new ExpandAnimation(listContainer, (int) height);
                a.setDuration(300);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notifyStateChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                listContainer.startAnimation(a);
            }
        }
    }

    public void setStateListener(StateListener statelistener) {
        stateListener = statelistener;
    }

    /**
     * Animates a view's layout height linearly from its height at construction to the target.
     * E.g., from 100 to 550, the height at interpolated time 0.5 is 325.
     */
    private class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int deltaHeight;
        private final View view;

        public ExpandAnimation(View view, int targetHeight) {
            this.view = view;
            this.startHeight = view.getHeight();
            this.deltaHeight = targetHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Reports currentState and currentHeight as left by the latest toState or touch event.
     */
    private void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged(currentState, currentHeight);
        }
    }

    public interface StateListener {
        void onStateChanged(int state, int height);
    }
}
