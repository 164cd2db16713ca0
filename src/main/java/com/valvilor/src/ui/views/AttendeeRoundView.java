/*
 * A compact attendee strip showing up to two subscriber photos, with a "+N" counter for the rest.
 * The constructors inflate the attendee_panel layout into this view and bind its children.
 * setFaceIcons fills the face slots with Picasso and records how many photos actually load.
 * setAllFacesCount uses that record, so it must be called after setFaceIcons to show the right
 * remainder.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Subscriber;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AttendeeRoundView extends LinearLayout {

    /**
     * This must not exceed the length of faceViewArray, which has two bound slots.
     */
    private static final int MAX_FACES = 2;
    @Bind(R.id.more_faces_tv)
    TextView moreTv;
    @Bind(R.id.face_view_background)
    ImageView faceViewBg;

    @Bind(R.id.more_faces1_tv)
    TextView moreSingleFaceTv;
    @Bind(R.id.face_view1_background)
    ImageView faceSingleViewBg;

    @Bind({R.id.face_view1,R.id.face_view2})
    ImageView[] faceViewArray;

    private int displayedUserCount = 0;
    private AttendeeRoundViewListener clickListener;
    private Context context;


    public AttendeeRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    /**
     * The shorter constructors chain to the three-argument one, so init runs exactly once.
     */
    public AttendeeRoundView(Context context) {
        this(context, null);
        this.context = context;
    }

    public AttendeeRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.attendee_panel, this);
        // In a layout editor preview nothing is bound and the fields stay null.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }


    public void setClickListener(AttendeeRoundViewListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * A null list is treated as empty, which hides both face slots.
     */
    public void setFaceIcons(List<Subscriber> subscribers) {
        Picasso picasso = Picasso.get();
        if (subscribers == null) {
            subscribers = new ArrayList<>();
        }
        displayedUserCount = 0;
        int subscribersCount = subscribers.size();
        for (int i = 0; i < MAX_FACES; i++) {
            // Cancelling the pending request and clearing the image keeps an earlier load from
            // landing in a reused slot.
            picasso.cancelRequest(faceViewArray[i]);
            faceViewArray[i].setImageDrawable(null);
            if (subscribersCount > i) {
                faceViewArray[i].setVisibility(VISIBLE);
                final Subscriber subscriber = subscribers.get(i);
                Image attendeePhoto = subscribers.get(i).getImage();
                // A subscriber without an image, or with one without a URL, keeps a visible but
                // empty slot and is not counted.
                // With 3 subscribers and the first lacking a photo, displayedUserCount is 1, and
                // setAllFacesCount(3) then shows "+2" in the single-face counter.
                if (attendeePhoto != null && !attendeePhoto.getValidUrl().isEmpty()) {
                    displayedUserCount++;
                    picasso.load(attendeePhoto.getValidUrl()).
                            centerCrop().fit().into(faceViewArray[i]);

                }
            } else {
                faceViewArray[i].setVisibility(GONE);
            }
        }


    }


    public void setAllFacesCount(int count) {
        // With count 5 and two photos shown, moreFaces is 3 and "+3" appears in the two-face
        // counter.
        int moreFaces = count - displayedUserCount;
        if (moreFaces > 0) {
            // Fewer than two shown photos use the single-face counter and hide the other one, so
            // at most one counter is visible.
            if (displayedUserCount < 2) {
                moreSingleFaceTv.setText("+" + moreFaces);
                moreSingleFaceTv.setVisibility(VISIBLE);
                faceSingleViewBg.setVisibility(VISIBLE);
                moreTv.setText("");
                moreTv.setVisibility(GONE);
                faceViewBg.setVisibility(GONE);
            } else {
                moreTv.setText("+" + moreFaces);
                moreTv.setVisibility(VISIBLE);
                faceViewBg.setVisibility(VISIBLE);
                moreSingleFaceTv.setText("");
                moreSingleFaceTv.setVisibility(GONE);
                faceSingleViewBg.setVisibility(GONE);
            }

        } else {
            // When no one is left over, both counters are emptied and hidden.
            moreTv.setText("");
            moreTv.setVisibility(GONE);
            faceViewBg.setVisibility(GONE);
            moreSingleFaceTv.setText("");
            moreSingleFaceTv.setVisibility(GONE);
            faceSingleViewBg.setVisibility(GONE);
        }

    }


    public interface AttendeeRoundViewListener {
        void onUserIconClick(Subscriber subscriber);
    }

}
