/*
 * Shows a card whose tappable title opens or closes a content area with an animation. The
 * constructor inflates the card, lets subclasses fill the content through inflateContent, and then
 * binds the annotated views. setContentView measures the content and shifts it up by its own
 * height, so the card starts collapsed. expand and collapse flip isExpanded, scale the title
 * between 0.875 and 1, and animate the container's top margin between that negative height and
 * zero.
 */
package com.valvilor.src.ui.views.question;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;

public class CollapsibleView extends RelativeLayout {
    public static final String PROPERTY_SCALE_X = "scaleX";
    public static final String PROPERTY_SCALE_Y = "scaleY";
    public static final String PROPERTY_TEXT_COLOR = "textColor";
    public static final float COLLAPSED_SCALE_VALUE = 0.875f;
    public static final float EXPANDED_SCALE_VALUE = 1.0f;

    @Bind(R.id.title)
    protected TextView titleTv;

    @Bind(R.id.container)
    protected FrameLayout containerLayout;

    @Bind(R.id.title_container)
    protected View titleContainer;

    @Bind(R.id.requiredTv)
    protected TextView requiredTv;

    @Bind(R.id.question_number)
    protected TextView question_number;

    /**
     * Starts false to match the collapsed offset initState sets; only expand and collapse change
     * it.
     */
    protected boolean isExpanded = false;

    /**
     * Both colors are read from the same resource in initState, so the title color animation
     * starts and ends on one value; they stay zero until content has been set.
     */
    private int collapsedColor;

    private int expandedColor;


    public CollapsibleView(Context context) {
        this(context, null);
    }

    public CollapsibleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CollapsibleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateUi(context);
        inflateContent(context);
        // In the layout editor binding is skipped, leaving annotated fields null except
        // containerLayout, which inflateContent looks up directly.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    protected void inflateUi(Context context) {
        inflate(context, R.layout.view_collapsable, this);
    }

    protected void inflateContent(Context context) {
        // Looked up by hand because binding has not happened yet when subclasses call
        // setContentView from inflateContent.
        containerLayout = (FrameLayout) findViewById(R.id.container);
    }

    @OnClick(R.id.title)
    protected void onClick() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setQuestionNumber(int index) {
        // Index 3 shows as "QUESTION 3".
        question_number.setText("QUESTION " + index);
    }

    public void setRequiredText(final boolean show) {
        if (show) {
            requiredTv.setVisibility(VISIBLE);
        } else {
            requiredTv.setVisibility(GONE);
        }
    }

    public void setContentView(int layoutId) {
        containerLayout.removeAllViews();
        inflate(getContext(), layoutId, containerLayout);
        initState();
    }

    public void setContentView(View view) {
        containerLayout.removeAllViews();
        containerLayout.addView(view);
        initState();
    }

    protected void initState() {
        // Measuring gives a height before the first layout pass, so content of 120 pixels gets a
        // top margin of -120 from the start.
        containerLayout.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lp = (LayoutParams) containerLayout.getLayoutParams();
        lp.topMargin = -containerLayout.getMeasuredHeight();
        containerLayout.setLayoutParams(lp);
        collapsedColor = getContext().getResources().getColor(R.color.survey_question_title_color);
        expandedColor = getContext().getResources().getColor(R.color.survey_question_title_color);
    }

    public View getContentView() {
        // Null when no content has been added, since getChildAt yields null for an empty
        // container.
        return containerLayout.getChildAt(0);
    }

    public void expand() {
        // Calls while already expanded do nothing, so a second margin animation is not started on
        // top of the first.
        if (!isExpanded()) {
            isExpanded = true;

            Animator backgroundAnimation = AnimatorInflater.loadAnimator(getContext(), R.animator.collapsible_title_background_out);
            backgroundAnimation.setTarget(titleContainer);

            ObjectAnimator textColorAnimation = ObjectAnimator.ofInt(titleTv, PROPERTY_TEXT_COLOR, collapsedColor,
                    expandedColor);
            textColorAnimation.setEvaluator(new ArgbEvaluator());

            ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(titleTv, PROPERTY_SCALE_X, COLLAPSED_SCALE_VALUE,
                    EXPANDED_SCALE_VALUE);
            ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(titleTv, PROPERTY_SCALE_Y, COLLAPSED_SCALE_VALUE,
                    EXPANDED_SCALE_VALUE);

            AnimatorSet set = new AnimatorSet();
            set.setTarget(titleTv);
            set.playTogether(textColorAnimation, scaleXAnimation, scaleYAnimation);
            set.setDuration(300);
            set.start();

            // Made visible before animating because collapse leaves it GONE.
            containerLayout.setVisibility(View.VISIBLE);
            final Animation a = new ExpandAnimation(containerLayout, containerLayout.getHeight());
            a.setDuration(300);
            containerLayout.startAnimation(a);
        }
    }

    protected void collapse() {
        if (isExpanded()) {
            isExpanded = false;

            Animator backgroundAnimation = AnimatorInflater.loadAnimator(getContext(), R.animator.collapsible_title_background_in);
            backgroundAnimation.setTarget(titleContainer);

            ObjectAnimator textColorAnimation = ObjectAnimator.ofInt(titleTv, PROPERTY_TEXT_COLOR, expandedColor,
                    collapsedColor);
            textColorAnimation.setEvaluator(new ArgbEvaluator());

            ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(titleTv, PROPERTY_SCALE_X, EXPANDED_SCALE_VALUE,
                    COLLAPSED_SCALE_VALUE);
            ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(titleTv, PROPERTY_SCALE_Y, EXPANDED_SCALE_VALUE,
                    COLLAPSED_SCALE_VALUE);

            AnimatorSet set = new AnimatorSet();
            set.setTarget(titleTv);
            set.playTogether(textColorAnimation, scaleXAnimation, scaleYAnimation);
            set.setDuration(300);
            set.start();

            // An end height of zero moves the margin from zero to minus the current height, and
            // the container is hidden only once that finishes.
            final Animation a = new ExpandAnimation(containerLayout, 0);
            a.setDuration(300);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    containerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
            containerLayout.startAnimation(a);
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Slides a view by animating only its top margin; its height is not changed.
     */
    public class ExpandAnimation extends Animation {
        private final int startTopMargin;
        private final int deltaTopMargin;
        private final View view;
        private final int startHeight;

        public ExpandAnimation(final View view, final int endHeight) {
            this.view = view;
            // Start values are captured here, so the animation must be built just before it
            // starts. With height 120 and margin -120, an end of 120 gives delta 120 - 120 + 120 =
            // 120; with margin 0 and end 0, delta is -120.
            startTopMargin = ((LayoutParams) view.getLayoutParams()).topMargin;
            startHeight = view.getHeight();
            deltaTopMargin = endHeight - startHeight - startTopMargin;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Linear in interpolatedTime: halfway through an expand from -120 the margin is -60,
            // and the int cast truncates toward zero.
            lp.topMargin = (int) (startTopMargin + deltaTopMargin * interpolatedTime);
            view.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the animation changes layout, not only drawing.
            return true;
        }
    }
}
