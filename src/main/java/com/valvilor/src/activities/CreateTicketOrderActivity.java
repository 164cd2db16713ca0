/*
 * Lets the user pick ticket quantities for one event, shows the running subtotal, fee and total,
 * applies promo codes and hands the selection to CompleteTicketOrderActivity. start passes the
 * Event through the intent, and onCreate reads it, fills the header and runs GetOrderInfoTask,
 * whose callback stores mOrder and loads its ticket types into TicketTypeAdapter. The adapter's
 * increment and decrement callbacks keep selectedTickets in step with each type's counter and
 * recompute prices locally. While couponCode is set they also rerun ApplyCouponTask, whose
 * callback replaces mOrder with the server's priced order. mOrder is set only by those two
 * callbacks, so the price methods depend on order info having arrived.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.TicketType;
import com.valvilor.src.services.asynctasks.ApplyCouponTask;
import com.valvilor.src.services.asynctasks.GetOrderInfoTask;
import com.valvilor.src.ui.adapters.TicketTypeAdapter;
import com.valvilor.src.ui.fragments.dialogs.PromoCodeDialog;
import com.valvilor.src.ui.views.EventTimePanel;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CreateTicketOrderActivity extends HockeyActionBarActivity implements View.OnClickListener, ApplyCouponTask.OnApplyCouponCallback, GetOrderInfoTask.TicketOrderInfoCallbacks, TicketTypeAdapter.TicketTypeClickListner, PromoCodeDialog.DialogListener {
    /**
     * Intent extra key under which start stores the Event and onCreate reads it back.
     */
    public static final String EXTRA_PARAM_EVENT = "event";
    private static final int MAX_TICKETS_TO_BY_DEFAULT = 10;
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
    @Bind(R.id.seat_maps)
    View mSeatMaps;
    @Bind(R.id.contact_organizer)
    View mContactOrganizer;
    /**
     * Event being ordered. onCreate finishes the activity when the intent carries none, so later
     * methods use it without a null check.
     */
    private Event mEvent;
    @Bind(R.id.root)
    LinearLayout mRootView;
    /**
     * Order from the server whose ticket types drive the list and the prices. It is set by
     * onTicketOrderInfoReceived and replaced by onCouponApplied.
     */
    private Order mOrder;
    private GetOrderInfoTask getOrderInfoTask;
    @Bind(R.id.ticket_type_row_item)
    RecyclerView ticketTypeRowLayout;
    @Bind(R.id.subtotal_view)
    TextView subTotal;
    @Bind(R.id.fee_view)
    TextView ticketFee;
    @Bind(R.id.total_view)
    TextView totolPrice;
    /**
     * Running sums, recomputed from zero by setValue on each counter change.
     */
    private double ticketPrice = 0;
    private double feePrice = 0;
    private double total = 0;
    private TicketTypeAdapter adapter;
    /**
     * Maps a ticket type id to its chosen count. The increment and decrement handlers keep only
     * nonzero counts, so an empty map means nothing is selected.
     */
    private HashMap<String, Integer> selectedTickets = new HashMap<>();
    @Bind(R.id.coupon_applied_view)
    RelativeLayout applidCouponView;
    @Bind(R.id.coupon_code)
    TextView appliedCouponCode;
    @Bind(R.id.remove_coupon)
    TextView removeCoupon;
    private LayoutInflater layoutInflater;
    @Bind(R.id.ticket_type_layout)
    LinearLayout ticketTypeView;
    /**
     * Promo code currently in use, set when the dialog submits one. Null or empty means prices
     * come from the local sums without a coupon.
     */
    private String couponCode;
    @Bind(R.id.promo_code_view)
    TextView promoCodeView;
    private TextView nextTv;

    public static void start(Context context, Event event) {
        Intent intent = new Intent(context, CreateTicketOrderActivity.class);
        intent.putExtra(EXTRA_PARAM_EVENT, event);
        context.startActivity(intent);
    }

    /**
     * Views must be bound before the adapter is attached to the RecyclerView, and the event must
     * be checked before anything reads it. With no event the activity finishes without fetching
     * order info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        ButterKnife.bind(this);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        adapter = new TicketTypeAdapter(this, this);
        ticketTypeRowLayout.setAdapter(adapter);
        ticketTypeRowLayout.setLayoutManager(new LinearLayoutManager(this));

        setActionBar();
        mEvent = getIntent().getParcelableExtra(EXTRA_PARAM_EVENT);
        if (mEvent == null) {
            finish();
        } else {
            fillUI();
            getOrderInfoTask = new GetOrderInfoTask(this, this, mEvent.getEventId());
            getOrderInfoTask.execute();
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setIcon(R.drawable.empty);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);

            // The custom action bar layout has its own back button, which closes the screen
            // because the home-as-up button is disabled above.
            actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(value -> finish());
            ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(R.string.activity_create_ticket_order_title);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs from onCreate and again when order info arrives. Each run resets the three price labels
     * to zero and re-applies visibility for seat maps, organizer contact and location.
     */
    private void fillUI() {
        setDayMonthView();
        fillEventTime();
        if (mEvent.getSeatMaps() != null && mEvent.getSeatMaps().size() > 0) {
            mSeatMaps.setVisibility(View.VISIBLE);
        } else {
            mSeatMaps.setVisibility(View.GONE);
        }
        subTotal.setText(getString(R.string.us_dollar_sign) + UIUtils.formatPrice(0D));
        ticketFee.setText(getString(R.string.us_dollar_sign) + UIUtils.formatPrice(0D));
        totolPrice.setText(getString(R.string.us_dollar_sign) + UIUtils.formatPrice(0D));
        setEventPlace();

        mSeatMaps.setOnClickListener(this);
        // The contact option gets a click handler only when the event has an organizer email;
        // otherwise it is hidden.
        if (!TextUtils.isEmpty(mEvent.getOrganizerEmail())) {
            mContactOrganizer.setOnClickListener(this);
        } else {
            mContactOrganizer.setVisibility(View.GONE);
        }

        mRootView.setVisibility(View.VISIBLE);
        // The name is unescaped from Java escape sequences, then each < is turned into &lt; so
        // Html.fromHtml shows it as a character rather than reading it as a tag. For example, A<B
        // becomes A&lt;B and displays as A<B.
        String eventTitle = StringEscapeUtils.unescapeJava(mEvent.getName()).replace("<", "&lt;");
        eventTitleView.setText(Html.fromHtml(eventTitle));
    }

    /**
     * Class events take their times from the class data instead of the event itself. Only the
     * start time is shown, as a two-digit day (dd) and a short month name (MMM) in the default
     * locale.
     */
    private void setDayMonthView() {
        Calendar startCalendar;
        Calendar endCalendar;
        boolean isClassEvent = mEvent.isClassEvent();
        if (!isClassEvent) {
            startCalendar = DateUtils.getFormatedCalenderTime(mEvent.getStartTime());
            endCalendar = DateUtils.getFormatedCalenderTime(mEvent.getEndTime());
        } else {
            startCalendar = DateUtils.getFormatedCalenderTime(mEvent.getClassData().getStartTime());
            endCalendar = DateUtils.getFormatedCalenderTime(mEvent.getClassData().getEndTime());
        }

        SimpleDateFormat dayWeekFormatter = new SimpleDateFormat("dd");
        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM");

        Date startTime = startCalendar.getTime();
        String date = dayWeekFormatter.format(startTime);
        String month = monthFormatter.format(startTime);
        dateView.setText(date);
        monthView.setText(month);

    }

    /**
     * Shows the place name, with the room appended after a comma when present, so Hall and 2B give
     * "Hall, 2B". With no place or an empty name the whole panel is hidden, even if a room is set.
     */
    private void setEventPlace() {
        Place place = mEvent.getPlace();
        if (place == null) {
            eventLocationPanel.setVisibility(View.GONE);
        } else {
            String placeName = place.getName();
            String placeRoomNumber = place.getRoomName();
            if (!TextUtils.isEmpty(placeName)) {
                if (!TextUtils.isEmpty(placeRoomNumber)) {
                    placeName = placeName + ", " + placeRoomNumber;
                }
                eventLocationTextView.setText(placeName);
            } else {
                eventLocationPanel.setVisibility(View.GONE);
            }
        }
    }

    private void fillEventTime() {
        eventDatePanel.setUIValues(mEvent);
    }

    /**
     * Reveals the ticket list only when the order has at least one ticket type; an empty order
     * leaves it hidden.
     */
    private void addTicketType() {
        if (mOrder.getTicketTypes().size() > 0) {
            ticketTypeRowLayout.setVisibility(View.VISIBLE);
            ticketTypeView.setVisibility(View.VISIBLE);
            adapter.addItems(mOrder.getTicketTypes());
        }
    }


    /**
     * Only the seat maps and contact organizer views are registered with this listener, both in
     * fillUI.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seat_maps:
                clickSeatMaps();
                break;
            case R.id.contact_organizer:
                ContactEventOrganizerActivity.start(this, mEvent);
                break;

        }
    }

    @OnClick({R.id.remove_coupon, R.id.promo_code_view})
    void onPromoCodeClicked(View view) {
        switch (view.getId()) {
            case R.id.remove_coupon:
                removeCoupon();
                break;
            case R.id.promo_code_view:
                // A promo code can be entered only once at least one ticket is selected, because
                // ApplyCouponTask is sent the current selection.
                if (selectedTickets.keySet().size() > 0) {
                    applyCoupon();
                } else {
                    Toast.makeText(this, getString(R.string.promo_code_warning_message), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Drops the coupon and recomputes the total locally as the sum, over the selected types, of
     * count × (price + fee). For 2 tickets at price 10 and fee 1.5 that gives 20 + 3 = 23. Only
     * the total label is rewritten here.
     */
    private void removeCoupon() {
        couponCode = null;
        double fees = 0;
        double subtotal = 0;
        applidCouponView.setVisibility(View.GONE);
        promoCodeView.setText(getString(R.string.have_a_promo_code));
        for (TicketType ticketType : mOrder.getTicketTypes()) {
            if (ticketType.getCounter() > 0) {
                fees = fees + (ticketType.getCounter() * ticketType.getFee());

                subtotal = subtotal + (ticketType.getCounter() * ticketType.getPrice());
            }
        }

        totolPrice.setText(getString(R.string.us_dollar_sign) + UIUtils.formatPrice(fees + subtotal));
    }

    /**
     * Passes the event, the id-to-count map and the coupon code, which may be null, to the
     * checkout screen. Request code 124 is the value onActivityResult matches.
     */
    @OnClick(R.id.next_button)
    void onNextClicked() {
        if (selectedTickets.keySet().size() > 0) {
            Intent openCreateTicketOrderActivity = new Intent(this, CompleteTicketOrderActivity.class);

            openCreateTicketOrderActivity.putExtra("event", mEvent);
            openCreateTicketOrderActivity.putExtra("tickets", selectedTickets);
            openCreateTicketOrderActivity.putExtra("coupon", couponCode);

            startActivityForResult(openCreateTicketOrderActivity, 124);
        } else {
            Toast.makeText(this, R.string.activity_create_order_please_select_tickets, Toast.LENGTH_SHORT).show();
        }
    }

    private void applyCoupon() {
        PromoCodeDialog dialog = PromoCodeDialog.createDialog();
        dialog.show(getSupportFragmentManager(), PromoCodeDialog.class.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A completed checkout passes success back to this screen's caller and closes it.
        if (resultCode == RESULT_OK) {
            // Only request 124, the checkout started by onNextClicked, is handled.
            switch (requestCode) {
                case 124:
                    setResult(RESULT_OK);

                    finish();
                    break;
            }
        }
    }


    private void clickSeatMaps() {
        InteriorMapsActivity.start(this, mEvent.getSeatMaps(), getString(R.string.activity_title_seat_maps));
    }

    /**
     * Searches mOrder's ticket types in order by id and returns null when none matches.
     */
    private TicketType getTicket(String id) {
        TicketType ticketType = null;
        for (TicketType type : mOrder.getTicketTypes()) {
            if (type.getId().equals(id)) {
                ticketType = type;
                break;
            }
        }
        return ticketType;
    }

    /**
     * Adopts the server's order and copies each type's returned quantity into its counter, so the
     * list shows what was priced. The total label takes the server's total, while the subtotal and
     * fee labels keep the local sums.
     */
    @Override
    public void onCouponApplied(Order order) {
        this.mOrder = order;
        for (TicketType ticketType : mOrder.getTicketTypes()) {
            ticketType.setCounter(ticketType.getQuantity());
        }
        adapter.updateTicketItem(mOrder.getTicketTypes());
        applidCouponView.setVisibility(View.VISIBLE);
        appliedCouponCode.setText(mOrder.getCouponCode());
        promoCodeView.setText(getString(R.string.add_another_promo_code_message));
        totolPrice.setText(getString(R.string.us_dollar_sign)+UIUtils.formatPrice(mOrder.getTotalPrice()));
    }

    /**
     * Reverts to pricing without a coupon before showing the message. The empty-string prefix
     * turns a null message into the text "null".
     */
    @Override
    public void onCouponFailed(String errorMessage) {
        removeCoupon();
        Toast.makeText(this, "" + errorMessage, Toast.LENGTH_SHORT).show();

    }

    /**
     * Stores the order, refreshes the header and loads the ticket types into the adapter. fillUI
     * also resets the price labels to zero.
     */
    @Override
    public void onTicketOrderInfoReceived(Order order) {
        mOrder = order;
        fillUI();
        addTicketType();
    }

    /**
     * Without order info there are no ticket types to choose, so the screen closes after the
     * message.
     */
    @Override
    public void onTicketOrderInfoFail(String errorMessage) {
        Toast.makeText(this, "" + errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Reads the counter the adapter passes in. Removing and then re-adding leaves the map holding
     * that count when it is nonzero and no entry when it is zero. With a coupon in use, the
     * selection is re-sent to ApplyCouponTask, while setValue updates the labels at once and the
     * task's callback overwrites the total on success. If the last ticket was removed, the coupon
     * is dropped instead.
     */
    @Override
    public void onIncrementClick(TicketType ticketType, int position) {
        if (selectedTickets.containsKey(ticketType.getId()) || ticketType.getCounter() == 0) {
            selectedTickets.remove(ticketType.getId());
        }
        if (ticketType.getCounter() != 0) {
            selectedTickets.put(ticketType.getId(), ticketType.getCounter());
        }
        if (!TextUtils.isEmpty(couponCode) && selectedTickets.size() > 0) {
            ApplyCouponTask applyCouponTask = new ApplyCouponTask(this, this, mEvent.getEventId(), couponCode, selectedTickets);
            applyCouponTask.execute();
        }
        setValue();
        if (!TextUtils.isEmpty(couponCode) && selectedTickets.size() == 0) {
            couponCode = null;
            applidCouponView.setVisibility(View.GONE);
            promoCodeView.setText(getString(R.string.have_a_promo_code));
        }
    }

    /**
     * Sums count × price and count × fee over every ticket type. For type A with 2 at 15 and fee
     * 1, and type B with 1 at 5 and fee 0.5, the subtotal is 35, the fees 2.5 and the total 37.5.
     */
    private void setValue() {
        ticketPrice = 0;
        feePrice = 0;
        total = 0;

        for (TicketType ticketType : mOrder.getTicketTypes()) {
            ticketPrice = ticketPrice + (ticketType.getCounter() * ticketType.getPrice());
            feePrice = feePrice + (ticketType.getCounter() * ticketType.getFee());
        }
        total = feePrice + ticketPrice;
        subTotal.setText(getString(R.string.us_dollar_sign) + UIUtils.formatPrice(ticketPrice));
        ticketFee.setText(getString(R.string.us_dollar_sign)+UIUtils.formatPrice(feePrice));
        totolPrice.setText(getString(R.string.us_dollar_sign)+UIUtils.formatPrice(total));
    }

    /**
     * Applies the same bookkeeping as onIncrementClick to the lowered counter.
     */
    @Override
    public void onDecrementClick(TicketType ticketType, int position) {
        if (selectedTickets.containsKey(ticketType.getId()) || ticketType.getCounter() == 0) {
            selectedTickets.remove(ticketType.getId());
        }
        if (ticketType.getCounter() != 0) {
            selectedTickets.put(ticketType.getId(), ticketType.getCounter());
        }
        if (!TextUtils.isEmpty(couponCode) && selectedTickets.size() > 0) {
            ApplyCouponTask applyCouponTask = new ApplyCouponTask(this, this, mEvent.getEventId(), couponCode, selectedTickets);
            applyCouponTask.execute();
        }
        setValue();
        if (!TextUtils.isEmpty(couponCode) && selectedTickets.size() == 0) {
            couponCode = null;
            applidCouponView.setVisibility(View.GONE);
            promoCodeView.setText(getString(R.string.have_a_promo_code));
        }
    }

    /**
     * Opens the selected ticket type's description on its own screen.
     */
    @Override
    public void onTicketInfoCliked(TicketType ticketType, int position) {
        TicketDescriptionActivity.start(this, ticketType.getDescription());
    }

    /**
     * Called by PromoCodeDialog. The code is stored before the request, so a later counter change
     * resends it, and a failure clears it again through removeCoupon.
     */
    @Override
    public void onApplyPromoCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            this.couponCode = code;
            ApplyCouponTask applyCouponTask = new ApplyCouponTask(this, this, mEvent.getEventId(), code, selectedTickets);
            applyCouponTask.execute();
        } else {
            Toast.makeText(this, "Please enter coupon", Toast.LENGTH_SHORT).show();
        }

    }
}
