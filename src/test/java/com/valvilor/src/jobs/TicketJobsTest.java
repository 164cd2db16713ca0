/*
 * Drives the app's ticket screens under Robolectric, from an event's ticket types through checkout
 * to my tickets, with TicketJobs and SchoolJobs doing the taps and the polling waits. Each test
 * signs in first and opens its first screen from an intent. Where one screen starts another, the
 * test takes the started intent with nextStarted, builds the next activity from it, and hands
 * results back with receiveResult. register and returnRegistration share the static registering
 * field, so each registration screen must be returned before the next is opened. The card service
 * is set to accept only inside the buying test, which sets it back to decline in its finally.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvilor.src.BackendProcess;
import com.valvilor.src.R;
import com.valvilor.src.activities.BoughtTicketsActivity;
import com.valvilor.src.activities.CompleteTicketOrderActivity;
import com.valvilor.src.activities.ContactEventOrganizerActivity;
import com.valvilor.src.activities.CreateTicketOrderActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.EventOrderQuestionsActivity;
import com.valvilor.src.activities.InteriorMapsActivity;
import com.valvilor.src.activities.MyTicketsActivity;
import com.valvilor.src.activities.PastTicketActivity;
import com.valvilor.src.activities.TicketDescriptionActivity;
import com.valvilor.src.ui.fragments.dialogs.PromoCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Pick tickets and apply a promo code, buy a ticket, see my tickets. (card.io's classes
 * carry no stack map frames, which a JVM, unlike Android, requires; Robolectric's instrumentation
 * writes them.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.card.payment")
public class TicketJobsTest {

	/** The event's ticket types with prices and limits; counts give the total; a promo code lowers it. */
	@Test
	public void ticketTypesShowWithPricesAndLimitsAndAPromoCodeLowersTheTotal() throws Exception {
		SchoolJobs.signedInEarlier();
		CreateTicketOrderActivity screen = TicketJobs.ticketScreen(TicketJobs.CONCERT);
		assertEquals("Winter concert", SchoolJobs.text(screen, R.id.event_name));
		assertEquals("$10.00", rowText(screen, "General admission", R.id.ticket_price));
		assertEquals("$25.00", rowText(screen, "VIP", R.id.ticket_price));
		// The sold-out marker must be visible on this row; the test makes no other check on that
		// ticket type.
		assertEquals(View.VISIBLE, TicketJobs.typeRow(screen, "Student standing").findViewById(R.id.sold_out).getVisibility());

		// at most 6 general tickets an order: the sixth turns + off
		TicketJobs.add(screen, "General admission", 6);
		// After six taps the + of this row is disabled, so a seventh tap could not raise the
		// count. The count view pads to two digits, so 6 reads "06".
		assertFalse(TicketJobs.typeRow(screen, "General admission").findViewById(R.id.increment_view).isEnabled());
		assertEquals("06", rowText(screen, "General admission", R.id.ticket_count_view));
		// Four taps on minus bring general admission from 6 down to 2.
		for (int i = 0; i < 4; i++) {
			SchoolJobs.tap(TicketJobs.typeRow(screen, "General admission").findViewById(R.id.decrement_view));
		}
		TicketJobs.add(screen, "VIP", 1);
		// Subtotal is 2 × $10.00 + 1 × $25.00 = $45.00; adding the $4.00 fee gives the $49.00
		// total.
		assertEquals("$45.00", SchoolJobs.text(screen, R.id.subtotal_view));
		assertEquals("$4.00", SchoolJobs.text(screen, R.id.fee_view));
		assertEquals("$49.00", SchoolJobs.text(screen, R.id.total_view));

		// The code is typed in lower case, and the applied code then shows in upper case in
		// coupon_code.
		applyPromoCode(screen, "winter20");
		// The server answers asynchronously, so the test polls until the applied-coupon view
		// appears. The fee is not discounted: $45.00 − $9.00 = $36.00, plus $4.00, gives $40.00.
		SchoolJobs.until("the promo code", () -> screen.findViewById(R.id.coupon_applied_view).getVisibility() == View.VISIBLE);
		assertEquals("WINTER20", SchoolJobs.text(screen, R.id.coupon_code));
		assertEquals("$40.00", SchoolJobs.text(screen, R.id.total_view)); // 20% off the $45.00 of tickets
	}

	/** An unknown or expired promo code is refused with the app's message and the total stays. */
	@Test
	public void anUnknownPromoCodeIsRefused() throws Exception {
		SchoolJobs.signedInEarlier();
		CreateTicketOrderActivity screen = TicketJobs.ticketScreen(TicketJobs.DINNER);
		TicketJobs.add(screen, "Dinner seat", 2);
		// The total before the code is applied, kept so it can be compared after the refusal.
		assertEquals("$86.00", SchoolJobs.text(screen, R.id.total_view));
		applyPromoCode(screen, "WINTER20"); // the concert's code
		// The refusal comes only as a toast, so the test polls until the latest toast shows the
		// message. Nothing appears in the applied-coupon view.
		SchoolJobs.until("the refusal", () -> "This promo code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, screen.findViewById(R.id.coupon_applied_view).getVisibility());
		assertEquals("$86.00", SchoolJobs.text(screen, R.id.total_view));
	}

	/** The seat maps, the organizer and a ticket type's description open from the ticket screen. */
	@Test
	public void seatMapsOrganizerAndTicketDescriptionOpen() throws Exception {
		SchoolJobs.signedInEarlier();
		CreateTicketOrderActivity screen = TicketJobs.ticketScreen(TicketJobs.CONCERT);
		SchoolJobs.tap(screen.findViewById(R.id.seat_maps));
		Intent maps = SchoolJobs.nextStarted(screen);
		assertEquals(InteriorMapsActivity.class.getName(), maps.getComponent().getClassName());
		// The seat-maps intent carries its links as a parcelable list under the "links" key, two
		// for this event.
		assertEquals(2, maps.getParcelableArrayListExtra("links").size());
		// Building the activity through setup runs its whole start-up; isFinishing being false
		// shows it accepted the intent and did not close itself.
		assertFalse(Robolectric.buildActivity(InteriorMapsActivity.class, maps).setup().get().isFinishing());

		SchoolJobs.tap(screen.findViewById(R.id.contact_organizer));
		Intent contact = SchoolJobs.nextStarted(screen);
		assertEquals(ContactEventOrganizerActivity.class.getName(), contact.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(ContactEventOrganizerActivity.class, contact).setup().get().isFinishing());

		// The info button of the VIP row opens that ticket type's description.
		SchoolJobs.tap(TicketJobs.typeRow(screen, "VIP").findViewById(R.id.ticket_info));
		Intent description = SchoolJobs.nextStarted(screen);
		assertEquals(TicketDescriptionActivity.class.getName(), description.getComponent().getClassName());
		TicketDescriptionActivity shown = Robolectric.buildActivity(TicketDescriptionActivity.class, description).setup().get();
		assertTrue(SchoolJobs.text(shown, R.id.ticket_description).contains("Balcony seat"));
	}

	/**
	 * The tickets are reserved, each is registered (the required answer, the VIP guest),
	 * the card service (set to accept by this test) makes a token and the order is made: the bought
	 * tickets screen shows them.
	 */
	@Test
	public void buyingTicketsWithAnAcceptedCardMakesTheOrder() throws Exception {
		SchoolJobs.signedInEarlier();
		CreateTicketOrderActivity screen = TicketJobs.ticketScreen(TicketJobs.CONCERT);
		TicketJobs.add(screen, "General admission", 1);
		TicketJobs.add(screen, "VIP", 1);
		CompleteTicketOrderActivity checkout = TicketJobs.checkout(screen);
		// One $10.00 and one $25.00 ticket make a $35.00 subtotal, which the checkout total shows
		// as $38.00.
		assertEquals("2", SchoolJobs.text(checkout, R.id.quantity));
		assertEquals("$38.00", SchoolJobs.seenText(checkout.getWindow().getDecorView(), R.id.total_view));
		// Checkout stays disabled until each reserved ticket is registered.
		assertFalse(checkout.findViewById(R.id.checkout_button).isEnabled());

		// Row 0 is the general ticket, which needs the required short answer. Row 1 is the VIP
		// ticket, which takes a guest name and email.
		EventOrderQuestionsActivity general = register(checkout, 0);
		((EditText) general.findViewById(R.id.questions).findViewById(R.id.short_answer_editText)).setText("Ada P.");
		returnRegistration(checkout, general);
		EventOrderQuestionsActivity vip = register(checkout, 1);
		((EditText) vip.findViewById(R.id.name)).setText("Sam Park");
		((EditText) vip.findViewById(R.id.email)).setText("sam.park@example.org");
		returnRegistration(checkout, vip);
		// Once both registrations have been handed back, checkout is enabled.
		assertTrue(checkout.findViewById(R.id.checkout_button).isEnabled());
		// The button text colour must stay readable against the app's primary colour, which
		// ColorsPicker supplies.
		assertTrue("CHECKOUT reads on the primary colour", SchoolJobs.readable(((TextView) checkout.findViewById(R.id.checkout_button))
				.getCurrentTextColor(), com.valvilor.src.controllers.ColorsPicker.getInstance().getPrimaryAppColor()));

		// This sets how the card service answers later card submissions. The finally sets it back
		// to decline, so the declined-card test's default holds even if an assertion here fails.
		TicketJobs.cardService("accept");
		try {
			TicketJobs.payByCard(checkout, "4242 4242 4242 4242");
			Intent bought = SchoolJobs.nextStarted(checkout);
			assertEquals(BoughtTicketsActivity.class.getName(), bought.getComponent().getClassName());
			// lastLine looks up the backend's log line for this buyer. It must name 2 tickets, the
			// concert id, a 38.0 total and a card token starting with tok_.
			String paid = BackendProcess.lastLine("ticket order paid by ada.park@northfield.edu");
			assertTrue(paid, paid.contains("2 tickets of " + TicketJobs.CONCERT + ", total 38.0, card token tok_"));

			BoughtTicketsActivity tickets = Robolectric.buildActivity(BoughtTicketsActivity.class, bought).setup().get();
			ViewPager pager = tickets.findViewById(R.id.bought_tickets_pager);
			// The pager's adapter arrives asynchronously, so the test waits for an adapter and a
			// laid-out page. The adapter then holds one page for each bought ticket.
			SchoolJobs.until("the bought tickets", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
			assertEquals(2, pager.getAdapter().getCount());
		} finally {
			TicketJobs.cardService("decline");
		}
	}

	/** By default the card service declines the card, no order is made, and back lets the seats go. */
	@Test
	public void aDeclinedCardMakesNoOrderAndBackRollsTheReservationBack() throws Exception {
		SchoolJobs.signedInEarlier();
		CreateTicketOrderActivity screen = TicketJobs.ticketScreen(TicketJobs.DINNER);
		TicketJobs.add(screen, "Dinner seat", 1);
		CompleteTicketOrderActivity checkout = TicketJobs.checkout(screen);
		assertTrue(checkout.findViewById(R.id.checkout_button).isEnabled());

		TicketJobs.payByCard(checkout, "4000056655665556");
		// The backend logs the decline by the last four digits of the typed number.
		SchoolJobs.until("the declined card", () -> BackendProcess.lastLine("card service stand-in declined card ending 5556") != null);
		// The latest dialog after submitting is the payment progress. Waiting until it hides makes
		// the checks below run after the payment has ended.
		Dialog progress = ShadowDialog.getLatestDialog();
		SchoolJobs.until("the end of the payment", () -> !progress.isShowing());
		// A decline starts no screen and leaves no paid line for this order.
		assertNull(Shadows.shadowOf(checkout).getNextStartedActivity());
		assertNull(BackendProcess.lastLine("ticket order paid by ada.park@northfield.edu: 1 tickets of " + TicketJobs.DINNER));

		// Back finishes checkout and releases the reservation. The backend then logs a DELETE of
		// the event's order answered with 200.
		checkout.onBackPressed();
		SchoolJobs.until("the rollback", checkout::isFinishing);
		assertNotNull(BackendProcess.lastLine("DELETE /v18/events/" + TicketJobs.DINNER + "/order -> 200"));
	}

	/** A free order is made without a card. */
	@Test
	public void aFreeOrderCompletesWithoutACard() throws Exception {
		SchoolJobs.signedInEarlier();
		CreateTicketOrderActivity screen = TicketJobs.ticketScreen(TicketJobs.LECTURE);
		TicketJobs.add(screen, "Free seat", 2);
		CompleteTicketOrderActivity checkout = TicketJobs.checkout(screen);
		assertEquals("$0.00", SchoolJobs.text(checkout, R.id.total_view));
		// With a $0.00 total, checkout goes straight to bought tickets, with no payment dialog or
		// card screen.
		SchoolJobs.tap(checkout.findViewById(R.id.checkout_button));
		Intent bought = SchoolJobs.nextStarted(checkout);
		assertEquals(BoughtTicketsActivity.class.getName(), bought.getComponent().getClassName());
		String paid = BackendProcess.lastLine("ticket order paid by ada.park@northfield.edu");
		// A free order's paid line ends with "free" where a card token would stand.
		assertTrue(paid, paid.endsWith("2 tickets of " + TicketJobs.LECTURE + ", total 0.0, free"));
	}

	/** A required question left unanswered keeps the ticket unregistered and checkout off. */
	@Test
	public void aMissingRequiredAnswerBlocksCheckout() throws Exception {
		SchoolJobs.signedInEarlier();
		CreateTicketOrderActivity screen = TicketJobs.ticketScreen(TicketJobs.CONCERT);
		TicketJobs.add(screen, "General admission", 1);
		CompleteTicketOrderActivity checkout = TicketJobs.checkout(screen);
		EventOrderQuestionsActivity general = register(checkout, 0);
		// Tapping Done with the required question unanswered shows a toast, keeps the registration
		// screen open, and leaves checkout disabled.
		SchoolJobs.tap(general.findViewById(R.id.positive_btn));
		assertEquals("Please answer the required questions.", ShadowToast.getTextOfLatestToast());
		assertFalse(general.isFinishing());
		assertFalse(checkout.findViewById(R.id.checkout_button).isEnabled());
	}

	/**
	 * My tickets lists a bought ticket under upcoming and an ended event's under past;
	 * the upcoming one opens with its QR code made from its code and its guest, as it does from its
	 * event's details, which count it; a search narrows.
	 */
	@Test
	public void myTicketsShowUpcomingAndPastWithTheQrCodeAndSearchNarrows() throws Exception {
		SchoolJobs.signedInEarlier();
		MyTicketsActivity mine = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
		RecyclerView upcoming = mine.findViewById(R.id.upcoming_tickets);
		RecyclerView past = mine.findViewById(R.id.past_ticket_panel);
		// names reads only laid-out rows, so the test waits until every adapter item has one.
		SchoolJobs.until("my tickets", () -> upcoming.getChildCount() > 0 && upcoming.getChildCount() == upcoming.getAdapter().getItemCount());
		// (with the tickets other tests of this class bought, in the order of their events)
		assertTrue(names(upcoming), names(upcoming).endsWith("Homecoming game"));
		// the latest two ended events, and "view all" for the three
		assertEquals("Fall hackathon,Summer welcome picnic", names(past));
		// view_all opens the full past list, which adds the third, older ended event.
		SchoolJobs.tap(mine.findViewById(R.id.view_all));
		Intent all = SchoolJobs.nextStarted(mine);
		assertEquals(PastTicketActivity.class.getName(), all.getComponent().getClassName());
		PastTicketActivity pastTickets = Robolectric.buildActivity(PastTicketActivity.class, all).setup().get();
		RecyclerView allPast = pastTickets.findViewById(R.id.past_tickets_list);
		SchoolJobs.until("the past tickets", () -> allPast.getChildCount() > 0);
		assertEquals("Fall hackathon,Summer welcome picnic,Spring formal", names(allPast));

		// seen makes sure the last upcoming row, the game ticket the endsWith check found, is
		// visible before it is tapped.
		SchoolJobs.tap(SchoolJobs.seen(upcoming.getChildAt(upcoming.getChildCount() - 1).findViewById(R.id.main_panel)));
		Intent open = SchoolJobs.nextStarted(mine);
		assertEquals(BoughtTicketsActivity.class.getName(), open.getComponent().getClassName());
		BoughtTicketsActivity tickets = Robolectric.buildActivity(BoughtTicketsActivity.class, open).setup().get();
		ViewPager pager = tickets.findViewById(R.id.bought_tickets_pager);
		// The QR image is set asynchronously, so the test waits for the first page's drawable.
		SchoolJobs.until("the ticket's QR code", () -> pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0).findViewById(R.id.ticket_qr)).getDrawable() != null);
		View ticket = pager.getChildAt(0);
		// the time, place, type, price, guest, QR code and number, each where the user sees it
		assertEquals("Sat, Mar 6, 7:00 PM - 10:00 PM", SchoolJobs.seenText(ticket, R.id.event_time_view_all_day));
		assertEquals("Stadium", SchoolJobs.seenText(ticket, R.id.event_location_text_view));
		assertEquals("Bleacher seat $8.00", SchoolJobs.seenText(ticket, R.id.ticket_type_value) + " " + SchoolJobs.seenText(ticket, R.id.ticket_price_value));
		assertEquals("Sam Park", SchoolJobs.seenText(ticket, R.id.guest_name));
		SchoolJobs.seen(ticket.findViewById(R.id.ticket_qr));
		assertEquals("GAME-0001", SchoolJobs.seenText(ticket, R.id.ticket_id));
		// Decodes the QR bitmap; the text must end with the ticket number shown in ticket_id.
		assertEquals("5ce400000000000000000002:GAME-0001", decode(((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.ticket_qr)).getDrawable()).getBitmap()));
		// the event's details count the ticket held and lead to it
		EventDetailsActivity game = EventJobs.details(open.getStringExtra(BoughtTicketsActivity.EXTRA_EVENT_ID), false);
		assertEquals("1 ticket reserved", SchoolJobs.seenText(EventJobs.info(game).getView(), R.id.number_of_tickets_reserved_text_view));
		assertEquals("Buy more tickets from $8.00", EventJobs.text(game, R.id.buy_tickets_text_view));
		SchoolJobs.tap(EventJobs.view(game, R.id.number_of_tickets_reserved_text_view));
		// Intent does not override equals, so the two intents are compared by their toUri(0)
		// strings. Tapping the reserved count must start the same ticket view as my tickets did.
		assertEquals(open.toUri(0), SchoolJobs.nextStarted(game).toUri(0));

		// the search icon of the action bar opens the search field
		SchoolJobs.tap(mine.getWindow().getDecorView().findViewById(R.id.action_search));
		EditText search = mine.getWindow().getDecorView().findViewById(R.id.edittext);
		search.setText("hack");
		// A search hides the upcoming list and narrows past to the matching event. It also hides
		// view_all.
		SchoolJobs.until("the search", () -> upcoming.getVisibility() == View.GONE);
		SchoolJobs.until("the found ticket", () -> "Fall hackathon".equals(names(past)));
		assertEquals(View.GONE, mine.findViewById(R.id.view_all).getVisibility());
	}

	private static String rowText(Activity screen, String type, int id) {
		// Reads a text view on the row of that ticket type; typeRow throws if no row has that
		// name.
		return ((TextView) TicketJobs.typeRow(screen, type).findViewById(id)).getText().toString();
	}

	private static void applyPromoCode(CreateTicketOrderActivity screen, String code) {
		// The tap shows PromoCodeDialog, found by its class name as fragment tag; its view holds
		// the field and the apply button. Callers wait for the outcome themselves.
		SchoolJobs.tap(screen.findViewById(R.id.promo_code_view));
		PromoCodeDialog dialog = (PromoCodeDialog) screen.getSupportFragmentManager().findFragmentByTag(PromoCodeDialog.class.getName());
		((EditText) dialog.getView().findViewById(R.id.promo_code_edit_text)).setText(code);
		SchoolJobs.tap(dialog.getView().findViewById(R.id.promo_code_apply));
	}

	/** Taps the ticket's row on checkout and returns its registration screen, with its questions loaded. */
	private static EventOrderQuestionsActivity register(CompleteTicketOrderActivity checkout, int row) {
		// Taps the row's registration view and builds the screen from the intent checkout started.
		// It waits until its root is visible, which is when its questions have loaded.
		RecyclerView rows = checkout.findViewById(R.id.recycler_view);
		SchoolJobs.tap(rows.getChildAt(row).findViewById(R.id.ticket_registeration_view));
		Intent intent = SchoolJobs.nextStarted(checkout);
		assertEquals(EventOrderQuestionsActivity.class.getName(), intent.getComponent().getClassName());
		EventOrderQuestionsActivity screen = Robolectric.buildActivity(EventOrderQuestionsActivity.class, intent).setup().get();
		SchoolJobs.until("the registration", () -> screen.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		// Keeps the request intent, because returnRegistration must hand the result back as the
		// answer to this exact request.
		registering = intent;
		return screen;
	}

	/**
	 * Holds only the latest request, so each screen must be returned before register is called
	 * again.
	 */
	private static Intent registering;

	/** Done on the registration screen; its result goes back to checkout. */
	private static void returnRegistration(CompleteTicketOrderActivity checkout, EventOrderQuestionsActivity screen) {
		SchoolJobs.tap(screen.findViewById(R.id.positive_btn));
		// Done must set RESULT_OK; that result and its intent are passed to checkout as if the
		// system returned them.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		Shadows.shadowOf(checkout).receiveResult(registering, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
	}

	private static String names(RecyclerView list) {
		// Joins the event names of the laid-out rows in screen order with commas and no leading
		// comma. An empty list gives "".
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.event_name)).getText());
		}
		return names.toString();
	}

	private static String decode(Bitmap bitmap) throws Exception {
		// Copies the pixels row by row with the width as stride, then runs the luminance,
		// binarizer and QR reader steps. If no code is found, the reader throws.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}
}
