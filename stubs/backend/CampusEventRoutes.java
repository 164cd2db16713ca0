/*
 * Stand-in for the app's backend (see BackendServer): the calls of campus events and calendars:
 * creating, editing and deleting an event (with its place, room, repeat and photo), the lists the
 * user may file it under, the place and room search, conflicts, the campus event lists with their
 * filters and tags, calendars (list, details, subscription, events, unlock by password) and the
 * open photo search (pixabay.com's api). Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Events live in "events" (shared with the agenda, which lists those whose "attendee_ids" hold the
 * user). A seeded event gives its times as "start_in_hours" and "hours" from the server's start,
 * so the lists always have upcoming and past ones. Calendars are "calendars": "subscriber_ids",
 * "manager_ids", and for a protected one a "password" and the users who gave it ("unlocked_ids").
 * Subscribing adds the subscriber to the calendar's events' attendees (so the agenda sync brings
 * them; "calendar_attendee_ids" notes who came that way), unsubscribing takes those off again. Places ("places") hold their rooms.
 */
final class CampusEventRoutes {
    private static final int PER_PAGE = 10;

    private CampusEventRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        Instant now = Instant.now().truncatedTo(ChronoUnit.HOURS);
        for (JsonObject event : store.all("events", e -> e.has("start_in_hours"))) {
            Instant start = now.plus(event.remove("start_in_hours").getAsLong(), ChronoUnit.HOURS);
            event.addProperty("start_time", start.toString());
            event.addProperty("end_time", start.plus(event.remove("hours").getAsLong(), ChronoUnit.HOURS).toString());
            event.addProperty("updated_at", Instant.now().toString());
        }

        server.on("GET", "user/manageables", r -> manageables(store, r.user()));
        server.on("GET", "buildings/query", r -> Json.obj("places", Json.arr(store.all("places",
                p -> contains(Json.str(p, "name"), r.param("query", "")) || contains(Json.str(p, "address"), r.param("query", ""))))));
        server.on("GET", "buildings/{building_id}/rooms", r -> Json.obj("rooms", place(store, r.path("building_id")).get("rooms")));
        server.on("POST", "events", r -> saveEvent(store, r, null));
        server.on("PUT", "events/{event_id}", r -> saveEvent(store, r, ownEvent(store, r)));
        server.on("DELETE", "events/{event_id}", r -> {
            store.remove("events", ownEvent(store, r));
            return null;
        });
        server.on("GET", "event_pictures/{picture_id}", r -> {
            JsonObject picture = store.find("event_pictures", "_id", r.path("picture_id"));
            if (picture == null) {
                throw new BackendServer.HttpError(404, "Picture not found");
            }
            return Base64.getDecoder().decode(Json.str(picture, "data"));
        });

        server.on("GET", "involv_modules/upcoming_campus_events_module", r -> {
            JsonObject user = r.user();
            String campusId = r.param("campus_id");
            return eventsPage(r, user, schoolEvents(store, user, e -> isUpcoming(e)
                    && (campusId == null || Json.str(e, "campus_id") == null || campusId.equals(Json.str(e, "campus_id")))));
        });
        server.on("GET", "school/events", r -> {
            JsonObject user = r.user();
            return eventsPage(r, user, schoolEvents(store, user, filter(r)));
        });
        server.on("GET", "events/unattended", r -> {
            JsonObject user = r.user();
            return eventsPage(r, user, schoolEvents(store, user, e -> isUpcoming(e) && !attends(e, user)));
        });
        server.on("GET", "events/upcoming_event_channels", r -> {
            JsonObject user = r.user();
            return eventsPage(r, user, schoolEvents(store, user, e -> isUpcoming(e)
                    && isIn(store.find("calendars", "_id", Json.str(e, "calendar_id")), "subscriber_ids", user)));
        });
        server.on("GET", "events/tags", r -> tags(schoolEvents(store, r.user(), CampusEventRoutes::isUpcoming)));
        server.on("GET", "school/tags", r -> tags(schoolEvents(store, r.user(), e -> true)));

        server.on("GET", "calendars", r -> {
            JsonObject user = r.user();
            String keyword = r.param("keyword", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject calendar : store.all("calendars", c -> sameSchool(c, user) && contains(Json.str(c, "name"), keyword)
                    && (!"manageable".equals(r.param("type")) || isIn(c, "manager_ids", user)))) {
                found.add(calendarView(store, calendar, user));
            }
            found.sort(Comparator.comparing(c -> Json.str(c, "name")));
            return Json.page("calendars", found, Math.max(1, r.intParam("page", 1)), PER_PAGE);
        });
        server.on("GET", "calendars/{calendar_id}", r -> calendarView(store, calendar(store, r), r.user()));
        server.on("POST", "calendars/{calendar_id}/subscription", r -> subscribe(store, r, true));
        server.on("DELETE", "calendars/{calendar_id}/subscription", r -> subscribe(store, r, false));
        server.on("GET", "calendars/{calendar_id}/events", r -> {
            JsonObject user = r.user();
            JsonObject calendar = open(calendar(store, r), user);
            String id = Json.str(calendar, "_id");
            boolean historical = Boolean.parseBoolean(r.param("historical_events", "false"));
            Predicate<JsonObject> inCalendar = e -> id.equals(Json.str(e, "calendar_id"));
            Predicate<JsonObject> when = r.param("filters[type]") != null || r.param("filters[start_date]") != null
                    ? filter(r) : e -> historical || isUpcoming(e);
            return eventsPage(r, user, schoolEvents(store, user, inCalendar.and(when)));
        });
        server.on("GET", "calendars/{calendar_id}/tags", r -> {
            JsonObject user = r.user();
            String id = Json.str(open(calendar(store, r), user), "_id");
            return tags(schoolEvents(store, user, e -> id.equals(Json.str(e, "calendar_id"))));
        });
        server.on("POST", "calendars/{calendar_id}/unlock", r -> {
            JsonObject user = r.user();
            JsonObject calendar = calendar(store, r);
            boolean unlocked = r.param("password", "").equals(Json.str(calendar, "password"));
            if (unlocked && !isIn(calendar, "unlocked_ids", user)) {
                list(calendar, "unlocked_ids").add(Json.str(user, "_id"));
            }
            return Json.obj("unlock", unlocked);
        });

        server.on("GET", "api", r -> {
            if (!"pixabay.com".equals(r.host)) {
                throw new BackendServer.HttpError(404, "No such call: GET api");
            }
            // Only the presence of a key is checked in this stub, whereas Pixabay answers a
            // request whose key it does not recognise with an error instead of hits.
            r.required("key");
            String[] words = r.param("q", "").toLowerCase(Locale.ROOT).split("[\\s+]+");
            List<JsonObject> hits = store.all("photo_search", p -> {
                for (String word : words) {
                    if (!Json.str(p, "tags").contains(word)) {
                        return false;
                    }
                }
                return true;
            });
            // Page and per_page are taken as sent, so any per_page works here, while Pixabay
            // accepts per_page only from 3 to 200.
            JsonObject body = Json.page("hits", hits, Math.max(1, r.intParam("page", 1)), r.intParam("per_page", 20));
            body.remove("pagination_data");
            // Both totals are set to the full match count in this stub, while Pixabay's totalHits
            // counts only the hits its API will hand out and can be lower than total.
            body.addProperty("totalHits", hits.size());
            body.addProperty("total", hits.size());
            return body;
        });
    }

    // ---- creating and editing events ----

    /** What the user may file an event under: the own calendar, calendars and groups they manage. */
    private static JsonObject manageables(Store store, JsonObject user) {
        List<JsonObject> calendars = new ArrayList<>();
        for (JsonObject c : store.all("calendars", c -> isIn(c, "manager_ids", user))) {
            calendars.add(Json.obj("_id", Json.str(c, "_id"), "name", Json.str(c, "name"), "color", Json.str(c, "color")));
        }
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject g : store.all("groups", g -> isIn(g, "manager_ids", user))) {
            groups.add(Json.obj("_id", Json.str(g, "_id"), "name", Json.str(g, "name"), "color", Json.str(g, "color")));
        }
        JsonArray mine = new JsonArray();
        mine.add(Json.obj("_id", Json.str(user, "_id"), "name", "My Calendar", "color", "#3F51B5"));
        return Json.obj("count_data", Json.obj("list_count", groups.size(), "calendar_count", calendars.size(),
                "google_calendar_count", 0), "my_calendar", mine, "calendars", Json.arr(calendars),
                "lists", Json.arr(groups), "google_calendars", new JsonArray());
    }

    /** A new event (existing null) or the changes to one; name and times are required. */
    private static JsonObject saveEvent(Store store, Request r, JsonObject existing) {
        JsonObject user = r.user();
        String name = r.required("name");
        Instant start = time(r.required("start_time"));
        Instant end = time(r.required("end_time"));
        if (end.isBefore(start)) {
            throw new BackendServer.HttpError(422, "end time must be after the start time");
        }
        JsonObject event = existing != null ? existing : new JsonObject();
        event.addProperty("name", name);
        event.addProperty("description", r.param("description", ""));
        event.addProperty("start_time", start.toString());
        event.addProperty("end_time", end.toString());
        event.addProperty("all_day", Boolean.parseBoolean(r.param("all_day", "false")));
        event.add("place", place(store, r));
        boolean recurring = Boolean.parseBoolean(r.param("recurring", "false"));
        event.addProperty("recurring", recurring);
        if (recurring) {
            String prefix = "recurrence_rule_attributes";
            JsonArray days = new JsonArray();
            List<String> byDay = r.params.get(prefix + "[by_day_for_weekly][]");
            for (String day : byDay == null ? new ArrayList<String>() : byDay) {
                days.add(day);
            }
            event.add("recurrence_rule", Json.obj("frequency", r.param(prefix + "[frequency]"),
                    "interval", r.intParam(prefix + "[interval]", 1), "end_option", r.param(prefix + "[end_option]"),
                    "count", r.intParam(prefix + "[count]", 0), "until_date", r.param(prefix + "[until_date]"),
                    "by_day_for_weekly", days));
        } else {
            event.remove("recurrence_rule");
        }
        byte[] picture = r.files.get("picture");
        String pictureUrl = r.param("picture_url");
        if (picture != null && picture.length > 0) {
            JsonObject stored = store.add("event_pictures", Json.obj("data", Base64.getEncoder().encodeToString(picture)));
            pictureUrl = "https://" + r.host + "/v18/event_pictures/" + Json.str(stored, "_id");
        }
        if (pictureUrl != null) {
            event.add("image", Json.obj("thumb", pictureUrl, "normal", pictureUrl, "large", pictureUrl));
            event.addProperty("is_default_image", false);
        }
        if (existing == null) {
            event.addProperty("creator_id", Json.str(user, "_id"));
            event.addProperty("school_id", Json.str(user, "school_id"));
            event.addProperty("calendar_id", r.param("calendar_id"));
            event.addProperty("list_id", r.param("list_id"));
            JsonArray attendees = new JsonArray();
            attendees.add(Json.str(user, "_id"));
            event.add("attendee_ids", attendees);
            event.addProperty("created_at", Instant.now().toString());
            store.add("events", event);
        }
        event.addProperty("updated_at", Instant.now().toString());
        return eventView(event, user);
    }

    /**
     * The event's place: a directory place when the sent coordinates (or name) match one, with the
     * room by its id, else the typed location and room as given.
     */
    private static JsonObject place(Store store, Request r) {
        String location = r.param("location", "");
        String lat = r.param("lat");
        String lng = r.param("lng");
        JsonObject building = null;
        for (JsonObject p : store.all("places", p -> true)) {
            boolean at = lat != null && lng != null && Double.parseDouble(lat) == p.get("lat").getAsDouble()
                    && Double.parseDouble(lng) == p.get("lng").getAsDouble();
            if (at || (lat == null && location.equalsIgnoreCase(Json.str(p, "name")))) {
                building = p;
            }
        }
        JsonObject place = Json.obj("name", location);
        String room = r.param("room");
        if (building != null) {
            place.addProperty("building_id", Json.str(building, "_id"));
            place.addProperty("address", Json.str(building, "address"));
            JsonArray loc = new JsonArray();
            loc.add(building.get("lat"));
            loc.add(building.get("lng"));
            place.add("loc", loc);
            for (JsonElement e : building.getAsJsonArray("rooms")) {
                if (room != null && room.equals(Json.str(e.getAsJsonObject(), "_id"))) {
                    place.addProperty("room_id", room);
                    room = Json.str(e.getAsJsonObject(), "name");
                }
            }
        }
        place.addProperty("room_name", room);
        return place;
    }

    private static JsonObject place(Store store, String id) {
        JsonObject place = store.find("places", "_id", id);
        if (place == null) {
            throw new BackendServer.HttpError(404, "Building not found");
        }
        return place;
    }

    /** The event of the path, which only its creator may change. */
    private static JsonObject ownEvent(Store store, Request r) {
        JsonObject event = store.find("events", "_id", r.path("event_id"));
        if (event == null) {
            throw new BackendServer.HttpError(404, "Event not found");
        }
        if (!Json.str(r.user(), "_id").equals(Json.str(event, "creator_id"))) {
            throw new BackendServer.HttpError(403, "You can't change this event");
        }
        return event;
    }

    // ---- campus event lists ----

    /** The filters of the event lists: upcoming, a date range (in the sent time zone), time of day, tags. */
    private static Predicate<JsonObject> filter(Request r) {
        ZoneId zone = ZoneId.of(r.param("filters[time_zone]", "UTC"));
        String type = r.param("filters[type]");
        LocalDate from = day(r.param("filters[start_date]"));
        LocalDate to = day(r.param("filters[end_date]"));
        String timeOfDay = r.param("filters[time_of_day]", "any");
        List<String> tags = r.params.get("filters[tags][]");
        return e -> {
            ZonedDateTime start = time(Json.str(e, "start_time")).atZone(zone);
            if ("upcoming".equals(type) ? !isUpcoming(e)
                    : (from != null && start.toLocalDate().isBefore(from)) || (to != null && start.toLocalDate().isAfter(to))) {
                return false;
            }
            int hour = start.getHour();
            if (("morning".equals(timeOfDay) && hour >= 12) || ("afternoon".equals(timeOfDay) && (hour < 12 || hour >= 17))
                    || ("evening".equals(timeOfDay) && hour < 17)) {
                return false;
            }
            if (tags != null && !tags.isEmpty()) {
                JsonArray eventTags = e.getAsJsonArray("tags");
                for (String tag : tags) {
                    if (eventTags != null && eventTags.contains(Json.el(tag))) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        };
    }

    /**
     * Events of the user's school that pass the test, by start time: not a user's own (marked personal, or made by
     * a user outside the school's calendars).
     */
    private static List<JsonObject> schoolEvents(Store store, JsonObject user, Predicate<JsonObject> test) {
        String schoolId = Json.str(user, "school_id");
        List<JsonObject> events = store.all("events", e -> schoolId != null && schoolId.equals(Json.str(e, "school_id"))
                && e.has("start_time") && (Json.str(e, "creator_id") == null || Json.str(e, "calendar_id") != null)
                && !Json.bool(e, "is_valvilor_personal_event") && test.test(e));
        events.sort(Comparator.comparing(e -> time(Json.str(e, "start_time"))));
        return events;
    }

    private static JsonObject eventsPage(Request r, JsonObject user, List<JsonObject> events) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject e : events) {
            views.add(eventView(e, user));
        }
        int page = Math.max(1, r.intParam("page", 1));
        JsonObject body = Json.page("events", views, page, PER_PAGE);
        JsonObject pagination = body.getAsJsonObject("pagination_data");
        int attending = 0;
        for (JsonObject e : events) {
            attending += attends(e, user) ? 1 : 0;
        }
        pagination.addProperty("total_attending_events", attending);
        body.add("unattended_count", new JsonArray());
        return body;
    }

    /** An event as the user sees it: the user's answer ("y", "m" or "n"), editable by its creator. */
    private static JsonObject eventView(JsonObject event, JsonObject user) {
        JsonObject view = event.deepCopy();
        view.remove("attendee_ids");
        view.remove("calendar_attendee_ids");
        view.remove("left_ids");
        String status = EventRoutes.status(event, Json.str(user, "_id"));
        view.addProperty("attending_status", status == null ? "n" : status);
        view.addProperty("attendings_count", event.has("attendee_ids") ? event.getAsJsonArray("attendee_ids").size() : 0);
        view.addProperty("can_edit", Json.str(user, "_id").equals(Json.str(event, "creator_id")));
        // every event has a place, unnamed where none is given
        if (!view.has("place") || view.get("place").isJsonNull()) {
            view.add("place", Json.obj("name", null));
        }
        return view;
    }

    private static JsonObject tags(List<JsonObject> events) {
        TreeSet<String> tags = new TreeSet<>();
        for (JsonObject e : events) {
            if (e.has("tags")) {
                for (JsonElement tag : e.getAsJsonArray("tags")) {
                    tags.add(tag.getAsString());
                }
            }
        }
        JsonArray answer = new JsonArray();
        tags.forEach(answer::add);
        return Json.obj("tags", answer);
    }

    // ---- calendars ----

    private static JsonObject calendar(Store store, Request r) {
        JsonObject calendar = store.find("calendars", "_id", r.path("calendar_id"));
        if (calendar == null) {
            throw new BackendServer.HttpError(404, "Calendar not found");
        }
        return calendar;
    }

    /** The calendar, when the user may see inside it: public, subscribed, or unlocked by its password. */
    private static JsonObject open(JsonObject calendar, JsonObject user) {
        if (locked(calendar, user)) {
            throw new BackendServer.HttpError(403, "This calendar is password protected");
        }
        return calendar;
    }

    private static boolean locked(JsonObject calendar, JsonObject user) {
        return calendar.has("password") && !isIn(calendar, "subscriber_ids", user) && !isIn(calendar, "unlocked_ids", user);
    }

    private static JsonObject calendarView(Store store, JsonObject calendar, JsonObject user) {
        JsonObject view = calendar.deepCopy();
        for (String hidden : new String[]{"password", "subscriber_ids", "manager_ids", "unlocked_ids", "school_id"}) {
            view.remove(hidden);
        }
        view.addProperty("subscribing", isIn(calendar, "subscriber_ids", user));
        view.addProperty("has_password", calendar.has("password"));
        view.addProperty("require_password", locked(calendar, user));
        view.addProperty("can_manage", isIn(calendar, "manager_ids", user));
        view.addProperty("users_count", list(calendar, "subscriber_ids").size());
        if (!view.has("tags")) {
            view.add("tags", new JsonArray());
        }
        return view;
    }

    private static JsonObject subscribe(Store store, Request r, boolean subscribe) {
        JsonObject user = r.user();
        JsonObject calendar = subscribe ? open(calendar(store, r), user) : calendar(store, r);
        JsonElement userId = Json.el(Json.str(user, "_id"));
        String id = Json.str(calendar, "_id");
        if (subscribe != isIn(calendar, "subscriber_ids", user)) {
            if (subscribe) {
                list(calendar, "subscriber_ids").add(userId);
            } else {
                list(calendar, "subscriber_ids").remove(userId);
            }
            for (JsonObject event : store.all("events", e -> id.equals(Json.str(e, "calendar_id")))) {
                JsonArray attendees = list(event, "attendee_ids");
                JsonArray throughCalendar = list(event, "calendar_attendee_ids");
                if (subscribe && !attendees.contains(userId)) {
                    attendees.add(userId);
                    throughCalendar.add(userId);
                    list(event, "left_ids").remove(userId);
                } else if (!subscribe && throughCalendar.remove(userId)) {
                    attendees.remove(userId);
                    // the agenda's next sync tells the user's devices it is gone (AgendaRoutes.wasInAgenda)
                    list(event, "left_ids").add(userId);
                }
                event.addProperty("updated_at", Instant.now().toString());
            }
        }
        return calendarView(store, calendar, user);
    }

    // ---- helpers ----

    private static boolean isUpcoming(JsonObject event) {
        return time(Json.str(event, "end_time")).isAfter(Instant.now());
    }

    private static boolean attends(JsonObject event, JsonObject user) {
        return isIn(event, "attendee_ids", user);
    }

    private static boolean isIn(JsonObject o, String field, JsonObject user) {
        return o != null && o.has(field) && o.getAsJsonArray(field).contains(Json.el(Json.str(user, "_id")));
    }

    private static boolean sameSchool(JsonObject o, JsonObject user) {
        return Json.str(o, "school_id") == null || Json.str(o, "school_id").equals(Json.str(user, "school_id"));
    }

    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }

    /** A time as stored (ISO 8601) or as the app sends it ("yyyy-MM-dd'T'HH:mm:ss+hhmm"). */
    private static Instant time(String text) {
        try {
            return java.util.Objects.requireNonNull(EventRoutes.time(text));
        } catch (DateTimeParseException | NullPointerException e) {
            throw new BackendServer.HttpError(422, "not a time: " + text);
        }
    }

    private static LocalDate day(String text) {
        return text == null || text.isEmpty() ? null : LocalDate.parse(text);
    }
}
