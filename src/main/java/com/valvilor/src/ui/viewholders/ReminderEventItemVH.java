/*
 * Shows one Event as a reminder list row: the title, struck through when the event is done, the
 * start time, the edit button, the mark-done toggle and an attend icon for track agendas. A
 * constructor binds the views, and bind(Event) must then run before any click. The click handlers
 * pass the stored event, with the adapter position for two of them, to the
 * ReminderEventItemListener. Because the holder is recycled, bind sets or clears every visual
 * state instead of assuming defaults.
 */
package com.valvilor.src.ui.viewholders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.ui.views.skinable.SkinableImageView;
import com.valvilor.src.utils.ISO8601;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReminderEventItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.event_time)
    TextView eventTimeView;
    @Bind(R.id.bottom_panel)
    View bottomPanel;
    @Bind(R.id.mark_done_btn)
    Button markDoneBtn;
    @Bind(R.id.edit_btn)
    Button editButton;
    @Bind(R.id.bottom_divider)
    View bottomDivider;
    @Bind(R.id.attend_iv)
    SkinableImageView attendIv;

    private Event event;

    private final ReminderEventItemListener reminderEventItemListener;
    /**
     * Each holder has its own formatter; 14:05 formats as "2:05 PM".
     */
    private SimpleDateFormat hoursFormatter = new SimpleDateFormat("h:mm a", Locale.US);

    /**
     * These text colours are read from the skin once, in the constructor, so a skin change after
     * that does not reach an existing holder.
     */
    private final int markDoneBtnTextColor;
    private final int markUnDoneBtnTextColor;
    private final int bottomPanelBtnHeight;
    /**
     * Only the four-argument constructor sets this; otherwise it stays false and the attend icon
     * is hidden.
     */
    private boolean fromTrackAgenda;
    private Context mContext;
    private final String MANDATORY = "mandatory";

    public ReminderEventItemVH(View itemView, Context context, ReminderEventItemListener reminderEventItemListener) {
        super(itemView);
        this.reminderEventItemListener = reminderEventItemListener;

        markDoneBtnTextColor = SkinUtil.getColor(SkinUtil.SECONDARY);
        markUnDoneBtnTextColor = SkinUtil.getColor(SkinUtil.TERTIARY);
        bottomPanelBtnHeight = context.getResources().getDimensionPixelSize(R.dimen.item_bottom_btn_height);
        mContext = context;

        itemView.setOnClickListener(this);
        // Views are bound last, so the bound fields are null while the rest of the constructor
        // runs.
        ButterKnife.bind(this, itemView);
    }


    public ReminderEventItemVH(View itemView, Context context, ReminderEventItemListener reminderEventItemListener,
                               boolean fromTrackAgenda) {
        super(itemView);
        this.reminderEventItemListener = reminderEventItemListener;

        markDoneBtnTextColor = SkinUtil.getColor(SkinUtil.SECONDARY);
        markUnDoneBtnTextColor = SkinUtil.getColor(SkinUtil.TERTIARY);
        this.fromTrackAgenda = fromTrackAgenda;
        bottomPanelBtnHeight = context.getResources().getDimensionPixelSize(R.dimen.item_bottom_btn_height);
        mContext = context;

        itemView.setOnClickListener(this);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Event event) {

        this.event = event;

        String startTime = "";
        Calendar startTimeCalendar = null;

        // If the start time fails to parse, the calendar stays null and the time text is empty,
        // even for an all-day event.
        try {
            startTimeCalendar = ISO8601.toCalendar(event.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (startTimeCalendar != null) {
            if (event.isAllDay()) {
                startTime = "All Day";
            } else {
                startTime = hoursFormatter.format(startTimeCalendar.getTime());
            }
        }

        String eventName = event.getName();
        // The name is unescaped first. Then "<" becomes "&lt;", so Html.fromHtml shows it
        // literally instead of reading it as a tag; "a<b" still renders as "a<b".
        eventName = StringEscapeUtils.unescapeJava(eventName);
        eventName = eventName.replace("<", "&lt;");
        title.setText(Html.fromHtml(eventName));
        // Visibility is set on both branches because a recycled row may still carry the previous
        // event's state.
        if (event.isCanEdit()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        eventTimeView.setText(startTime);

        // The strike-through bit is OR-ed in or masked out, so any other paint flags on the title
        // are kept.
        if (event.isDone()) {
            markDoneBtn.setText(R.string.mark_not_done);
            markDoneBtn.setTextColor(markUnDoneBtnTextColor);
            title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            markDoneBtn.setText(R.string.mark_done);
            markDoneBtn.setTextColor(markDoneBtnTextColor);
            title.setPaintFlags(title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        updateAttendingView();

    }

    private void updateAttendingView() {
        // Status "y" or "m" counts as attending, in any letter case; a null status does not.
        boolean attending = event.getAttendingStatus() != null && (event.getAttendingStatus().equalsIgnoreCase("y") ||
                event.getAttendingStatus().equalsIgnoreCase("m"));

        if (fromTrackAgenda) {
            attendIv.setVisibility(View.VISIBLE);
            // Matching "mandatory" is case-sensitive, and a mandatory track wins over the
            // attending status.
            boolean mandatory = event.getTrack() != null && MANDATORY.equals(event.getTrack().getVisibility());
            // The icon is re-enabled on each bind because the mandatory branch disables it and the
            // holder may be reused.
            attendIv.setEnabled(true);
            if (mandatory) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.checkbox_chat_selected);
                // mutate() gives this drawable its own state, so the tint does not spill onto
                // other users of the same resource.
                DrawableCompat.setTintList(drawable.mutate(), ColorStateList.valueOf(mContext.getResources().getColor(R.color.checkbox_unselected_color)));
                attendIv.setImageDrawable(drawable);
                attendIv.setEnabled(false);
            } else if (attending) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.checkbox_chat_selected);
                DrawableCompat.setTintList(drawable.mutate(), ColorStateList.valueOf(SkinUtil.getColor(SkinUtil.PRIMARY)));
                attendIv.setImageDrawable(drawable);
            } else {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_add_agenda);
                DrawableCompat.setTintList(drawable.mutate(), ColorStateList.valueOf(SkinUtil.getColor(SkinUtil.PRIMARY)));
                attendIv.setImageDrawable(drawable);
            }
        } else {
            attendIv.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
    }

    @OnClick(R.id.mark_done_btn)
    void onMarkDoneClick() {
        // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the adapter has pending
        // changes.
        reminderEventItemListener.onMarkDoneClick(event, getAdapterPosition());
    }

    @OnClick(R.id.edit_btn)
    void onEditeClick() {
        reminderEventItemListener.onEditClick(event);
    }

    @OnClick(R.id.attend_iv)
    void onAttendClick() {
        reminderEventItemListener.onAttend(event, getAdapterPosition());
    }


    public interface ReminderEventItemListener {
        void onMarkDoneClick(Event event, int position);

        void onEditClick(Event event);

        void onAttend(Event event, int position);
    }

    /**
     * Gives empty bodies for all three animation callbacks.
     */
    private static class AnimationAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * Moves a view's top margin from a start value to an end value as the animation runs.
     */
    private class ExpandAnimation extends Animation {
        private final View view;
        private final int startTopMargin;
        private final int deltaTopMargin;

        public ExpandAnimation(View view, int startTopMargin, int endTopMargin) {
            this.view = view;
            this.startTopMargin = startTopMargin;
            this.deltaTopMargin = endTopMargin - startTopMargin;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The cast needs the view to sit inside a RelativeLayout. For example, with start 0
            // and end 100, an interpolated time of 0.5 gives a 50px margin.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.topMargin = (int) (startTopMargin + (deltaTopMargin * interpolatedTime));
            view.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
