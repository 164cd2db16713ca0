/*
 * Stand-in for the app's backend (see BackendServer): the calls of one event: its details as the
 * signed-in user sees them, the user's answer (RSVP), the check for events that overlap it, the
 * user's alert before it, invitations and its attendees (its posts: DiscussionRoutes).
 * Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * An event's attendees are its "attendee_ids"; each user's last answer is kept in "responses"
 * (user id -> "y", "m", "n", "d" or "x"): "y" and "m" attend, the others leave (see AgendaRoutes.answer). Posts are the
 * "posts" collection, each naming its event by "postable_id"; alerts are "event_alerts" (one per
 * user and event, "period" minutes before the start); invitations are the event's "invited_ids".
 */
final class EventRoutes {
    private static final int TOP_ATTENDEES = 5;
    private static final int PER_PAGE = 50;

    private EventRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "conflict_events", r -> conflicts(store, r));
        server.on("GET", "events/{id}", r -> view(store, event(store, r.path("id")), r.user()));
        server.on("POST", "events/{id}/response", r -> respond(store, r));
        server.on("GET", "events/{id}/attending", r -> attendees(store, r));
        server.on("GET", "events/{id}/event_alert", r -> alertView(event(store, r.path("id")), alert(store, r, true)));
        server.on("POST", "events/{id}/event_alert", r -> setAlert(store, r, false));
        server.on("PUT", "events/{id}/event_alert", r -> setAlert(store, r, true));
        server.on("DELETE", "events/{id}/event_alert", r -> {
            store.remove("event_alerts", alert(store, r, true));
            return null;
        });
        server.on("GET", "events/{id}/invitable_users", r -> invitableUsers(store, r));
        server.on("POST", "events/{id}/event_invitations", r -> invite(store, r));
    }

    /** A stored event by id, or a 404. */
    static JsonObject event(Store store, String id) {
        JsonObject event = store.find("events", "_id", id);
        if (event == null) {
            throw new BackendServer.HttpError(404, "Event not found");
        }
        return event;
    }

    /** The event as the user reads it: the user's answer, counts and the first attendees. */
    static JsonObject view(Store store, JsonObject event, JsonObject user) {
        String userId = Json.str(user, "_id");
        JsonObject copy = event.deepCopy();
        for (String field : new String[]{"school_id", "attendee_ids", "responses", "invited_ids"}) {
            copy.remove(field);
        }
        String status = status(event, userId);
        copy.addProperty("attending_status", status);
        copy.addProperty("isAttending", "y".equals(status) || "m".equals(status));
        JsonArray top = new JsonArray();
        for (String id : ids(event, "attendee_ids")) {
            if (top.size() < TOP_ATTENDEES) {
                top.add(subscriber(store, id, event));
            }
        }
        copy.addProperty("attendings_count", ids(event, "attendee_ids").size());
        copy.add("top_attending_users", top);
        copy.add("post_params", Json.obj("postable_type", "Event", "postable_id", Json.str(event, "_id")));
        copy.addProperty("posts_count", store.all("posts", p -> Json.str(event, "_id").equals(Json.str(p, "postable_id"))).size());
        copy.addProperty("number_of_tickets_purchased", store.all("tickets", t -> userId.equals(Json.str(t, "user_id"))
                && Json.str(event, "_id").equals(Json.str(t, "event_id"))).size());
        if (userId.equals(Json.str(event, "creator_id"))) {
            copy.addProperty("can_edit", true);
        }
        return copy;
    }

    /** The user's answer to the event: the stored one, else "y" for an attendee, else null. */
    static String status(JsonObject event, String userId) {
        JsonObject responses = event.getAsJsonObject("responses");
        if (responses != null && responses.has(userId)) {
            return responses.get(userId).getAsString();
        }
        return ids(event, "attendee_ids").contains(userId) ? "y" : null;
    }

    static List<String> ids(JsonObject o, String field) {
        List<String> ids = new ArrayList<>();
        JsonElement e = o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    /** A user as the event lists it. */
    private static JsonObject subscriber(Store store, String id, JsonObject event) {
        JsonObject user = store.find("users", "_id", id);
        return Json.obj("_id", id, "full_name", Json.str(user, "full_name"), "email", Json.str(user, "email"),
                "rsvp_response", status(event, id));
    }

    /** POST events/{id}/response: the user's answer; "y" and "m" put the event in the agenda. */
    private static JsonObject respond(Store store, Request r) {
        JsonObject user = r.user();
        String userId = Json.str(user, "_id");
        JsonObject event = event(store, r.path("id"));
        String answer = r.required("response_status").toLowerCase(Locale.ROOT);
        if (!"ymndx".contains(answer) || answer.length() != 1) {
            throw new BackendServer.HttpError(422, "response status is not valid");
        }
        synchronized (store) {
            AgendaRoutes.answer(event, userId, answer);
            if (!event.has("responses")) {
                event.add("responses", new JsonObject());
            }
            event.getAsJsonObject("responses").addProperty(userId, answer);
            event.addProperty("updated_at", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        }
        return view(store, event, user);
    }

    /**
     * GET conflict_events: the events the user attends (other than the one asked about) whose time
     * overlaps the given start and end, or the asked event's own times.
     */
    private static JsonArray conflicts(Store store, Request r) {
        JsonObject user = r.user();
        String userId = Json.str(user, "_id");
        String eventId = r.param("event_id");
        JsonObject asked = eventId == null ? null : event(store, eventId);
        Instant start = time(r.param("start_time", Json.str(asked, "start_time")));
        Instant end = time(r.param("end_time", Json.str(asked, "end_time")));
        if (start == null || end == null) {
            throw new BackendServer.HttpError(422, "start time and end time can't be blank");
        }
        List<JsonObject> found = store.all("events", e -> !Json.str(e, "_id").equals(eventId)
                && ids(e, "attendee_ids").contains(userId)
                && time(Json.str(e, "start_time")).isBefore(end) && time(Json.str(e, "end_time")).isAfter(start));
        found.sort(Comparator.comparing(e -> Json.str(e, "start_time")));
        JsonArray answer = new JsonArray();
        for (JsonObject e : found) {
            answer.add(view(store, e, user));
        }
        return answer;
    }

    /** GET events/{id}/attending: everyone who attends the event. */
    private static JsonObject attendees(Store store, Request r) {
        r.user();
        JsonObject event = event(store, r.path("id"));
        JsonArray users = new JsonArray();
        for (String id : ids(event, "attendee_ids")) {
            users.add(subscriber(store, id, event));
        }
        return Json.obj("users", users, "attendings_count", users.size());
    }

    /** A time as the app sends it or stores it (ISO 8601, with or without a "T"), or null. */
    static Instant time(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return OffsetDateTime.parse(text.trim().replaceFirst(" ", "T").replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2"))
                .toInstant();
    }

    // ---- alerts ----

    /** The user's alert for the event, or null (a 404 when required). */
    private static JsonObject alert(Store store, Request r, boolean required) {
        String userId = Json.str(r.user(), "_id");
        String eventId = Json.str(event(store, r.path("id")), "_id");
        List<JsonObject> found = store.all("event_alerts",
                a -> eventId.equals(Json.str(a, "event_id")) && userId.equals(Json.str(a, "user_id")));
        if (found.isEmpty() && required) {
            throw new BackendServer.HttpError(404, "Event alert not found");
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** POST (new) or PUT (existing) events/{id}/event_alert: "period", as the app sends it, in seconds before the start. */
    private static JsonObject setAlert(Store store, Request r, boolean existing) {
        JsonObject event = event(store, r.path("id"));
        int period = r.intParam("period", -1);
        if (period <= 0) {
            throw new BackendServer.HttpError(422, "period is not valid");
        }
        JsonObject alert = alert(store, r, existing);
        if (alert == null) {
            alert = store.add("event_alerts", Json.obj("event_id", Json.str(event, "_id"), "user_id", Json.str(r.user(), "_id")));
        }
        alert.addProperty("period", period);
        return alertView(event, alert);
    }

    private static JsonObject alertView(JsonObject event, JsonObject alert) {
        int period = alert.get("period").getAsInt();
        return Json.obj("period", period, "event_id", Json.str(event, "_id"), "event_name", Json.str(event, "name"),
                "alert_time", time(Json.str(event, "start_time")).minusSeconds(period).toString());
    }

    // ---- invitations ----

    /** GET events/{id}/invitable_users: people of the user's school other than the user and the attendees. */
    private static JsonObject invitableUsers(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject event = event(store, r.path("id"));
        String query = r.param("query", "").toLowerCase(Locale.ROOT);
        List<String> attendees = ids(event, "attendee_ids");
        List<String> invited = ids(event, "invited_ids");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : store.all("users", u -> Json.str(user, "school_id").equals(Json.str(u, "school_id"))
                && !Json.str(u, "_id").equals(Json.str(user, "_id")) && !attendees.contains(Json.str(u, "_id"))
                && String.valueOf(Json.str(u, "full_name")).toLowerCase(Locale.ROOT).contains(query))) {
            found.add(Json.obj("_id", Json.str(u, "_id"), "full_name", Json.str(u, "full_name"), "email", Json.str(u, "email"),
                    "active", Json.bool(u, "active"), "invited_by_me", invited.contains(Json.str(u, "_id"))));
        }
        found.sort(Comparator.comparing(u -> Json.str(u, "full_name")));
        return Json.page("users", found, Math.max(1, r.intParam("page", 1)), PER_PAGE);
    }

    /** POST events/{id}/event_invitations: invitation_emails[], each a user of the school. */
    private static JsonObject invite(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject event = event(store, r.path("id"));
        List<String> emails = r.params.get("invitation_emails[]");
        if (emails == null || emails.isEmpty()) {
            throw new BackendServer.HttpError(422, "invitation emails can't be blank");
        }
        synchronized (store) {
            JsonArray invited = event.has("invited_ids") ? event.getAsJsonArray("invited_ids") : new JsonArray();
            event.add("invited_ids", invited);
            for (String email : emails) {
                JsonObject invitee = store.find("users", "email", email);
                if (invitee == null || !Json.str(user, "school_id").equals(Json.str(invitee, "school_id"))) {
                    throw new BackendServer.HttpError(422, "No one at your school has the email " + email);
                }
                if (!invited.contains(invitee.get("_id"))) {
                    invited.add(invitee.get("_id"));
                }
            }
        }
        return null;
    }
}
