/*
 * Stand-in for the card service (Stripe's API at https://api.stripe.com/v1), which is not rebuilt
 * here: it answers the one call the app's card library makes, turning a card into a token, on the
 * same server as the backend stand-in (see BackendServer), reached through the same hosts file.
 * It DECLINES every card unless a test has set it to accept (POST stand-in/card-answer with
 * answer=accept; answer=decline sets it back); nothing in the app or the data can. The tokens it
 * makes are kept in "card_tokens", where the backend stand-in checks the token an order is paid
 * with (see TicketRoutes). Not the real service.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.YearMonth;

final class CardRoutes {
    static final String HOST = "api.stripe.com";

    /** Whether cards are accepted; only a test's own call to stand-in/card-answer changes it. */
    private static volatile boolean accepting;

    private CardRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("POST", "tokens", r -> token(store, cardService(r)));
        server.on("POST", "stand-in/card-answer", r -> {
            String answer = cardService(r).required("answer");
            if (!answer.equals("accept") && !answer.equals("decline")) {
                throw new BackendServer.HttpError(422, "answer is accept or decline");
            }
            accepting = answer.equals("accept");
            System.out.println("card service stand-in now " + (accepting ? "accepts" : "declines") + " cards");
            return Json.obj("answer", answer);
        });
    }

    /** The request, when it came to the card service's host (else the call is unknown there). */
    private static Request cardService(Request r) {
        if (!HOST.equals(r.host)) {
            throw new BackendServer.HttpError(404, "No such call: " + r.method + " " + r.path);
        }
        return r;
    }

    /** An error as the card service words it; its client reads "error". */
    private static BackendServer.HttpError error(int status, String type, String code, String message) {
        return new CardError(status, Json.obj("error", Json.obj("type", type, "code", code, "message", message)));
    }

    /** POST tokens: a token for a well-formed card, made with a publishable key, when accepting. */
    private static JsonObject token(Store store, Request r) {
        String key = r.authorization == null ? "" : r.authorization.replaceFirst("^Bearer ", "");
        if (!key.startsWith("pk_")) {
            throw error(401, "invalid_request_error", null, "Invalid API Key provided: " + key);
        }
        String number = r.param("card[number]", "").replaceAll("\\s", "");
        int month = r.intParam("card[exp_month]", 0);
        int year = r.intParam("card[exp_year]", 0);
        String cvc = r.param("card[cvc]", "");
        if (!luhn(number)) {
            throw error(402, "card_error", "incorrect_number", "Your card number is incorrect.");
        }
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
            throw error(402, "card_error", "invalid_expiry_year", "Your card's expiration date is invalid.");
        }
        if (!cvc.matches("\\d{3,4}")) {
            throw error(402, "card_error", "invalid_cvc", "Your card's security code is invalid.");
        }
        if (!accepting) {
            System.out.println("card service stand-in declined card ending " + number.substring(number.length() - 4));
            throw error(402, "card_error", "card_declined", "Your card was declined.");
        }
        String id = "tok_" + Store.newId();
        JsonObject card = Json.obj("id", "card_" + Store.newId(), "object", "card", "brand", brand(number),
                "last4", number.substring(number.length() - 4), "exp_month", month, "exp_year", year,
                "funding", "credit", "country", "US");
        store.add("card_tokens", Json.obj("id", id, "publishable_key", key, "used", false, "last4", Json.str(card, "last4")));
        System.out.println("card service stand-in made token " + id + " for card ending " + Json.str(card, "last4"));
        return Json.obj("id", id, "object", "token", "type", "card", "created", Instant.now().getEpochSecond(),
                "livemode", false, "used", false, "card", card);
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String brand(String number) {
        if (number.startsWith("4")) {
            return "Visa";
        }
        if (number.matches("5[1-5].*")) {
            return "MasterCard";
        }
        return number.matches("3[47].*") ? "American Express" : "Unknown";
    }

    /** An error answer whose body is the card service's error object rather than the backend's. */
    static final class CardError extends BackendServer.HttpError {
        private final JsonObject body;

        CardError(int status, JsonObject body) {
            super(status, body.getAsJsonObject("error").get("message").getAsString());
            this.body = body;
        }

        @Override
        JsonElement body() {
            return body;
        }
    }
}
