/*
 * Stand-in for the app's backend (see BackendServer): the calls of guides (orientation schedules):
 * the school's guides (search, campus, pages), one guide, choosing and unchoosing it, the my-guides
 * module, a guide's pages and its events by date, and its tracks (schedules): their events,
 * choosing and unchoosing them, unlocking a password-protected one; and the static map image of a
 * guide's place. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Guides are "schedulesets" of a school (of one campus, or of all when campus_id is absent), each
 * with its tracks in "schedules" (a track with password_salt and password_sha256 is locked until the
 * user unlocks it, "schedule_unlocks", or has chosen it) and its own pages in "pages". The user's
 * guides are "scheduleset_choices", the user's tracks "schedule_choices". A track's events are the
 * shared "events" with its "schedule_id": choosing a track puts the user among their attendees, so
 * that the agenda load brings them; unchoosing takes the user out again ("left_ids"), so that the
 * agenda load tells them as deleted. Removing a guide unchooses its tracks.
 */
final class GuideRoutes {
    private static final int PER_PAGE = 20;
    private static final String[] SERVER_FIELDS = {"school_id", "campus_id", "pages", "password_salt", "password_sha256"};

    private GuideRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // GET schedulesets (the school's guides) is HomeRoutes' line, answered by guides() below.
        server.on("GET", "schedulesets/{id}", r -> view(store, r.user(), guide(store, r)));
        server.on("POST", "schedulesets/{id}/choose", r -> {
            JsonObject user = r.user();
            chooseGuide(store, guide(store, r), user);
            OnboardingRoutes.finish(store, user, "select-schedule");
            return null;
        });
        server.on("POST", "schedulesets/{id}/unchoose", r -> {
            JsonObject user = r.user();
            JsonObject guide = guide(store, r);
            for (JsonElement track : tracks(guide)) {
                unchooseTrack(store, track.getAsJsonObject(), user);
            }
            store.all("scheduleset_choices", c -> id(guide).equals(Json.str(c, "scheduleset_id"))
                    && id(user).equals(Json.str(c, "user_id"))).forEach(c -> store.remove("scheduleset_choices", c));
            return null;
        });
        server.on("GET", "involv_modules/my_guides_module", r -> {
            JsonObject user = r.user();
            return HomeRoutes.page(r, "schedulesets", ofSchool(store, r, user, g -> chosen(store, "scheduleset_choices", "scheduleset_id", id(g), user)));
        });
        server.on("GET", "schedulesets/{id}/more_pages", r -> pages(store, r.user(), guide(store, r)));
        server.on("GET", "schedulesets/{id}/events/dates", r -> {
            JsonObject user = r.user();
            ZoneId zone = zone(r.param("timezone", Json.str(user, "time_zone")));
            TreeSet<String> dates = new TreeSet<>();
            for (JsonObject e : events(store, r, user, guide(store, r))) {
                dates.add(Instant.parse(Json.str(e, "start_time")).atZone(zone).toLocalDate().toString());
            }
            List<JsonElement> all = new ArrayList<>();
            dates.forEach(d -> all.add(Json.el(d)));
            return Json.page("dates", all, Math.max(1, r.intParam("page", 1)), Math.max(1, r.intParam("per_page", 100)));
        });
        server.on("GET", "schedulesets/{id}/events", r -> {
            JsonObject user = r.user();
            return eventPage(r, between(r, events(store, r, user, guide(store, r))));
        });

        server.on("GET", "schedules/{id}/events", r -> {
            JsonObject user = r.user();
            JsonObject track = track(store, r, user);
            if (locked(store, track, user)) {
                throw new BackendServer.HttpError(403, "This track is password protected. Enter its password first.");
            }
            List<JsonObject> found = trackEvents(store, track);
            String now = Instant.now().toString();
            if ("upcoming".equals(r.param("type"))) {
                found.removeIf(e -> Json.str(e, "end_time").compareTo(now) <= 0);
            } else if ("past".equals(r.param("type"))) {
                found.removeIf(e -> Json.str(e, "end_time").compareTo(now) > 0);
                found.sort(Comparator.comparing((JsonObject e) -> Json.str(e, "start_time")).reversed());
            }
            return eventPage(r, between(r, found));
        });
        server.on("POST", "schedules/{id}/choose", r -> {
            JsonObject user = r.user();
            JsonObject track = track(store, r, user);
            if (locked(store, track, user)) {
                throw new BackendServer.HttpError(403, "This track is password protected. Enter its password first.");
            }
            if (!chosen(store, "schedule_choices", "schedule_id", id(track), user)) {
                store.add("schedule_choices", Json.obj("schedule_id", id(track), "user_id", id(user)));
            }
            chooseGuide(store, store.find("schedulesets", "_id", Json.str(track, "scheduleset_id")), user);
            for (JsonObject event : trackEvents(store, track)) {
                list(event, "left_ids").remove(user.get("_id"));
                if (!list(event, "attendee_ids").contains(user.get("_id"))) {
                    list(event, "attendee_ids").add(id(user));
                }
                event.addProperty("updated_at", Instant.now().toString());
            }
            return null;
        });
        server.on("POST", "schedules/{id}/unchoose", r -> {
            JsonObject user = r.user();
            unchooseTrack(store, track(store, r, user), user);
            return null;
        });
        server.on("POST", "schedules/{id}/unlock", r -> {
            JsonObject user = r.user();
            JsonObject track = track(store, r, user);
            boolean unlocked = !hasPassword(track) || AuthRoutes.passwordMatches(track, r.param("password", ""));
            if (unlocked && !chosen(store, "schedule_unlocks", "schedule_id", id(track), user)) {
                store.add("schedule_unlocks", Json.obj("schedule_id", id(track), "user_id", id(user)));
            }
            return Json.obj("unlock", unlocked);
        });

        // Google Static Maps as a guide's details ask for it: a PNG of the asked size and scale with
        // the marker's colour at its centre.
        server.on("GET", "maps/api/staticmap", r -> {
            String[] size = r.param("size", "600x400").split("x");
            int scale = Math.max(1, r.intParam("scale", 1));
            int width = Integer.parseInt(size[0]) * scale;
            int height = Integer.parseInt(size[1]) * scale;
            String marker = r.param("markers", "color:0xff0000|");
            return png(width, height, new Color(Integer.decode(marker.replaceFirst("^color:(0x[0-9a-fA-F]{6}).*", "$1"))), 20 * scale);
        });
    }

    /** A plain placeholder image: one solid round shape of that colour and size in the middle of a light ground. */
    static byte[] png(int width, int height, Color color, int size) throws java.io.IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8E4DA));
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.fillOval((width - size) / 2, (height - size) / 2, size, size);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** GET schedulesets: the school's guides of the campus asked for (all campuses when none) whose name holds the query. */
    static JsonObject guides(Request r) {
        JsonObject user = r.user();
        String query = lower(r.param("query", ""));
        return HomeRoutes.page(r, "schedulesets", ofSchool(r.store, r, user, g -> lower(Json.str(g, "name")).contains(query)));
    }

    private static List<JsonObject> ofSchool(Store store, Request r, JsonObject user, java.util.function.Predicate<JsonObject> filter) {
        String campus = r.param("campus_id", null);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : store.all("schedulesets", g -> Json.str(user, "school_id").equals(Json.str(g, "school_id"))
                && (campus == null || Json.str(g, "campus_id") == null || campus.equals(Json.str(g, "campus_id")))
                && filter.test(g))) {
            found.add(view(store, user, g));
        }
        found.sort(Comparator.comparing(g -> lower(Json.str(g, "name"))));
        return found;
    }

    /** A guide as the app reads it, for this user: chosen or not, its tracks with the user's state. */
    private static JsonObject view(Store store, JsonObject user, JsonObject guide) {
        JsonObject copy = guide.deepCopy();
        for (String field : SERVER_FIELDS) {
            copy.remove(field);
        }
        for (String text : new String[]{"description", "address"}) {
            if (Json.str(copy, text) == null) {
                copy.addProperty(text, "");
            }
        }
        copy.addProperty("selected", chosen(store, "scheduleset_choices", "scheduleset_id", id(guide), user));
        JsonArray tracks = new JsonArray();
        for (JsonElement t : tracks(guide)) {
            tracks.add(trackView(store, t.getAsJsonObject(), user));
        }
        copy.add("schedules", tracks);
        return copy;
    }

    private static JsonObject trackView(Store store, JsonObject track, JsonObject user) {
        JsonObject copy = track.deepCopy();
        copy.remove("password_salt");
        copy.remove("password_sha256");
        copy.addProperty("has_password", hasPassword(track));
        copy.addProperty("require_password", locked(store, track, user));
        copy.addProperty("selected", chosen(store, "schedule_choices", "schedule_id", id(track), user));
        JsonArray eventIds = new JsonArray();
        trackEvents(store, track).forEach(e -> eventIds.add(id(e)));
        copy.add("event_ids", eventIds);
        return copy;
    }

    /**
     * A guide's own pages: its "all events" node, a node for each of its tracks (with the user's
     * lock and choice), then the pages it was given.
     */
    private static JsonObject pages(Store store, JsonObject user, JsonObject guide) {
        List<JsonObject> nodes = new ArrayList<>();
        nodes.add(Json.obj("_id", id(guide) + "-all", "title", "All events", "default_node", "all_events",
                "is_guide_node", true, "children", new JsonArray()));
        for (JsonElement t : tracks(guide)) {
            JsonObject track = trackView(store, t.getAsJsonObject(), user);
            // a track's node shows its colour (png_icon) as its icon
            nodes.add(Json.obj("_id", id(track) + "-node", "title", Json.str(track, "name"), "is_guide_node", true,
                    "png_icon", Json.str(track, "color"),
                    "fileable", Json.obj("_id", id(track), "type", "Schedule", "name", Json.str(track, "name"),
                            "title", Json.str(track, "name"), "selected", track.get("selected"),
                            "has_password", track.get("has_password"), "require_password", track.get("require_password")),
                    "children", new JsonArray()));
        }
        if (guide.has("pages")) {
            for (JsonElement p : guide.getAsJsonArray("pages")) {
                JsonObject node = p.getAsJsonObject().deepCopy();
                if (!node.has("children")) {
                    node.add("children", new JsonArray());
                }
                nodes.add(node);
            }
        }
        return Json.page("more_page_nodes", nodes, 1, Math.max(1, nodes.size()));
    }

    /**
     * The events of the guide's tracks that the user may see (narrowed to schedule_ids[] when sent),
     * by start time.
     */
    private static List<JsonObject> events(Store store, Request r, JsonObject user, JsonObject guide) {
        List<String> asked = r.params.get("schedule_ids[]");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement t : tracks(guide)) {
            JsonObject track = t.getAsJsonObject();
            if (!locked(store, track, user) && (asked == null || asked.contains(id(track)))) {
                found.addAll(trackEvents(store, track));
            }
        }
        found.sort(Comparator.comparing(e -> Json.str(e, "start_time")));
        return found;
    }

    /** The events that start from start_date to end_date (days, both taken whole), when they are sent. */
    private static List<JsonObject> between(Request r, List<JsonObject> events) {
        String from = r.param("start_date", null);
        String to = r.param("end_date", null);
        // a day is taken from its earliest to its latest time zone; the app keeps the days it asked for
        Instant start = from == null ? Instant.MIN : LocalDate.parse(from).atStartOfDay(ZoneOffset.ofHours(14)).toInstant();
        Instant end = to == null ? Instant.MAX : LocalDate.parse(to).plusDays(1).atStartOfDay(ZoneOffset.ofHours(-12)).toInstant();
        events.removeIf(e -> Instant.parse(Json.str(e, "start_time")).isBefore(start)
                || !Instant.parse(Json.str(e, "start_time")).isBefore(end));
        return events;
    }

    private static JsonObject eventPage(Request r, List<JsonObject> events) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject e : events) {
            JsonObject view = AgendaRoutes.publicEvent(e);
            view.remove("left_ids");
            view.remove("schedule_id");
            views.add(view);
        }
        return Json.page("events", views, Math.max(1, r.intParam("page", 1)), Math.max(1, r.intParam("per_page", PER_PAGE)));
    }

    private static List<JsonObject> trackEvents(Store store, JsonObject track) {
        List<JsonObject> found = store.all("events", e -> id(track).equals(Json.str(e, "schedule_id")) && !e.has("deleted_at"));
        found.sort(Comparator.comparing(e -> Json.str(e, "start_time")));
        return found;
    }

    private static void chooseGuide(Store store, JsonObject guide, JsonObject user) {
        if (guide != null && !chosen(store, "scheduleset_choices", "scheduleset_id", id(guide), user)) {
            store.add("scheduleset_choices", Json.obj("scheduleset_id", id(guide), "user_id", id(user)));
        }
    }

    private static void unchooseTrack(Store store, JsonObject track, JsonObject user) {
        store.all("schedule_choices", c -> id(track).equals(Json.str(c, "schedule_id")) && id(user).equals(Json.str(c, "user_id")))
                .forEach(c -> store.remove("schedule_choices", c));
        for (JsonObject event : trackEvents(store, track)) {
            if (list(event, "attendee_ids").remove(user.get("_id"))) {
                list(event, "left_ids").add(id(user));
                event.addProperty("updated_at", Instant.now().toString());
            }
        }
    }

    private static JsonObject guide(Store store, Request r) {
        JsonObject guide = store.find("schedulesets", "_id", r.path("id"));
        if (guide == null || !Json.str(r.user(), "school_id").equals(Json.str(guide, "school_id"))) {
            throw new BackendServer.HttpError(404, "Guide not found");
        }
        return guide;
    }

    /** The track of a guide of the user's school, or a 404. */
    private static JsonObject track(Store store, Request r, JsonObject user) {
        for (JsonObject guide : store.all("schedulesets", g -> Json.str(user, "school_id").equals(Json.str(g, "school_id")))) {
            for (JsonElement t : tracks(guide)) {
                if (r.path("id").equals(id(t.getAsJsonObject()))) {
                    return t.getAsJsonObject();
                }
            }
        }
        throw new BackendServer.HttpError(404, "Track not found");
    }

    private static JsonArray tracks(JsonObject guide) {
        return guide.has("schedules") ? guide.getAsJsonArray("schedules") : new JsonArray();
    }

    private static boolean hasPassword(JsonObject track) {
        return Json.str(track, "password_sha256") != null;
    }

    /** A track with a password that the user has neither unlocked nor chosen. */
    private static boolean locked(Store store, JsonObject track, JsonObject user) {
        return hasPassword(track) && !chosen(store, "schedule_unlocks", "schedule_id", id(track), user)
                && !chosen(store, "schedule_choices", "schedule_id", id(track), user);
    }

    /** Whether the collection links the item (by that field) to the user. */
    private static boolean chosen(Store store, String collection, String field, String itemId, JsonObject user) {
        return !store.all(collection, c -> itemId.equals(Json.str(c, field)) && id(user).equals(Json.str(c, "user_id"))).isEmpty();
    }

    private static JsonArray list(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    private static ZoneId zone(String name) {
        try {
            return ZoneId.of(name);
        } catch (RuntimeException e) {
            return ZoneOffset.UTC;
        }
    }

    private static String id(JsonObject o) {
        return Json.str(o, "_id");
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }
}
