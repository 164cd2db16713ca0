/*
 * Stand-in for the app's backend (see BackendServer): QR check-in: a scanned code resolved to the
 * event, room or user it stands for, check-ins at an event or room stored with the device's fix,
 * the user's check-in history, and check-out. Not the real service.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data (data/checkins.json): "check_ins" (user_id, event_id or room_id, created_at, checked_out_at,
 * lat, lng). Every event, room (of the "places") and user has a code: the URL {@link #CODE_ROOT}
 * followed by "events/", "rooms/" or "users/" and its id; each user is given theirs as
 * "user_qr_code_url" at start.
 */
final class CheckInRoutes {
    private static final String CODE_ROOT = "https://us.server.example/v18/qr_codes/";
    private static final Pattern CODE = Pattern.compile(Pattern.quote(CODE_ROOT) + "(events|rooms|users)/(\\w+)");
    private static final int PER_PAGE = 20;

    private CheckInRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        for (JsonObject user : store.all("users", u -> !u.has("user_qr_code_url"))) {
            user.addProperty("user_qr_code_url", CODE_ROOT + "users/" + Json.str(user, "_id"));
        }

        // What a scanned code stands for: an event or room of the user's school, or a user.
        server.on("POST", "qr_codes/scan", r -> {
            String schoolId = Json.str(SchoolRoutes.userSchool(r), "_id");
            Matcher m = CODE.matcher(r.required("qr_code_url"));
            if (m.matches()) {
                String id = m.group(2);
                if ("events".equals(m.group(1))) {
                    JsonObject event = store.find("events", "_id", id);
                    if (event != null && schoolId.equals(Json.str(event, "school_id"))) {
                        return Json.obj("_id", id, "type", "SchoolEvent");
                    }
                } else if ("rooms".equals(m.group(1))) {
                    if (room(store, id) != null) {
                        return Json.obj("_id", id, "type", "Room");
                    }
                } else if (store.find("users", "_id", id) != null) {
                    return Json.obj("_id", id, "type", "User");
                }
            }
            throw new BackendServer.HttpError(404, "This QR code is not a check-in code of your school.");
        });

        // A check-in at an event or a room, where the device is.
        server.on("POST", "check_ins", r -> {
            JsonObject user = r.user();
            String eventId = r.param("event_id");
            String roomId = eventId == null ? r.required("room_id") : null;
            if (eventId != null) {
                EventRoutes.event(store, eventId);
            } else if (room(store, roomId) == null) {
                throw new BackendServer.HttpError(404, "Room not found");
            }
            JsonObject checkIn = store.add("check_ins", Json.obj("user_id", Json.str(user, "_id"), "event_id", eventId,
                    "room_id", roomId, "lat", Double.parseDouble(r.required("lat")), "lng", Double.parseDouble(r.required("lng")),
                    "created_at", Instant.now().toString(), "checked_out_at", null));
            return result(store, checkIn, user);
        });

        // The user's check-ins, newest first.
        server.on("GET", "check_ins", r -> {
            JsonObject user = r.user();
            List<JsonObject> mine = store.all("check_ins", c -> Json.str(user, "_id").equals(Json.str(c, "user_id")));
            mine.sort(Comparator.comparing((JsonObject c) -> Json.str(c, "created_at")).reversed());
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject checkIn : mine) {
                answer.add(view(store, checkIn, user));
            }
            return Json.page("check_ins", answer, Math.max(1, r.intParam("page", 1)), PER_PAGE);
        });

        server.on("POST", "check_ins/{id}/check_out", r -> {
            JsonObject user = r.user();
            JsonObject checkIn = store.find("check_ins", "_id", r.path("id"));
            if (checkIn == null || !Json.str(user, "_id").equals(Json.str(checkIn, "user_id"))) {
                throw new BackendServer.HttpError(404, "Check-in not found");
            }
            if (Json.str(checkIn, "checked_out_at") != null) {
                throw new BackendServer.HttpError(422, "You have already checked out.");
            }
            checkIn.addProperty("checked_out_at", Instant.now().toString());
            return view(store, checkIn, user);
        });
    }

    /** A room of the stored places with its building, or null. */
    private static JsonObject room(Store store, String id) {
        for (JsonObject place : store.all("places", p -> p.has("rooms"))) {
            for (JsonElement room : place.getAsJsonArray("rooms")) {
                if (id.equals(Json.str(room.getAsJsonObject(), "_id"))) {
                    return Json.obj("_id", id, "name", Json.str(room.getAsJsonObject(), "name") + ", " + Json.str(place, "name"),
                            "place", Json.obj("_id", Json.str(place, "_id"), "name", Json.str(place, "name")));
                }
            }
        }
        return null;
    }

    /** What was checked into: the event as the user sees it, or the room with its building. */
    private static JsonObject target(Store store, JsonObject checkIn, JsonObject user) {
        String eventId = Json.str(checkIn, "event_id");
        JsonObject target = eventId != null ? EventRoutes.view(store, EventRoutes.event(store, eventId), user)
                : room(store, Json.str(checkIn, "room_id"));
        if (target != null && !target.has("image")) {
            target.add("image", Json.obj("_id", null, "url", null));
            target.addProperty("is_default_image", true);
        }
        return target;
    }

    /** A check-in of the history. */
    private static JsonObject view(Store store, JsonObject checkIn, JsonObject user) {
        return Json.obj("_id", Json.str(checkIn, "_id"), "created_at", Json.str(checkIn, "created_at"),
                "event", target(store, checkIn, user), "platform", "android",
                "can_check_out", Json.str(checkIn, "checked_out_at") == null, "checked_out_at", Json.str(checkIn, "checked_out_at"));
    }

    /** The answer to a check-in: what was checked into and who checked in. */
    private static JsonObject result(Store store, JsonObject checkIn, JsonObject user) {
        JsonObject image = user.has("image") && user.get("image").isJsonObject() ? user.getAsJsonObject("image")
                : Json.obj("normal", null, "thumb", null);
        return Json.obj("event", target(store, checkIn, user),
                "user", Json.obj("_id", Json.str(user, "_id"), "full_name", Json.str(user, "full_name"), "image", image),
                "can_check_out", true, "checked_out_at", null);
    }
}
