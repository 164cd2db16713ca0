/*
 * Stand-in for the app's backend (see BackendServer): the calls of ticketed events: a new order
 * (ticket types with prices, fees and what is left), reserving tickets (with a promo code), their
 * registration questions, making the order (paid with a card token of the card stand-in, see
 * CardRoutes), rolling a reservation back, and the user's bought tickets. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Ticket types ("ticket_types") name their event by "event_id" and hold "capacity" and "sold".
 * A reservation ("ticket_reservations", one per user and event) holds seats for the config's
 * "ticket_reservation_minutes": its items are a ticket type id, a quantity and the ids of the
 * tickets being registered. Making the order turns them into "tickets" (with their QR code
 * content) and records the order in "ticket_orders". Promo codes are "coupons" of an event, with
 * "percent_off" (of the ticket prices) or "amount_off" (of the order), unless "expired".
 */
final class TicketRoutes {
    private static final String RESERVE_ID = "order[ticket_types][][id]";
    private static final String RESERVE_QUANTITY = "order[ticket_types][][quantity]";

    private TicketRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "events/{id}/order/new", r -> order(store, r.path("id"), r.user(), null, "new"));
        server.on("POST", "events/{id}/order", r -> r.param("order[stripe_token]") != null ? make(store, r) : reserve(store, r));
        server.on("DELETE", "events/{id}/order", r -> rollback(store, r));
        server.on("GET", "events/{id}/ticket_types/{type}/event_questionaire", r -> questions(store, r));
        server.on("GET", "events/{id}/tickets", r -> Json.obj("tickets", Json.arr(tickets(store, r.user(), r.path("id")))));
        server.on("GET", "tickets", r -> myTickets(store, r));
        // The card service the orders are paid through.
        CardRoutes.register(server);
    }

    /** The event's ticket types, or a 404 when it sells none. */
    private static List<JsonObject> types(Store store, String eventId) {
        List<JsonObject> types = store.all("ticket_types", t -> eventId.equals(Json.str(t, "event_id")));
        if (types.isEmpty()) {
            throw new BackendServer.HttpError(404, "This event sells no tickets");
        }
        return types;
    }

    private static int num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double money(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static boolean live(Store store, JsonObject reservation) {
        int minutes = store.config("ticket_reservation_minutes").getAsInt();
        return Instant.parse(Json.str(reservation, "reserved_at")).plus(minutes, ChronoUnit.MINUTES).isAfter(Instant.now());
    }

    private static JsonObject reservation(Store store, String userId, String eventId) {
        for (JsonObject r : store.all("ticket_reservations", r -> userId.equals(Json.str(r, "user_id"))
                && eventId.equals(Json.str(r, "event_id")))) {
            if (live(store, r)) {
                return r;
            }
            store.remove("ticket_reservations", r);
        }
        return null;
    }

    /** Seats of a type still to be had by this user: not sold and not held by another user's live reservation. */
    private static int left(Store store, JsonObject type, String userId) {
        int held = 0;
        for (JsonObject r : store.all("ticket_reservations", r -> !userId.equals(Json.str(r, "user_id")))) {
            if (live(store, r)) {
                for (JsonElement item : r.getAsJsonArray("items")) {
                    if (Json.str(type, "_id").equals(Json.str(item.getAsJsonObject(), "ticket_type_id"))) {
                        held += num(item.getAsJsonObject(), "quantity");
                    }
                }
            }
        }
        return Math.max(0, num(type, "capacity") - num(type, "sold") - held);
    }

    /** The event's coupon of that code (any case), or null. */
    private static JsonObject coupon(Store store, String eventId, String code) {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        for (JsonObject c : store.all("coupons", c -> eventId.equals(Json.str(c, "event_id")))) {
            if (code.trim().equalsIgnoreCase(Json.str(c, "code"))) {
                return c;
            }
        }
        return null;
    }

    /**
     * The order as the app reads it: every ticket type of the event with what is left, and the
     * reservation's quantities, ticket ids and prices (none for a new order), the total after the
     * promo code, the card service's publishable key and how long seats are held.
     */
    private static JsonObject order(Store store, String eventId, JsonObject user, JsonObject reservation, String status) {
        String userId = Json.str(user, "_id");
        Map<String, JsonObject> items = new LinkedHashMap<>();
        if (reservation != null) {
            for (JsonElement item : reservation.getAsJsonArray("items")) {
                items.put(Json.str(item.getAsJsonObject(), "ticket_type_id"), item.getAsJsonObject());
            }
        }
        JsonArray types = new JsonArray();
        double subtotal = 0;
        double fees = 0;
        for (JsonObject type : types(store, eventId)) {
            JsonObject item = items.get(Json.str(type, "_id"));
            int quantity = item == null ? 0 : num(item, "quantity");
            int left = left(store, type, userId);
            JsonObject answer = Json.obj("_id", Json.str(type, "_id"), "name", Json.str(type, "name"),
                    "price", money(type, "price"), "fee", num(type, "fee"), "quantity_left", left,
                    "availability", left > 0 ? "Available" : "Sold Out", "description", Json.str(type, "description"),
                    "disclaimer_text", Json.str(type, "disclaimer_text"),
                    "max_tickets_can_purchased", num(type, "max_tickets_can_purchased"),
                    "has_registration_questions", Json.bool(type, "has_registration_questions"),
                    "collect_ticket_bearer_info", Json.bool(type, "collect_ticket_bearer_info"),
                    "quantity", quantity, "total_price", round(quantity * (money(type, "price") + num(type, "fee"))));
            JsonArray tickets = new JsonArray();
            if (item != null) {
                for (JsonElement id : item.getAsJsonArray("ticket_ids")) {
                    tickets.add(Json.obj("_id", id.getAsString(), "sold_price", money(type, "price") + num(type, "fee")));
                }
            }
            answer.add("tickets", tickets);
            types.add(answer);
            subtotal += quantity * money(type, "price");
            fees += quantity * num(type, "fee");
        }
        String code = reservation == null ? null : Json.str(reservation, "coupon_code");
        JsonObject coupon = coupon(store, eventId, code);
        String couponStatus = null;
        double discount = 0;
        if (code != null) {
            if (coupon == null) {
                couponStatus = "invalid";
            } else if (Json.bool(coupon, "expired")) {
                couponStatus = "expired";
            } else {
                couponStatus = "valid";
                discount = Math.min(subtotal, money(coupon, "amount_off") + subtotal * money(coupon, "percent_off") / 100);
            }
        }
        return Json.obj("status", status, "reserved_at", reservation == null ? null : Json.str(reservation, "reserved_at"),
                "reservation_period", reservation == null ? 0 : store.config("ticket_reservation_minutes").getAsInt(),
                "coupon_code", "valid".equals(couponStatus) ? Json.str(coupon, "code") : null,
                "coupon_status", couponStatus, "ticket_types", types,
                "stripe_publishable_key", store.config("stripe_publishable_key"),
                "total_price", round(subtotal + fees - discount));
    }

    /**
     * POST events/{id}/order (reserving): holds the quantities asked (ids and quantities paired by
     * position) for the user, replacing the user's earlier reservation of the event; each
     * quantity must fit what is left and the per-purchase limit.
     */
    private static JsonObject reserve(Store store, Request r) {
        JsonObject user = r.user();
        String userId = Json.str(user, "_id");
        String eventId = r.path("id");
        List<JsonObject> types = types(store, eventId);
        List<String> ids = r.params.getOrDefault(RESERVE_ID, new ArrayList<>());
        List<String> quantities = r.params.getOrDefault(RESERVE_QUANTITY, new ArrayList<>());
        if (ids.isEmpty() || ids.size() != quantities.size()) {
            throw new BackendServer.HttpError(422, "Choose at least one ticket");
        }
        synchronized (store) {
            JsonObject earlier = reservation(store, userId, eventId);
            if (earlier != null) {
                store.remove("ticket_reservations", earlier);
            }
            JsonArray items = new JsonArray();
            for (int i = 0; i < ids.size(); i++) {
                String typeId = ids.get(i);
                JsonObject type = types.stream().filter(t -> typeId.equals(Json.str(t, "_id"))).findFirst()
                        .orElseThrow(() -> new BackendServer.HttpError(422, "No such ticket type"));
                int quantity = Integer.parseInt(quantities.get(i));
                if (quantity < 1) {
                    continue;
                }
                if (quantity > left(store, type, userId)) {
                    throw new BackendServer.HttpError(422, "Only " + left(store, type, userId) + " " + Json.str(type, "name") + " tickets are left");
                }
                if (quantity > num(type, "max_tickets_can_purchased")) {
                    throw new BackendServer.HttpError(422, "At most " + num(type, "max_tickets_can_purchased") + " " + Json.str(type, "name") + " tickets per order");
                }
                JsonArray ticketIds = new JsonArray();
                for (int n = 0; n < quantity; n++) {
                    ticketIds.add(Store.newId());
                }
                items.add(Json.obj("ticket_type_id", typeId, "quantity", quantity, "ticket_ids", ticketIds));
            }
            JsonObject reservation = store.add("ticket_reservations", Json.obj("user_id", userId, "event_id", eventId,
                    "coupon_code", r.param("order[coupon_code]"),
                    "reserved_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), "items", items));
            return order(store, eventId, user, reservation, "reserved");
        }
    }

    /** DELETE events/{id}/order: lets the user's held seats go. */
    private static JsonObject rollback(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject reservation = reservation(store, Json.str(user, "_id"), r.path("id"));
        if (reservation == null) {
            throw new BackendServer.HttpError(404, "No tickets are reserved");
        }
        store.remove("ticket_reservations", reservation);
        return order(store, r.path("id"), user, null, "cancelled");
    }

    /** GET events/{id}/ticket_types/{type}/event_questionaire: the type's registration questions. */
    private static JsonArray questions(Store store, Request r) {
        r.user();
        String typeId = r.path("type");
        if (types(store, r.path("id")).stream().noneMatch(t -> typeId.equals(Json.str(t, "_id")))) {
            throw new BackendServer.HttpError(404, "No such ticket type");
        }
        JsonArray questions = new JsonArray();
        for (JsonObject q : store.all("ticket_questions", q -> typeId.equals(Json.str(q, "ticket_type_id")))) {
            JsonObject copy = q.deepCopy();
            copy.remove("ticket_type_id");
            questions.add(copy);
        }
        return questions;
    }

    /**
     * POST events/{id}/order with a card token (making the order): the user's live reservation
     * with the same tickets, each required question answered and each bearer named where the
     * type asks, and, unless the order is free, an unused token the card service made with this
     * server's publishable key. The reserved tickets become the user's, the seats sold.
     */
    private static JsonObject make(Store store, Request r) {
        JsonObject user = r.user();
        String userId = Json.str(user, "_id");
        String eventId = r.path("id");
        synchronized (store) {
            JsonObject reservation = reservation(store, userId, eventId);
            if (reservation == null) {
                throw new BackendServer.HttpError(422, "Your reservation has expired. Please choose your tickets again.");
            }
            Map<String, String> asked = new LinkedHashMap<>();
            for (int i = 1; r.param("order[ticket_types][" + i + "][id]") != null; i++) {
                asked.put(r.param("order[ticket_types][" + i + "][id]"), r.param("order[ticket_types][" + i + "][quantity]"));
            }
            Map<String, String> held = new LinkedHashMap<>();
            for (JsonElement item : reservation.getAsJsonArray("items")) {
                held.put(Json.str(item.getAsJsonObject(), "ticket_type_id"), String.valueOf(num(item.getAsJsonObject(), "quantity")));
            }
            if (!asked.equals(held)) {
                throw new BackendServer.HttpError(422, "The order doesn't match the reserved tickets");
            }
            for (JsonElement item : reservation.getAsJsonArray("items")) {
                JsonObject type = store.find("ticket_types", "_id", Json.str(item.getAsJsonObject(), "ticket_type_id"));
                for (JsonElement ticketId : item.getAsJsonObject().getAsJsonArray("ticket_ids")) {
                    String id = ticketId.getAsString();
                    if (Json.bool(type, "has_registration_questions")) {
                        for (JsonObject q : store.all("ticket_questions", q -> Json.str(type, "_id").equals(Json.str(q, "ticket_type_id")))) {
                            if (Json.bool(q, "required") && !answered(r, id, Json.str(q, "_id"))) {
                                throw new BackendServer.HttpError(422, "Answer \"" + Json.str(q, "content") + "\" for every ticket");
                            }
                        }
                    }
                    if (Json.bool(type, "collect_ticket_bearer_info")
                            && (r.param("order[ticket_bearer_info][" + id + "][full_name]", "").trim().isEmpty()
                            || r.param("order[ticket_bearer_info][" + id + "][email]", "").trim().isEmpty())) {
                        throw new BackendServer.HttpError(422, "Name the guest of every " + Json.str(type, "name") + " ticket");
                    }
                }
            }
            JsonObject priced = order(store, eventId, user, reservation, "paid");
            double total = priced.get("total_price").getAsDouble();
            String tokenId = r.param("order[stripe_token]");
            if (total > 0) {
                JsonObject token = store.find("card_tokens", "id", tokenId);
                if (token == null || Json.bool(token, "used")
                        || !Json.str(token, "publishable_key").equals(store.config("stripe_publishable_key").getAsString())) {
                    throw new BackendServer.HttpError(422, "Your card was declined.");
                }
                token.addProperty("used", true);
                token.addProperty("charged", total);
            }
            double full = 0;
            for (JsonElement t : priced.getAsJsonArray("ticket_types")) {
                full += t.getAsJsonObject().get("total_price").getAsDouble();
            }
            JsonArray ticketIds = new JsonArray();
            for (JsonElement item : reservation.getAsJsonArray("items")) {
                JsonObject type = store.find("ticket_types", "_id", Json.str(item.getAsJsonObject(), "ticket_type_id"));
                type.addProperty("sold", num(type, "sold") + num(item.getAsJsonObject(), "quantity"));
                double share = full == 0 ? 0 : (money(type, "price") + num(type, "fee")) * total / full;
                for (JsonElement ticketId : item.getAsJsonObject().getAsJsonArray("ticket_ids")) {
                    String id = ticketId.getAsString();
                    String number = String.format(Locale.ROOT, "T-%06d", store.collection("tickets").size() + 1);
                    store.add("tickets", Json.obj("_id", id, "event_id", eventId, "ticket_type_id", Json.str(type, "_id"),
                            "user_id", userId, "sold_price", round(share), "ticket_number", number, "qr_code", id + ":" + number,
                            "buyer_full_name", Json.str(user, "full_name"), "buyer_email", Json.str(user, "email"),
                            "bearer_full_name", r.param("order[ticket_bearer_info][" + id + "][full_name]"),
                            "bearer_email", r.param("order[ticket_bearer_info][" + id + "][email]"),
                            "disclaimer_text", Json.str(type, "disclaimer_text")));
                    ticketIds.add(id);
                }
            }
            store.remove("ticket_reservations", reservation);
            store.add("ticket_orders", Json.obj("user_id", userId, "event_id", eventId, "status", "paid",
                    "total_price", total, "coupon_code", priced.get("coupon_code"), "card_token", total > 0 ? tokenId : null,
                    "ticket_ids", ticketIds));
            System.out.println("ticket order paid by " + Json.str(user, "email") + ": " + ticketIds.size()
                    + " tickets of " + eventId + ", total " + total + (total > 0 ? ", card token " + tokenId : ", free"));
            return priced;
        }
    }

    /** Whether the form holds an answer to that question for that ticket. */
    private static boolean answered(Request r, String ticketId, String questionId) {
        String prefix = "order[event_questionaire_responses][" + ticketId + "][";
        for (int i = 1; r.param(prefix + i + "][question_id]") != null; i++) {
            if (questionId.equals(r.param(prefix + i + "][question_id]"))) {
                String at = prefix + i + "]";
                for (Map.Entry<String, List<String>> field : r.params.entrySet()) {
                    if (field.getKey().startsWith(at) && !field.getKey().endsWith("[question_id]")
                            && field.getValue().stream().anyMatch(v -> !v.trim().isEmpty())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The user's tickets of an event, as the ticket screens read them. */
    private static List<JsonObject> tickets(Store store, JsonObject user, String eventId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : store.all("tickets", t -> Json.str(user, "_id").equals(Json.str(t, "user_id"))
                && eventId.equals(Json.str(t, "event_id")))) {
            JsonObject copy = t.deepCopy();
            copy.addProperty("ticket_type", Json.str(store.find("ticket_types", "_id", Json.str(t, "ticket_type_id")), "name"));
            copy.addProperty("revoked", Json.bool(t, "revoked"));
            for (String field : new String[]{"event_id", "ticket_type_id", "user_id"}) {
                copy.remove(field);
            }
            found.add(copy);
        }
        return found;
    }

    /** GET tickets?query=: the events the user holds tickets for, names containing the query (any case). */
    private static JsonObject myTickets(Store store, Request r) {
        JsonObject user = r.user();
        String query = r.param("query", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : store.all("events", e -> String.valueOf(Json.str(e, "name")).toLowerCase(Locale.ROOT).contains(query))) {
            List<JsonObject> tickets = tickets(store, user, Json.str(event, "_id"));
            if (!tickets.isEmpty()) {
                JsonElement image = event.get("image");
                events.add(Json.obj("_id", Json.str(event, "_id"), "name", Json.str(event, "name"),
                        "all_day", Json.bool(event, "all_day"), "start_time", Json.str(event, "start_time"),
                        "end_time", Json.str(event, "end_time"), "tickets", Json.arr(tickets),
                        "image", image == null || image.isJsonNull() ? Json.obj() : image, "place", event.get("place"),
                        "cancelled", Json.bool(event, "cancelled"),
                        "ended", Instant.parse(Json.str(event, "end_time")).isBefore(Instant.now())));
            }
        }
        events.sort(Comparator.comparing(e -> Json.str(e, "start_time")));
        return Json.obj("events", Json.arr(events));
    }
}
