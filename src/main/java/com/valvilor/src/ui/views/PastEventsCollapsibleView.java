/*
 * Shows a single past event inside a collapsible panel: a title row with a drop arrow, and a
 * content area holding the event's picture, name, date range and place, plus a link to all past
 * events. After the layouts are inflated and the views bound, init supplies the event and
 * listener, fills the views and optionally opens the panel. Clicks arrive at onClick, which opens
 * the event's details, asks the listener to show all past events, or toggles the panel. expand and
 * collapse animate the inherited containerLayout and update the arrow when the animation ends.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.ui.views.question.CollapsibleView;
import com.valvilor.src.utils.DateUtils;
import com.squareup.picasso.Picasso;

public class PastEventsCollapsibleView extends CollapsibleView {

    /**
     * Called when the view-all link is tapped and used without a null check, so init must receive
     * a non-null listener if that link can be tapped.
     */
    private AllPastEventsListener allPastEventsListener;
    private Event event;
    /**
     * When true, init opens the panel right after filling the views.
     */
    private boolean shouldExpand;

    @Bind(R.id.event_picture) ImageView eventImage;
    @Bind(R.id.event_title) TextView eventTitle;
    @Bind(R.id.event_time) TextView eventTime;
    @Bind(R.id.event_location) TextView eventLocation;
    @Bind(R.id.view_all_past_events) TextView eventAllPastEvents;
    @Bind(R.id.drop_arrow) ImageView dropArrow;
    @Bind(R.id.event_details_container) RelativeLayout eventDetailsContainer;

    public interface AllPastEventsListener {
        void onShowAllPastEventsClicked();
    }

    public PastEventsCollapsibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PastEventsCollapsibleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the panel body with layout_past_events after the parent's own content setup.
     */
    @Override
    protected void inflateContent(Context context) {
        super.inflateContent(context);
        setContentView(R.layout.layout_past_events);
    }

    /**
     * Inflates view_collapsible_past_events straight into this view as its frame, without calling
     * super.
     */
    @Override
    protected void inflateUi(Context context) {
        inflate(context, R.layout.view_collapsible_past_events, this);
    }

    /**
     * Must be called once the views are bound; event needs a non-null place, since initUI reads
     * the place's name without a check.
     */
    public void init(Event event, boolean shouldExpand, AllPastEventsListener allPastEventsListener) {
        this.event = event;
        this.shouldExpand = shouldExpand;
        this.allPastEventsListener = allPastEventsListener;
        initUI();
    }

    private void initUI() {
        setEventImage();
        eventTitle.setText(event.getName());
        eventTime.setText(DateUtils.formatEventDatePeriod(event));
        eventLocation.setText(event.getPlace().getName());

        if (shouldExpand) {
            expand();
        }
    }

    private void setEventImage() {
        Image eventImageObject = event.getImage();

        // With no image object the picture is hidden; with an image whose URL is empty the view
        // stays visible and nothing is loaded.
        if (eventImageObject == null) {
            eventImage.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(eventImageObject.getValidUrl())) {
            Picasso.get()
                    .load(eventImageObject.getValidUrl())
                    .into(eventImage);
        }
    }

    @OnClick({R.id.title_container, R.id.view_all_past_events, R.id.event_details_container})
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; any other id is ignored.
        switch (view.getId()) {
            case R.id.event_details_container:
                EventDetailsActivity.openEventDetails(getContext(), event, false, true);
                break;
            case R.id.view_all_past_events:
                showAllPastEvents();
                break;
            case R.id.title_container:
                collapseOrExpand();
                break;
            default:
                break;
        }
    }

    private void collapseOrExpand() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    private void showAllPastEvents() {
        allPastEventsListener.onShowAllPastEventsClicked();
    }

    @Override
    public void expand() {
        // Repeated calls while already open do nothing. The flag is set before the 300 ms
        // animation starts, so isExpanded reports the target state during the animation, while the
        // arrow only turns up when it ends.
        if (!isExpanded()) {
            isExpanded = true;
            // The container is made visible first so it can be seen while it grows.
            containerLayout.setVisibility(VISIBLE);
            final Animation anim = new ExpandAnimation(containerLayout, containerLayout.getHeight());
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showUpArrow();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            containerLayout.startAnimation(anim);
        }
    }

    @Override
    protected void collapse() {
        if (isExpanded()) {
            // The container is hidden only in onAnimationEnd, after the shrink to height 0 has
            // played.
            isExpanded = false;
            final Animation anim = new ExpandAnimation(containerLayout, 0);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    containerLayout.setVisibility(View.GONE);
                    showDownArrow();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            containerLayout.startAnimation(anim);
        }
    }

    /**
     * The arrow's selected state marks the open panel; unselected marks it closed.
     */
    private void showUpArrow() {
        dropArrow.setSelected(true);
    }

    private void showDownArrow() {
        dropArrow.setSelected(false);
    }
}
