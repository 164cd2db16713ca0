/*
 * Shows one bought ticket from an Event and a Ticket passed in as arguments. onCreate reads them,
 * onCreateView inflates and binds the views, and onViewCreated fills the event part and the ticket
 * part separately, so either can be missing. The event header is one of two layouts, with or
 * without a picture. The QR code is either loaded by Picasso or drawn by QrCodeTask, which hands
 * its bitmap back through onQrCodeReady. onDestroyView cancels the task and the image requests
 * before ButterKnife unbinds the views that those callbacks would touch.
 */
package com.valvilor.src.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.Ticket;
import com.valvilor.src.ui.views.EventTimePanel;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;
import com.google.zxing.WriterException;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One bought ticket of an event, as a card: the event header (with the event picture when there is
 * one), its time and place, then the ticket type, the price paid, the guest it is for (the bearer,
 * else the buyer), its QR code for the door and its number. A revoked ticket is shown faded with
 * its number struck through. View event opens the event.
 */
public class BoughtTicketFragment extends Fragment {

    /**
     * Keys shared by newInstance, which stores the two parcelables, and onCreate, which reads them
     * back; both sides must use the same key.
     */
    private static final String ARG_EVENT = "arg_event";
    private static final String ARG_TICKET = "arg_ticket";

    /**
     * Alpha for the QR image of a revoked ticket; fillTicket sets 1f for any other ticket.
     */
    private static final float REVOKED_ALPHA = 0.3f;

    @Bind(R.id.event_date)
    LinearLayout eventDateLayout;
    @Bind(R.id.month)
    TextView monthView;
    @Bind(R.id.date)
    TextView dateView;
    @Bind(R.id.event_name)
    TextView eventTitleView;
    @Bind(R.id.event_date_view)
    EventTimePanel eventDatePanel;
    @Bind(R.id.event_location_panel)
    View eventLocationPanel;
    @Bind(R.id.event_location_text_view)
    TextView eventLocationTextView;
    @Bind(R.id.guest_name)
    TextView mGuestName;
    @Bind(R.id.guest_email)
    TextView mGuestEmail;
    @Bind(R.id.ticket_price_value)
    TextView mTicketPrice;
    @Bind(R.id.ticket_qr)
    ImageView mTicketQr;
    @Bind(R.id.ticket_id)
    TextView mTicketId;
    @Bind(R.id.view_event)
    TextView viewEvent;
    @Bind(R.id.month_pic)
    TextView monthViewPic;
    @Bind(R.id.date_pic)
    TextView dateViewPic;
    @Bind(R.id.event_name_pic)
    TextView eventTitleViewPic;
    @Bind(R.id.event_image)
    ImageView mEventImage;
    @Bind(R.id.event_view_pic)
    View eventPictureView;
    @Bind(R.id.date_name_view)
    View eventDateNameView;
    @Bind(R.id.ticket_type_value)
    TextView ticketName;

    /**
     * Stays null when the arguments lack it; onViewCreated then skips the matching part of the
     * card.
     */
    private Event event;
    private Ticket ticket;
    /**
     * Set while a drawn QR code is pending, and cleared by onQrCodeReady or onDestroyView.
     */
    private QrCodeTask qrCodeTask;

    public static BoughtTicketFragment newInstance(Event event, Ticket ticket) {
        BoughtTicketFragment fragment = new BoughtTicketFragment();
        // Values go into the arguments bundle rather than fields, so they are still there when the
        // system recreates the fragment.
        Bundle args = new Bundle();
        args.putParcelable(ARG_EVENT, event);
        args.putParcelable(ARG_TICKET, ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            event = args.getParcelable(ARG_EVENT);
            ticket = args.getParcelable(ARG_TICKET);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bought_ticket, container, false);
        // Fills the @Bind fields; ButterKnife.unbind in onDestroyView nulls them again, which is
        // why onQrCodeReady checks mTicketQr for null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinUtil.applyTextColorTheme(viewEvent, SkinUtil.PRIMARY);
        if (event != null) {
            fillEvent();
        }
        if (ticket != null) {
            fillTicket();
        }
    }

    private void fillEvent() {
        String title = getEventTitle();
        String imageUrl = event.getImage() != null ? event.getImage().getValidUrl() : null;
        // A picture needs both a non-default image and a non-empty URL. An event whose image is
        // flagged as default gets the date-and-name header even when it has a URL.
        boolean hasPicture = !event.isDefaultImage() && !TextUtils.isEmpty(imageUrl);
        // Exactly one of the two headers is visible.
        eventPictureView.setVisibility(hasPicture ? View.VISIBLE : View.GONE);
        eventDateNameView.setVisibility(hasPicture ? View.GONE : View.VISIBLE);

        Calendar start = getStartCalendar();
        // Formats in the default locale: "MMM" gives the short month name and "dd" a two-digit
        // day, so the 5th shows as "05". Both are empty strings when there is no start time.
        String month = start != null ? new SimpleDateFormat("MMM").format(start.getTime()) : "";
        String day = start != null ? new SimpleDateFormat("dd").format(start.getTime()) : "";
        if (hasPicture) {
            monthViewPic.setText(month);
            dateViewPic.setText(day);
            eventTitleViewPic.setText(title);
            // A cancelled event's title is struck through; strikeThrough also clears the flag when
            // the event is not cancelled.
            strikeThrough(eventTitleViewPic, event.isCancelled());
            // fit() waits until the image view is measured and then sizes the picture to it;
            // centerCrop fills the view and trims the overflow.
            Picasso.get().load(imageUrl).fit().centerCrop().into(mEventImage);
        } else {
            monthView.setText(month);
            dateView.setText(day);
            // Only the plain header hides its date block when there is no start; the picture
            // header keeps its empty month and day texts.
            eventDateLayout.setVisibility(start != null ? View.VISIBLE : View.GONE);
            eventTitleView.setText(title);
            strikeThrough(eventTitleView, event.isCancelled());
        }
        // The panel reads class events' times from their class data.
        if (start != null && (!event.isClassEvent() || event.getClassData() != null)) {
            eventDatePanel.setUIValues(event);
            eventDatePanel.setVisibility(View.VISIBLE);
        } else {
            eventDatePanel.setVisibility(View.GONE);
        }
        setEventPlace();
    }

    /**
     * The name unescaped, with '<' kept literal so that only entities are decoded.
     */
    private String getEventTitle() {
        if (TextUtils.isEmpty(event.getName())) {
            return "";
        }
        // Example: "Tom &amp; Jerry <3" becomes "Tom & Jerry <3". The entity is decoded, while
        // "<3" turns into "&lt;3" and fromHtml reads it back as "<3" instead of treating it as a
        // tag.
        String name = StringEscapeUtils.unescapeJava(event.getName()).replace("<", "&lt;");
        return Html.fromHtml(name).toString();
    }

    /**
     * Class events take their times from the class data. Null when the event has no start time.
     */
    private Calendar getStartCalendar() {
        // A class event without class data falls back to the event's own start time.
        String startTime = event.isClassEvent() && event.getClassData() != null
                ? event.getClassData().getStartTime() : event.getStartTime();
        if (TextUtils.isEmpty(startTime)) {
            return null;
        }
        return DateUtils.getFormatedCalenderTime(startTime);
    }

    /**
     * "Hall A, 101" when the place has a room; the panel is hidden without a place name.
     */
    private void setEventPlace() {
        Place place = event.getPlace();
        String placeName = place != null ? place.getName() : null;
        if (TextUtils.isEmpty(placeName)) {
            eventLocationPanel.setVisibility(View.GONE);
            return;
        }
        // place cannot be null here, because a non-empty placeName is only possible when place was
        // present.
        if (!TextUtils.isEmpty(place.getRoomName())) {
            placeName = placeName + ", " + place.getRoomName();
        }
        eventLocationTextView.setText(placeName);
        eventLocationPanel.setVisibility(View.VISIBLE);
    }

    private void fillTicket() {
        ticketName.setText(ticket.getTicketType());
        // A price of zero or less shows the free label. Any positive price is the dollar sign
        // followed by UIUtils.formatPrice of the sold price.
        mTicketPrice.setText(ticket.getSoldPrice() > 0
                ? getString(R.string.us_dollar_sign) + UIUtils.formatPrice(ticket.getSoldPrice())
                : getString(R.string.bought_ticket_free));

        // If either the bearer's name or the bearer's email is set, both values come from the
        // bearer. With only a bearer email, the name row is hidden and the buyer's name is not
        // used.
        boolean hasBearer = !TextUtils.isEmpty(ticket.getBearerFullName()) || !TextUtils.isEmpty(ticket.getBearerEmail());
        String guestName = hasBearer ? ticket.getBearerFullName() : ticket.getBuyerFullName();
        String guestEmail = hasBearer ? ticket.getBearerEmail() : ticket.getBuyerEmail();
        mGuestName.setText(guestName);
        mGuestName.setVisibility(TextUtils.isEmpty(guestName) ? View.GONE : View.VISIBLE);
        mGuestEmail.setText(guestEmail);
        mGuestEmail.setVisibility(TextUtils.isEmpty(guestEmail) ? View.GONE : View.VISIBLE);

        // Falls back to the ticket id when there is no ticket number; this value also fills the
        // revoked text.
        String number = !TextUtils.isEmpty(ticket.getTicketNumber()) ? ticket.getTicketNumber() : ticket.getId();
        if (ticket.isRevoked()) {
            mTicketId.setText(getString(R.string.bought_ticket_revoked, number));
        } else {
            mTicketId.setText(number);
        }
        // The flag is set or cleared on every fill, so the struck state always matches isRevoked.
        strikeThrough(mTicketId, ticket.isRevoked());
        mTicketQr.setAlpha(ticket.isRevoked() ? REVOKED_ALPHA : 1f);
        showQrCode(ticket.getQrCode());
    }

    /**
     * A QR code given as an image address is loaded; any other value is the code's content and
     * is drawn here, off the main thread.
     */
    private void showQrCode(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            mTicketQr.setVisibility(View.GONE);
            return;
        }
        mTicketQr.setVisibility(View.VISIBLE);
        if (qrCode.startsWith("http://") || qrCode.startsWith("https://")) {
            Picasso.get().load(qrCode).into(mTicketQr);
        } else {
            // Kept in the field so onDestroyView can cancel it.
            qrCodeTask = new QrCodeTask(this);
            qrCodeTask.execute(qrCode);
        }
    }

    /**
     * Runs on the main thread from onPostExecute. mTicketQr is null once the views are unbound,
     * and a null bitmap means encoding failed, so the image is hidden.
     */
    void onQrCodeReady(Bitmap bitmap) {
        qrCodeTask = null;
        if (mTicketQr == null) {
            return;
        }
        if (bitmap != null) {
            mTicketQr.setImageBitmap(bitmap);
        } else {
            mTicketQr.setVisibility(View.GONE);
        }
    }

    private static void strikeThrough(TextView view, boolean struck) {
        if (struck) {
            // OR sets only the strike bit and AND with its complement clears only that bit; all
            // other paint flags are kept.
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * The buttons in both header layouts share this handler.
     */
    @OnClick({R.id.view_event, R.id.view_event_pic})
    void onViewEventClicked() {
        if (event == null || TextUtils.isEmpty(event.getEventId()) || getContext() == null) {
            return;
        }
        EventDetailsActivity.start(getContext(), event.getEventId());
        // "Ticket ID" is sent as null when the fragment has no ticket.
        AnalyticsHelper.getInstance().trackEvent("View Event From Ticket", new Properties()
                .putValue("Event ID", event.getEventId())
                .putValue("Ticket ID", ticket != null ? ticket.getId() : null));
    }

    @Override
    public void onDestroyView() {
        if (qrCodeTask != null) {
            // With AsyncTask, a task cancelled before it finishes gets onCancelled rather than
            // onPostExecute, so the fragment is not called back.
            qrCodeTask.cancel(true);
            qrCodeTask = null;
        }
        // Both image requests are cancelled while the views are still bound, so Picasso does not
        // write into views after the unbind below.
        if (mEventImage != null) {
            Picasso.get().cancelRequest(mEventImage);
            Picasso.get().cancelRequest(mTicketQr);
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Draws a QR code off the main thread; the fragment is held weakly and gets null when zxing
     * cannot encode the content.
     */
    private static class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Weak so that a pending task does not keep a destroyed fragment in memory.
         */
        private final WeakReference<BoughtTicketFragment> fragmentRef;

        QrCodeTask(BoughtTicketFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Bitmap doInBackground(String... contents) {
            try {
                // Only the first argument is encoded; showQrCode always passes exactly one.
                return BitmapUtils.encodeAsBitmapQR(contents[0]);
            } catch (WriterException | IllegalArgumentException e) {
                // An encoding failure becomes a null bitmap, which onQrCodeReady turns into a
                // hidden QR image.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            BoughtTicketFragment fragment = fragmentRef.get();
            // A fragment that was collected or detached is skipped; onQrCodeReady still checks
            // whether the view is unbound.
            if (fragment != null && fragment.isAdded()) {
                fragment.onQrCodeReady(bitmap);
            }
        }
    }
}
