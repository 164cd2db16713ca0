/*
 * A card showing an event icon, a title, up to three subscriber face images and a "+N" count for
 * the rest. Views come from view_event_card and are bound by ButterKnife except in edit mode.
 * Callers fill the card through the setters, and a tap on a face with a photo reports that
 * Subscriber through ClickListener.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventCardView extends FrameLayout {
    public interface ClickListener {
        void onCardClick();
        void onUserIconClick(Subscriber user);
        void onActionBtnClick();
    }

    private static final int MAX_FACES = 3;
    private ClickListener clickListener;
    private Context context;

    @Bind(R.id.icon_iv)
    ImageView iconIv;
    @Bind(R.id.more_faces_tv)
    TextView moreFacesTv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.face_view_background)
    ImageView faceViewBg;
    @Bind({R.id.face_view1, R.id.face_view2, R.id.face_view3})
    ImageView[] faceViewArray;

    public EventCardView(Context context) {
        this(context, null);
        this.context = context;
    }

    public EventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public EventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_event_card, this);

        // In edit mode, as in a layout preview, binding is skipped, so the bound fields stay null
        // there.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    public void setClickListener(ClickListener callback) {
        this.clickListener = callback;
    }

    public void setPicture(String url) {
        // A null or empty url leaves whatever image iconIv already shows.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url)
                    .resizeDimen(R.dimen.guide_round_icon_size, R.dimen.guide_round_icon_size)
                    .centerCrop()
                    .into(iconIv);
        }
    }

    public void setTitle(String title) {
        // Makes the title view visible, even when title is empty.
        titleTv.setVisibility(VISIBLE);
        titleTv.setText(title);
    }

    public void setFaceIcons(List<Subscriber> list) {
        Picasso picasso = Picasso.get();
        // Null is treated as empty, so all three slots are hidden.
        if (list == null) {
            list = new ArrayList<>();
        }
        int faceCount = list.size();
        for (int i = 0; i < MAX_FACES; i++) {
            // Each slot's pending load is cancelled and its image cleared first, so a reused card
            // does not keep a face from an earlier call.
            picasso.cancelRequest(faceViewArray[i]);
            faceViewArray[i].setImageDrawable(null);
            // Slot i shows the subscriber at index i; entries past MAX_FACES are not shown and are
            // only counted through setAllFacesCount. E.g., five subscribers fill all three slots.
            if (faceCount > i) {
                faceViewArray[i].setVisibility(View.VISIBLE);
                final Subscriber attendee = list.get(i);
                final Image attendeePhoto = list.get(i).getImage();
                // A subscriber without an image keeps a visible but blank slot, and any earlier
                // tap handler is cleared here.
                if (attendeePhoto != null && !TextUtils.isEmpty(attendeePhoto.getValidUrl())) {
                    picasso.load(attendeePhoto.getValidUrl())
                            .centerCrop()
                            .fit()
                            .into(faceViewArray[i]);

                    Runnable run = () -> {
                        if (clickListener != null) {
                            clickListener.onUserIconClick(attendee);
                        }
                    };
                    // The view returned by addClickEffect replaces the slot in the array, so later
                    // calls act on it.
                    faceViewArray[i] = (ImageView) UIUtils.addClickEffect(faceViewArray[i], run);
                } else {
                    faceViewArray[i].setOnTouchListener(null);
                }
            } else {
                faceViewArray[i].setVisibility(View.GONE);
            }
        }
    }

    public void setAllFacesCount(int allFacesCount) {
        // Subtracts the shown slots: a total of 5 gives "+2", while 3 or fewer hides both the
        // count text and its background.
        allFacesCount -= MAX_FACES;
        if (allFacesCount > 0) {
            moreFacesTv.setText("+" + allFacesCount);
            moreFacesTv.setVisibility(VISIBLE);
            faceViewBg.setVisibility(VISIBLE);
        } else {
            moreFacesTv.setText("");
            moreFacesTv.setVisibility(GONE);
            faceViewBg.setVisibility(GONE);
        }
    }

}
