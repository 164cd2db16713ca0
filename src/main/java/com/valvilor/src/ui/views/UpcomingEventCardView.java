/*
 * A card for one upcoming event. It inflates its layout into itself, fills in the picture, title,
 * label, location and date through setters, and forwards card and detail clicks to an optional
 * ClickListener. The text setters hide a view whose value is empty but keep its space by using
 * INVISIBLE. The picture setters cancel any pending Picasso load on the image view before starting
 * a new one, so an earlier load cannot land on a reused card.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.utils.StringEscapeUtils;
import com.squareup.picasso.Picasso;

/**
 * Card view showing an upcoming event.
 */
public class UpcomingEventCardView extends FrameLayout {

    @Bind(R.id.event_picture) ImageView pictureIv;
    @Bind(R.id.eventTitle) TextView titleTv;
    @Bind(R.id.eventSubTitle) TextView subTitle;
    @Bind(R.id.place) TextView addressTv;
    @Bind(R.id.date) TextView dateTv;

    private ClickListener clickListener;
    private Context context;

    public UpcomingEventCardView(Context context) {
        this(context, null);
        this.context = context;
    }

    public UpcomingEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public UpcomingEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Binding is skipped in the layout preview (edit mode), which leaves the view fields null
        // there.
        inflate(context, R.layout.item_module_up_campus_events, this);
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }


    @SuppressWarnings({"UnusedDeclaration"})
    @OnClick(R.id.card_view)
    void onCardClick() {
        // Clicks are dropped silently until a listener is set.
        if (clickListener != null) {
            clickListener.onCardClick();
        }
    }


    @SuppressWarnings({"UnusedDeclaration"})
    @OnClick(R.id.view_detail)
    void onViewDetailClick() {
        if (clickListener != null) {
            clickListener.onViewDetailClick();
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLabel(String label) {
        subTitle.setText(label);
        subTitle.setVisibility(TextUtils.isEmpty(label) ? INVISIBLE : VISIBLE);
    }

    public void setTitle(String title) {
        // Java escapes in the title are decoded first. Then each "<" becomes "&lt;", so
        // Html.fromHtml shows it as literal text while entities still render; e.g. "A < B &amp; C"
        // displays as "A < B & C".
        String unescapedText = StringEscapeUtils.unescapeJava(title);
        String encodedText = unescapedText.replace("<", "&lt;");
        titleTv.setText(Html.fromHtml(encodedText));
    }

    public void setLocation(String location) {
        addressTv.setText(location);
        addressTv.setVisibility(TextUtils.isEmpty(location) ? INVISIBLE : VISIBLE);
    }

    public void setDate(String date) {
        dateTv.setText(date);
        dateTv.setVisibility(TextUtils.isEmpty(date) ? INVISIBLE : VISIBLE);
    }

    public void setPicture(String url) {
        Picasso.get().cancelRequest(pictureIv);
        // Clearing the drawable first means an empty url leaves the picture blank instead of
        // keeping the previous image.
        pictureIv.setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(pictureIv);
        }
    }

    public void setPicture(Image image) {
        Picasso picasso = Picasso.get();
        picasso.cancelRequest(pictureIv);
        pictureIv.setImageDrawable(null);

        if (image != null) {
            // A null image or an empty url just leaves the view blank.
            String url = image.getValidUrl();
            if (!TextUtils.isEmpty(url)) {
                picasso.load(url).into(pictureIv);
            }
        }
    }

    public interface ClickListener {
        void onCardClick();
        void onUserIconClick(Subscriber subscriber);
        void onViewDetailClick();
        void onActionBtnClick();
    }
}
