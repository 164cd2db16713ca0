/*
 * Collects a payment card either by typing or through a card.io scan, and returns it to the
 * caller. A scan goes out under REQUEST_CODE_SCAN_CARD, and onActivityResult passes the scanned
 * card to showCard, which only fills the fields. Nothing is returned until the user taps done.
 * onDoneClick then reads the four fields and normalises the number and year. It checks the card
 * with Stripe's Card in the order number, expiry, CVC, stopping at the first failure with an error
 * on that field.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.stripe.android.model.Card;

import java.util.Calendar;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Takes the card paying for a ticket order: typed in, or read with the camera through card.io
 * (which then fills the fields for review). The card is checked locally as Stripe would check it
 * and handed back with RESULT_OK as a card.io {@link CreditCard} under
 * {@link CardIOActivity#EXTRA_SCAN_RESULT}, the same result a card.io scan gives, to the request
 * code {@link #REQUEST_CODE_ADD_CARD}. The expiry year is returned with four digits.
 */
public class AddCardActivity extends HockeyActionBarActivity {

    /**
     * The checkout screen reads the card from this request code.
     */
    public static final int REQUEST_CODE_ADD_CARD = 112;

    /**
     * Distinct from REQUEST_CODE_ADD_CARD so onActivityResult here reacts only to card.io's own
     * result.
     */
    private static final int REQUEST_CODE_SCAN_CARD = 113;

    /**
     * onDoneClick reads only these fields, whether the user typed them or showCard filled them
     * from a scan.
     */
    private EditText numberView;
    private EditText expiryMonthView;
    private EditText expiryYearView;
    private EditText cvcView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddCardActivity.class);
        // startActivityForResult needs an Activity, which is why start does not take a plain
        // Context.
        activity.startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        setActionBar();

        numberView = (EditText) findViewById(R.id.add_card_number);
        expiryMonthView = (EditText) findViewById(R.id.add_card_expiry_month);
        expiryYearView = (EditText) findViewById(R.id.add_card_expiry_year);
        cvcView = (EditText) findViewById(R.id.add_card_cvc);
        TextView scanView = (TextView) findViewById(R.id.add_card_scan);
        Button doneButton = (Button) findViewById(R.id.add_card_done);

        SkinUtil.applyBackgroundTintTheme(doneButton, SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme(scanView, SkinUtil.PRIMARY);
        doneButton.setOnClickListener(view -> onDoneClick());
        // The scan link is offered only when card.io reports that the device can read cards with
        // its camera.
        if (CardIOActivity.canReadCardWithCamera()) {
            scanView.setVisibility(View.VISIBLE);
            scanView.setOnClickListener(view -> scanCard());
        } else {
            scanView.setVisibility(View.GONE);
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
            actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(view -> onBackPressed());
            ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(R.string.add_card_title);
        }
    }

    private void scanCard() {
        Intent intent = new Intent(this, CardIOActivity.class);
        // Expiry and CVV are asked of the scanner because the Stripe checks need them; manual
        // entry inside card.io is suppressed, since this screen has its own fields.
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        intent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        intent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, SkinUtil.getColor(SkinUtil.PRIMARY));
        startActivityForResult(intent, REQUEST_CODE_SCAN_CARD);
        AnalyticsHelper.getInstance().trackEvent("Scan Ticket Payment Card");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan brings no scan result, so the fields keep what the user typed.
        if (requestCode == REQUEST_CODE_SCAN_CARD && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanned = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (scanned != null) {
                showCard(scanned);
            }
        }
    }

    /**
     * Fills the fields with a scanned card so it can be checked before it is used.
     */
    private void showCard(CreditCard card) {
        // The formatted number contains spaces; onDoneClick strips all whitespace before
        // validating.
        numberView.setText(card.getFormattedCardNumber());
        // card.io leaves 0 for a part it did not read, so those fields are left as they were; a
        // month of 3 is shown as "03".
        if (card.expiryMonth > 0) {
            expiryMonthView.setText(String.format("%02d", card.expiryMonth));
        }
        if (card.expiryYear > 0) {
            // The year is shown as card.io gives it; toFourDigitYear turns a two-digit one into
            // four digits on done.
            expiryYearView.setText(String.valueOf(card.expiryYear));
        }
        if (!TextUtils.isEmpty(card.cvv)) {
            cvcView.setText(card.cvv);
        }
    }

    private void onDoneClick() {
        // For example, "4242 4242 4242 4242" becomes "4242424242424242".
        String number = numberView.getText().toString().replaceAll("\\s", "");
        // An empty or non-numeric month or year becomes 0, which the expiry check then rejects.
        int month = parseInt(expiryMonthView.getText().toString());
        int year = toFourDigitYear(parseInt(expiryYearView.getText().toString()));
        String cvc = cvcView.getText().toString().trim();

        Card card = new Card(number, month, year, cvc);
        if (!card.validateNumber()) {
            showError(numberView, R.string.add_card_invalid_number);
            return;
        }
        if (!card.validateExpiryDate()) {
            showError(expiryMonthView, R.string.add_card_invalid_expiry);
            return;
        }
        if (!card.validateCVC()) {
            showError(cvcView, R.string.add_card_invalid_cvc);
            return;
        }
        // The keyboard is hidden before finishing so it does not stay over the screen underneath.
        UIUtils.hideKeyboard(numberView);

        Intent data = new Intent();
        data.putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard(number, month, year, cvc, null, null));
        setResult(RESULT_OK, data);
        finish();
    }

    private void showError(EditText field, int messageRes) {
        field.setError(getString(messageRes));
        field.requestFocus();
    }

    /**
     * Surrounding spaces are trimmed; any other non-number, including an empty field, yields 0.
     */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "27" is read as 2027; four-digit years and 0 (nothing typed) are kept.
     */
    private static int toFourDigitYear(int year) {
        // The current year is cut to its century, so a two-digit year always lands in the current
        // century; years of 100 and over and negative ones pass unchanged to the expiry check.
        if (year > 0 && year < 100) {
            int century = Calendar.getInstance().get(Calendar.YEAR) / 100 * 100;
            return century + year;
        }
        return year;
    }
}
