package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.AddCardActivity;
import com.valvilor.src.activities.CompleteTicketOrderActivity;
import com.valvilor.src.activities.CreateTicketOrderActivity;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.LoadEventDetailsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/** Shared steps of the ticket jobs: the ticket screen of an event, its rows, the card service's answer. */
final class TicketJobs {
	static final String CONCERT = "5ce000000000000000000001";
	static final String DINNER = "5ce000000000000000000002";
	static final String LECTURE = "5ce000000000000000000003";

	private TicketJobs() {
	}

	/**
	 * The ticket screen as attending a ticketed event opens it (the intent of
	 * CreateTicketOrderActivity.start with the event the details screen loaded), once its ticket
	 * types are shown.
	 */
	static CreateTicketOrderActivity ticketScreen(String eventId) {
		Event event = new LoadEventDetailsService(RuntimeEnvironment.getApplication()).load(eventId);
		assertEquals(eventId, event.getEventId());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTicketOrderActivity.class)
				.putExtra(CreateTicketOrderActivity.EXTRA_PARAM_EVENT, event);
		CreateTicketOrderActivity screen = Robolectric.buildActivity(CreateTicketOrderActivity.class, intent).setup().get();
		RecyclerView rows = screen.findViewById(R.id.ticket_type_row_item);
		SchoolJobs.until("the ticket types", () -> rows.getChildCount() > 0);
		return screen;
	}

	/** The row of the ticket type of that name. */
	static View typeRow(Activity screen, String name) {
		RecyclerView rows = screen.findViewById(R.id.ticket_type_row_item);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.ticket_name)).getText())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no ticket type " + name);
	}

	/** Taps + on that ticket type's row the given number of times. */
	static void add(Activity screen, String name, int times) {
		for (int i = 0; i < times; i++) {
			SchoolJobs.tap(typeRow(screen, name).findViewById(R.id.increment_view));
		}
	}

	/** The test's own call to the card service's stand-in: accept cards from now on, or decline them. */
	static void cardService(String answer) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) new URL("https://api.stripe.com/v1/stand-in/card-answer").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("answer=" + answer).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
		conn.disconnect();
	}

	/** Next on the ticket screen: the checkout screen it starts, once its reservation has come back. */
	static CompleteTicketOrderActivity checkout(CreateTicketOrderActivity screen) {
		SchoolJobs.tap(screen.findViewById(R.id.next_button));
		Intent started = SchoolJobs.nextStarted(screen);
		assertEquals(CompleteTicketOrderActivity.class.getName(), started.getComponent().getClassName());
		CompleteTicketOrderActivity checkout = Robolectric.buildActivity(CompleteTicketOrderActivity.class, started).setup().get();
		SchoolJobs.until("the reserved tickets", () -> checkout.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		return checkout;
	}

	/**
	 * Checkout with a card: the payment method dialog's credit card, then the card typed on the
	 * add card screen, whose result goes back to checkout as the system hands it back.
	 */
	static void payByCard(CompleteTicketOrderActivity checkout, String number) {
		SchoolJobs.tap(checkout.findViewById(R.id.checkout_button));
		AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Credit card", methods.getListView().getAdapter().getItem(0));
		SchoolJobs.seen(methods.getListView().getChildAt(0));
		Shadows.shadowOf(methods).clickOnItem(0);
		Intent request = SchoolJobs.nextStarted(checkout);
		assertEquals(AddCardActivity.class.getName(), request.getComponent().getClassName());
		AddCardActivity addCard = Robolectric.buildActivity(AddCardActivity.class, request).setup().get();
		((TextView) addCard.findViewById(R.id.add_card_number)).setText(number);
		((TextView) addCard.findViewById(R.id.add_card_expiry_month)).setText("12");
		((TextView) addCard.findViewById(R.id.add_card_expiry_year)).setText("30");
		((TextView) addCard.findViewById(R.id.add_card_cvc)).setText("123");
		SchoolJobs.tap(addCard.findViewById(R.id.add_card_done));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(addCard).getResultCode());
		Shadows.shadowOf(checkout).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(addCard).getResultIntent());
	}
}
