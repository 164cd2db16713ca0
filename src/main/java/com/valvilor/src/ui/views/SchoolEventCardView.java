/*
 * A card showing one school event: a picture, a title with an optional verified icon, a label, a
 * place, a date, an action button, and up to two attendee faces with a "+N" count for the rest.
 * The constructors inflate the layout and bind the views; callers then fill the card through the
 * setters, and the label, place and date setters hide their view when given empty text. Taps on
 * the card and on the action button are forwarded to the ClickListener set with setClickListener.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SchoolEventCardView extends FrameLayout {
    /**
     * Number of face slots; faceViewArray must hold at least this many views, since setFaceIcons
     * indexes it up to MAX_FACES - 1.
     */
    private static final int MAX_FACES = 2;

    @Bind(R.id.event_picture)
    ImageView pictureIv;
    @Bind(R.id.eventTitle)
    TextView titleTv;
    @Bind(R.id.eventSubTitle)
    TextView subTitle;
    @Bind(R.id.place)
    TextView addressTv;
    @Bind(R.id.date)
    TextView dateTv;
    @Bind(R.id.action_btn)
    Button actionBtn;
    @Bind(R.id.more_faces_tv)
    TextView moreFacesTv;
    @Bind(R.id.face_view_background)
    ImageView faceViewBackground;
    @Bind({R.id.face_view1, R.id.face_view2})
    ImageView[] faceViewArray;
    private ClickListener clickListener;
    /**
     * Kept for the resource lookup in setActionBtnbackground.
     */
    private Context context;

    public SchoolEventCardView(Context context) {
        this(context, null);
        this.context=context;
    }

    public SchoolEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    /**
     * Both shorter constructors chain to this one, so init runs once per instance.
     */
    public SchoolEventCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_school_event_card, this);
        // In the layout editor preview the views are inflated but not bound, so the button tint is
        // skipped and the fields stay null.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            SkinUtil.applyActivateableBackgroundTintSkin(actionBtn, SkinUtil.getColor(SkinUtil.PRIMARY),
                    Color.WHITE);
        }
    }

    /**
     * Clicks that come before setClickListener, or after it is given null, are ignored.
     */
    @OnClick(R.id.action_btn)
    void onActionBtnClick() {
        if (clickListener != null) {
            clickListener.onActionBtnClick();
        }
    }

    @OnClick(R.id.card_view)
    void onCardClick() {
        if (clickListener != null) {
            clickListener.onCardClick();
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLabel(String label) {
        subTitle.setText(label);
        subTitle.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        // An empty or null title leaves the previous title in place, unlike the label, place and
        // date setters, which blank and hide their view.
        if (!TextUtils.isEmpty(title)) {
            // Escape sequences are unescaped first. Then "<" is escaped so fromHtml shows it
            // literally, for example "a<b" becomes "a&lt;b" and displays as "a<b". Entities such
            // as &amp; are still decoded.
            title = StringEscapeUtils.unescapeJava(title).replace("<", "&lt;");
            titleTv.setText(Html.fromHtml(title));
        }
    }

    public void setLocation(String address) {
        addressTv.setText(address);
        addressTv.setVisibility(TextUtils.isEmpty(address) ? GONE : VISIBLE);
    }

    public void setDate(String date) {
        dateTv.setText(date);
        dateTv.setVisibility(TextUtils.isEmpty(date) ? GONE : VISIBLE);
    }

    public void setActionBtnText(String text) {
        actionBtn.setText(text);
    }

    public void highlightActionBtn(boolean shouldHighlight) {
        actionBtn.setActivated(shouldHighlight);
    }

    /**
     * Text color follows attendance: the primary color when not attending, white when attending.
     * Both colors passed to the background tint are the primary color.
     */
    public void setActionBtnbackground(boolean isAttending){
        if (!isAttending) {
            actionBtn.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        } else {
            actionBtn.setTextColor(context.getResources().getColor(R.color.white));
        }
        SkinUtil.applyActivateableBackgroundTintSkin(actionBtn, SkinUtil.getColor(SkinUtil.PRIMARY),
                SkinUtil.getColor(SkinUtil.PRIMARY));
    }

    public void highlightTitle(boolean shouldHighlight) {
        // A resource id of 0 means no drawable, so the left icon is removed when shouldHighlight
        // is false.
        int verifiedIcon = shouldHighlight ? R.drawable.icon_verified : 0;
        titleTv.setCompoundDrawablesWithIntrinsicBounds(verifiedIcon, 0, 0, 0);
    }

    public void setPicture(String url) {
        // A pending load is cancelled and the old image cleared first, so a reused card neither
        // shows the previous picture nor receives a late result from an earlier URL.
        Picasso.get().cancelRequest(pictureIv);
        pictureIv.setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {
            Picasso.get()
                    .load(url)
                    .into(pictureIv);
        }
    }

    /**
     * Works like the String version, but a null image or an empty URL leaves the picture blank,
     * and the load is resized to fit the view and center-cropped.
     */
    public void setPicture(Image image) {
        Picasso picasso = Picasso.get();
        picasso.cancelRequest(pictureIv);
        pictureIv.setImageDrawable(null);
        if (image != null) {
            String url = image.getValidUrl();
            if (!TextUtils.isEmpty(url))
                picasso.load(url)
                        .fit()
                        .centerCrop()
                        .into(pictureIv);
        }
    }

    public void setFaceIcons(List<Subscriber> attendees) {
        Picasso picasso = Picasso.get();
        int attendeesCount;
        // A null list is treated as empty, which hides every face slot.
        attendees = attendees == null ? new ArrayList<Subscriber>() : attendees;
        attendeesCount = attendees.size();
        for (int i = 0; i < MAX_FACES; i++) {
            picasso.cancelRequest(faceViewArray[i]);
            faceViewArray[i].setImageDrawable(null);
            // Example: with one attendee, slot 0 is shown and slot 1 is hidden; an attendee
            // without a usable photo URL still gets a visible but empty slot.
            if (attendeesCount > i) {
                faceViewArray[i].setVisibility(VISIBLE);
                Subscriber attendee = attendees.get(i);
                Image attendeePhoto = attendees.get(i).getImage();
                if (attendeePhoto != null && !TextUtils.isEmpty(attendeePhoto.getValidUrl())) {
                    picasso.load(attendeePhoto.getValidUrl())
                            .centerCrop()
                            .fit()
                            .into(faceViewArray[i]);
                }
            } else {
                faceViewArray[i].setVisibility(GONE);
            }
        }
    }

    public void setAllFacesCount(int allFacesCount) {
        // Counts the attendees beyond the shown faces: 5 give extra = 3 and the text "+3"; 2 or
        // fewer give extra <= 0, and the badge and its background are hidden.
        int extra = allFacesCount - MAX_FACES;
        if (extra > 0) {
            moreFacesTv.setText("+" + extra);
            moreFacesTv.setVisibility(VISIBLE);
            faceViewBackground.setVisibility(VISIBLE);
        } else {
            moreFacesTv.setText("");
            moreFacesTv.setVisibility(GONE);
            faceViewBackground.setVisibility(GONE);
        }
    }

    /**
     * Receives the card's click events; onCardClick and onActionBtnClick are called from the
     * matching handlers above.
     */
    public interface ClickListener {
        void onCardClick();

        void onActionBtnClick();

        void onUserIconClick(Subscriber attendee);
    }
}
