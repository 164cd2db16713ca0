/*
 * Runs the last step of ticket checkout. On open it asks a ReserveOrderTask to reserve the tickets
 * from the intent, and the reserve callback fills the summary, starts the reservation countdown
 * and builds one registration row per ticket that needs answers or bearer info. Each row opens the
 * question screen, whose result is stored by ticket id in answers and bearerInfos and then
 * rechecked by validate to enable checkout. Checkout either asks for a card, turned into a Stripe
 * token, or goes straight to MakeOrderTask; a paid order opens the bought tickets screen, and its
 * OK result closes this one with OK.
 */
package com.valvilor.src.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.models.core.RegisteredTicket;
import com.valvilor.src.models.core.TicketMini;
import com.valvilor.src.models.core.TicketType;
import com.valvilor.src.services.asynctasks.MakeOrderTask;
import com.valvilor.src.services.asynctasks.ReserveOrderTask;
import com.valvilor.src.services.asynctasks.RollbackOrderTask;
import com.valvilor.src.ui.adapters.TicketRegisterationAdapter;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import io.card.payment.CreditCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that reserves the chosen tickets when opened and collects registration answers and bearer
 * info for each ticket. It then takes card payment if needed and places the order. Leaving through
 * either back control rolls the reservation back, and the screen closes only from the rollback
 * callbacks, or at once when no event was given.
 */
public class CompleteTicketOrderActivity extends HockeyActionBarActivity
        implements ReserveOrderTask.ReserveTicketOrderCallbacks, RollbackOrderTask.RollbackTicketOrderCallbacks,
        MakeOrderTask.MakeTicketOrderCallbacks, TicketRegisterationAdapter.TicketRegisterationListerner {

    public static final String TAG = CompleteTicketOrderActivity.class.getName();

    public static final String EXTRA_PARAM_TICKETS = "tickets";
    public static final String EXTRA_PARAM_EVENT = "event";
    public static final String EXTRA_PARAM_COUPON = "coupon";

    private static final int SECONDS_IN_MINUTE = 60;
    private static final int SECOND = 1000;


    @Bind(R.id.countdown)
    TextView mCountdownView;
    @Bind(R.id.countdown_label)
    TextView mCountdownLabel;

    @Bind(R.id.event_date)
    LinearLayout eventDateLayout;
    @Bind(R.id.month)
    TextView monthView;
    @Bind(R.id.date)
    TextView dateView;
    @Bind(R.id.event_name)
    TextView eventTitleView;


    @Bind(R.id.subtotal_view)
    TextView subTotalView;
    @Bind(R.id.quantity)
    TextView quantityView;
    @Bind(R.id.fee_view)
    TextView feeView;
    @Bind(R.id.coupon_view)
    TextView couponView;
    @Bind(R.id.total_view)
    TextView totalView;


    @Bind(R.id.root)
    View mRoot;

    @Bind(R.id.ticket_registeration_view)
    LinearLayout ticketRegisterationView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.checkout_button)
    Button mCheckoutButton;

    @Bind(R.id.promo_value_view)
    LinearLayout promoValueView;


    /**
     * Reserved order from ReserveOrderTask; null until onTicketOrderReserved, then read by the
     * price, countdown, registration and validation steps.
     */
    private Order mOrder;

    /**
     * Card token from Stripe; while it is null, checkout on an order that is not free sends the
     * user to the card screen.
     */
    private Token mToken;
    /**
     * Seconds left in the reservation, counted down once per second by myRunnable; validate
     * rejects the order once this drops below zero.
     */
    private int secondsLeft;


    /**
     * Ticket counts keyed by string, taken from the intent and passed unchanged to both the
     * reserve task and the make-order task.
     */
    private HashMap<String, Integer> tickets;
    private Event event;
    private String coupon;

    private TicketRegisterationAdapter adapter;
    /**
     * Answers per ticket id, filled from the question screen's result; validate checks only
     * whether an entry is present.
     */
    private HashMap<String, List<Answer>> answers = new HashMap<>();

    /**
     * Bearer info per ticket id, kept the same way as answers.
     */
    private HashMap<String, String[]> bearerInfos = new HashMap<>();

    private int rowsCount = 0;
    /**
     * One row per ticket that needs registration; adapter positions are used as indexes into this
     * list in onRegisterationClicked.
     */
    private List<RegisteredTicket> registeredTicketList = new ArrayList<>();
    /**
     * The progress dialog last created; showProgress replaces it only when it is not showing.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_ticket_order);
        ButterKnife.bind(this);
        setActionBar("Registration");

        // The cast assumes the caller put this extra as a HashMap of string to integer.
        tickets = (HashMap<String, Integer>) getIntent().getSerializableExtra(EXTRA_PARAM_TICKETS);
        event = getIntent().getParcelableExtra(EXTRA_PARAM_EVENT);
        coupon = getIntent().getStringExtra(EXTRA_PARAM_COUPON);


        adapter = new TicketRegisterationAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The content stays hidden until the reservation arrives and fillUI shows it.
        mRoot.setVisibility(View.GONE);

        // Without an event nothing is reserved, so the screen stays hidden and back closes it at
        // once.
        if (event != null) {
            new ReserveOrderTask(this, this, event.getEventId(), coupon, tickets).
                    execute();

        }
    }

    /**
     * Replaces the default title with a custom left-aligned view and looks up its back button and
     * title inside it; nothing is set when the activity has no support action bar.
     */
    private void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setIcon(R.drawable.empty);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);

            View customNav = actionBar.getCustomView();
            View backButton = customNav.findViewById(R.id.actionbar_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same as the system Back: with an event, the rollback callbacks call finish().
                    onBackPressed();
                }
            });

            TextView titleView = (TextView) customNav.findViewById(R.id.title);
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so with an event the screen closes only after the rollback task
        // reports success or failure.
        if (event == null) {
            finish();
            return;
        }
        new RollbackOrderTask(CompleteTicketOrderActivity.this, CompleteTicketOrderActivity.this, event.getEventId())
                .execute();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no pending tick runs after the screen is gone.
        myHandler.removeCallbacks(myRunnable);
        super.onDestroy();
    }

    @OnClick(R.id.checkout_button)
    public void onCheckClick(View view) {
        // A card is asked for only when no token exists yet and the total is not zero; a free
        // order, or one that already has a token, goes straight to placing the order, which
        // validates again before sending.
        if (mToken == null && mOrder.getTotalPrice() != 0.0) {
            showPaymentMethodsDialog();
        } else {
            showProgress();
            makeOrder();
        }
    }

    /**
     * Offers credit card as the only payment method, and tapping it opens AddCardActivity, whose
     * result comes back through onActivityResult with REQUEST_CODE_ADD_CARD. The close button is
     * tinted only after show(), since the dialog's buttons are available once it has been shown.
     */
    private void showPaymentMethodsDialog() {
        final String[] methods = {
                getString(R.string.activity_complete_order_payment_method_credit_card)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.activity_complete_order_dialog_title_payment_method)
                .setItems(methods, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AddCardActivity.start(CompleteTicketOrderActivity.this);
                    }
                })
                .setNegativeButton(R.string.activity_complete_order_dialog_button_close, null);

        final AlertDialog dialog = builder.create();

        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));

        AnalyticsHelper.getInstance().trackEvent("View Ticket Purchase Options");
    }

    /**
     * Does nothing while mOrder is null; otherwise it fills the title, date, countdown, prices and
     * registration rows before revealing the content.
     */
    private void fillUI() {
        if (mOrder != null) {
            String eventTitle = StringEscapeUtils.unescapeJava(event.getName());
            // The name is unescaped first and '<' escaped afterwards, so Html.fromHtml shows it
            // literally. For example, "a<b" becomes "a&lt;b" and displays as "a<b".
            eventTitle = eventTitle.replace("<", "&lt;");
            eventTitleView.setText(Html.fromHtml(eventTitle));

            setDayMonthView();


            setOrderCountDown();


            setTicketPriceView();

            setRegisteredTickets();


            mRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a row for each ticket of every type that asks registration questions or collects bearer
     * info, named by type and position. For example, a type named VIP with two tickets gives rows
     * VIP 1 and VIP 2, each carrying that ticket's id. Types with neither flag, or with no
     * tickets, get no row, and the registration section is made visible only when some row is
     * added.
     */
    private void setRegisteredTickets() {
        for (TicketType ticketType : mOrder.getTicketTypes()) {
            if (ticketType.hasRegistrationQuestions() || ticketType.isCollectTicketBearerInfo()) {
                if (ticketType.getTickets().size() > 0) {
                    ticketRegisterationView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < ticketType.getTickets().size(); i++) {
                        RegisteredTicket registeredTicket = new RegisteredTicket();
                        String name = ticketType.getName() + " " + (i + 1);
                        String id = ticketType.getTickets().get(i).id;
                        registeredTicket.setName(name);
                        registeredTicket.setId(id);
                        registeredTicket.setTicketType(ticketType);
                        registeredTicketList.add(registeredTicket);

                    }
                }
            }
        }

        // The whole list goes to the adapter once, after every type has been walked.
        adapter.addItems(registeredTicketList);
    }

    /**
     * Sums quantity, price and fee over types with a positive quantity. For example, two tickets
     * at 10 with a fee of 1.5 give quantity 2, subtotal 20 and fee 3; with an order total of 18,
     * the coupon row shows the difference of 5 as a deduction.
     */
    private void setTicketPriceView() {
        double subtotal = 0;
        double fee = 0;
        int quantity = 0;
        for (TicketType ticketType : mOrder.getTicketTypes()) {
            if (ticketType.getQuantity() > 0) {
                quantity += ticketType.getQuantity();
                subtotal += ticketType.getQuantity() * ticketType.getPrice();
                fee += ticketType.getQuantity() * ticketType.getFee();
            }
        }

        subTotalView.setText(getString(R.string.us_dollar_sign) + UIUtils.formatPrice(subtotal));
        feeView.setText(getString(R.string.us_dollar_sign) + UIUtils.formatPrice(fee));
        quantityView.setText(Integer.toString(quantity));

        // The totals are compared as formatted prices, so the promo row is hidden when they show
        // the same amount. The coupon text is set either way.
        if (UIUtils.formatPrice(subtotal + fee).equals(UIUtils.formatPrice(mOrder.getTotalPrice()))) {
            promoValueView.setVisibility(View.GONE);
        } else {
            promoValueView.setVisibility(View.VISIBLE);
        }
        couponView.setText("- " + getString(R.string.us_dollar_sign) + UIUtils.formatPrice(subtotal + fee - mOrder.getTotalPrice()));
        totalView.setText(getString(R.string.us_dollar_sign) + UIUtils.formatPrice(mOrder.getTotalPrice()));
    }

    /**
     * With a positive reservation period in minutes, the label states it and the timer starts from
     * the period times sixty, so 2 minutes gives 120 seconds. Otherwise both countdown views are
     * hidden and secondsLeft stays 0, so the timer never blocks validation.
     */
    private void setOrderCountDown() {
        if (mOrder.getReservationPeriod() > 0) {
            mCountdownLabel.setText(getString(
                    R.string.activity_complete_order_complete_registration_within) +
                    mOrder.getReservationPeriod() +
                    getString(R.string.activity_complete_order_complete_registration_within_minutes));
            secondsLeft = mOrder.getReservationPeriod() * SECONDS_IN_MINUTE;
            myHandler.post(myRunnable);
        } else {
            mCountdownView.setVisibility(View.GONE);
            mCountdownLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Class events take their times from the class data instead of the event itself. Only the
     * start date is shown, as a two-digit day and a short month name in the default locale.
     */
    private void setDayMonthView() {
        boolean isClassEvent = event.isClassEvent();
        Calendar startCalendar;
        Calendar endCalendar;
        if (!isClassEvent) {
            startCalendar = DateUtils.getFormatedCalenderTime(event.getStartTime());
            endCalendar = DateUtils.getFormatedCalenderTime(event.getEndTime());
        } else {
            startCalendar = DateUtils.getFormatedCalenderTime(event.getClassData().getStartTime());
            endCalendar = DateUtils.getFormatedCalenderTime(event.getClassData().getEndTime());
        }

        SimpleDateFormat dayWeekFormatter = new SimpleDateFormat("dd");
        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM");
        Date date = startCalendar.getTime();
        String day = dayWeekFormatter.format(date);
        String month = monthFormatter.format(date);
        dateView.setText(day);
        monthView.setText(month);
    }

    private Handler myHandler = new Handler();
    /**
     * Each tick decrements first and then draws, so a start of 120 shows 1:59 on the first,
     * immediate post. At 0 it shows 0:00 and schedules one more tick, which takes secondsLeft to
     * -1 and stops rescheduling; seconds below ten get a leading zero.
     */
    private Runnable myRunnable = new Runnable() {
        public void run() {
            secondsLeft--;
            if (secondsLeft >= 0) {
                int minutes = secondsLeft / SECONDS_IN_MINUTE;
                int seconds = secondsLeft - (minutes * SECONDS_IN_MINUTE);
                mCountdownView.setText(minutes + ":" + (seconds < 10 ? "0" + seconds : seconds));
                myHandler.postDelayed(this, SECOND);
            }
        }
    };

    /**
     * Sets separate disabled and skin tints on the button, then enables it exactly when validate
     * passes. It runs again after each stored question result and after the reservation arrives.
     */
    private void setCheckOutButton() {
        SkinUtil.applyDisabledBackgroundTintSkin(
                mCheckoutButton,
                getResources().getColor(R.color.chat_disabled_btn_color),
                SkinUtil.getColor(SkinUtil.PRIMARY));

        if (validate())
            mCheckoutButton.setEnabled(true);
        else
            mCheckoutButton.setEnabled(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // answers and bearer info entered for one ticket
        if (resultCode == RESULT_OK && requestCode == EventOrderQuestionsActivity.REQUEST_CODE_QUESTIONS && data != null) {
            ArrayList<Answer> answers = data.getParcelableArrayListExtra("answers");
            String[] bearerInfo = data.getStringArrayExtra("bearerInfo");
            String id = data.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {

                // Only the first row whose id matches the returned ticket id is marked done.
                for (int i = 0; i < registeredTicketList.size(); i++) {
                    if (registeredTicketList.get(i).getId().equals(id)) {
                        registeredTicketList.get(i).setChecked(true);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

                // A missing answers or bearerInfo extra leaves the earlier entry for this ticket
                // in place, while a present one replaces it.
                if (answers != null) {

                    if (this.answers.containsKey(id))
                        this.answers.remove(id);
                    this.answers.put(id, answers);


                }

                if (bearerInfo != null) {
                    if (bearerInfos.containsKey(id))
                        bearerInfos.remove(id);

                    bearerInfos.put(id, bearerInfo);

                }

                // Recomputes the checkout state, since this entry may complete the data that
                // validate needs.
                setCheckOutButton();

            }
        // scanned credit card
        } else if (requestCode == AddCardActivity.REQUEST_CODE_ADD_CARD &&
                resultCode == RESULT_OK) {
            // Progress is shown before the token is requested and hidden on a Stripe error; on
            // success the token is kept and the order placed, and the order callbacks hide the
            // progress later.
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                showProgress();
                CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

                Stripe stripe;
                try {
                    stripe = new Stripe(mOrder.getStripePublishableKey());

                    // Spaces are stripped from the scanned number before the card is built.
                    final Card card = new Card(scanResult.cardNumber.replaceAll(" ", ""),
                            scanResult.expiryMonth, scanResult.expiryYear, scanResult.cvv);

                    stripe.createToken(card, new TokenCallback() {
                        public void onSuccess(Token token) {
                            Logger.d(TAG, "Stripe token created!");
                            mToken = token;
                            makeOrder();
                        }

                        public void onError(Exception error) {
                            error.printStackTrace();
                            Logger.d(TAG, "Stripe token error!");
                            hideProgress();
                        }
                    });
                } catch (AuthenticationException authError) {
                    authError.printStackTrace();
                }

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        // back from the bought tickets screen
        } else if (requestCode == 124 && resultCode == RESULT_OK) {
            // Reached after a paid order opened the bought tickets screen with this same request
            // code; an OK result there closes this screen and reports OK to its caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A ticket of a type with questions needs an answers entry under its id, and a ticket of a
     * type that collects bearer info needs a bearerInfos entry. Either gap makes the order
     * invalid, and so does an expired timer. The break ends only the current type's loop, but
     * valid stays false once cleared.
     */
    private boolean validate() {
        boolean valid = true;
        for (TicketType ticketType : mOrder.getTicketTypes()) {
            if (ticketType.getTickets().size() > 0) {
                for (TicketMini ticketMini : ticketType.getTickets()) {

                    if (ticketType.hasRegistrationQuestions() && !answers.containsKey(ticketMini.id)) {
                        valid = false;
                        break;
                    }

                    if (ticketType.isCollectTicketBearerInfo() && !bearerInfos.containsKey(ticketMini.id)) {
                        valid = false;
                        break;
                    }
                }

            }
        }

        if (secondsLeft < 0) valid = false;

        return valid;
    }

    /**
     * Checks validate again, so no order is sent from here once data is missing or the timer has
     * run out; a failed check only hides the progress dialog. When no token exists, as for a free
     * order, the fixed string "1" is sent in the token's place.
     */
    private void makeOrder() {
        if (validate())
            new MakeOrderTask(CompleteTicketOrderActivity.this, this,
                    event.getEventId(),
                    coupon,
                    mToken != null ? mToken.getId() : "1",
                    tickets,
                    answers,
                    bearerInfos)
                    .execute();
        else
            hideProgress();
    }

    @Override
    public void onTicketOrderReserved(Order order) {
        // The order must be stored before fillUI and setCheckOutButton, since both read it.
        mOrder = order;

        fillUI();

        setCheckOutButton();
    }

    @Override
    public void onTicketOrderReserveFail(String errorMessage) {
        // Prefixing an empty string makes a null message show as the text null instead of failing.
        Toast.makeText(CompleteTicketOrderActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onTicketOrderRolledBack(Order order) {
        finish();
    }

    @Override
    public void onTicketOrderRollbackFail(String errorMessage) {
        Toast.makeText(CompleteTicketOrderActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    public void onTicketOrderMade(Order order) {
        hideProgress();
        // Only a paid status moves on to the bought tickets screen with request code 124; with any
        // other status this screen stays open once the progress is hidden.
        if (order.getStatus().equals("paid")) {
            Intent openBoughtTicketsActivity = new Intent(CompleteTicketOrderActivity.this, BoughtTicketsActivity.class);
            openBoughtTicketsActivity.putExtra("eventId", event.getEventId());
            startActivityForResult(openBoughtTicketsActivity, 124);
        }
    }

    @Override
    public void onTicketOrderMakeFail(String errorMessage) {
        hideProgress();
        // An empty or null message falls back to a fixed text.
        Toast.makeText(CompleteTicketOrderActivity.this,
                TextUtils.isEmpty(errorMessage) ? "Failed to place order" : errorMessage,
                Toast.LENGTH_SHORT).show();
    }

    private void showProgress() {
        // A new non-cancelable dialog is made only when none is showing, so the checkout and card
        // paths, which both call this, never stack two dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new SkinableProgressDialog(this);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void hideProgress() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onRegisterationClicked(int position, String id) {


        // Earlier entries stored for this ticket id, if any, go to the question screen together
        // with the row's type flags, type id and name. The position indexes registeredTicketList,
        // the list given to the adapter. The ArrayList cast holds because stored answers come from
        // getParcelableArrayListExtra.
        List<Answer> prevAnswers = null;
        String[] prevBearerInfo = null;
        if (answers.containsKey(id)) {
            prevAnswers = answers.get(id);
        }

        if (bearerInfos.containsKey(id)) {
            prevBearerInfo = bearerInfos.get(id);
        }


        EventOrderQuestionsActivity.start(
                this,
                event,
                registeredTicketList.get(position).getTicketType().isCollectTicketBearerInfo(),
                registeredTicketList.get(position).getTicketType().hasRegistrationQuestions(),
                id,
                registeredTicketList.get(position).getTicketType().getId(),
                registeredTicketList.get(position).
                        getName(), (ArrayList<Answer>) prevAnswers, prevBearerInfo);

    }

}
