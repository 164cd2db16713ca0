/*
 * Stand-in for the app's backend (see BackendServer): the calls of the home screen: panes and
 * their modules (campus weather, up next, more), the "More" pages and directories, profile
 * pages, and the global search (lists: GroupRoutes; calendars: CampusEventRoutes; people:
 * ChatRoutes). Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Data (data/home.json): "panes" of a school with their "involv_modules"; "campus_weather" per
 * campus; "more_pages" (nodes of a school, optionally of one campus, folders with "children");
 * "directories" (child_ids, profile_page_ids); "profile_pages"; "lists" and "calendars" (see
 * GroupRoutes and CampusEventRoutes); "buildings"; "schedulesets" (guides, answered by GuideRoutes).
 * Events and users are the shared "events" and "users" collections.
 */
final class HomeRoutes {
    private static final int PER_PAGE = 20;
    private static final int UP_NEXT_COUNT = 5;

    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        // The panes of the signed-in user's school, in order, without their modules.
        server.on("GET", "panes", r -> {
            List<JsonObject> panes = ofSchool(r, "panes", null);
            panes.sort(Comparator.comparingInt(p -> p.has("position") ? p.get("position").getAsInt() : 0));
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject pane : panes) {
                JsonObject copy = strip(pane, "school_id", "position", "involv_modules");
                answer.add(copy);
            }
            return Json.obj("panes", Json.arr(answer));
        });

        server.on("GET", "panes/{id}", r -> {
            JsonObject pane = ofSchool(r, "panes", p -> r.path("id").equals(Json.str(p, "_id"))).stream().findFirst()
                    .orElseThrow(() -> new BackendServer.HttpError(404, "Pane not found"));
            return Json.obj("_id", Json.str(pane, "_id"), "involv_modules", pane.get("involv_modules").deepCopy());
        });

        // The weather of the campus asked for (the user's own campus when none is).
        server.on("GET", "involv_modules/campus_selector_module", r -> {
            String campusId = r.param("campus_id", Json.str(r.user(), "campus_id"));
            JsonObject weather = r.store.find("campus_weather", "campus_id", campusId);
            if (weather == null) {
                return Json.obj("temperature", null, "icon_url", null);
            }
            return strip(weather, "campus_id");
        });

        // The user's next events (attended, not started yet, of the campus asked for or of all campuses).
        server.on("GET", "involv_modules/up_next_module", r -> {
            String userId = Json.str(r.user(), "_id");
            String campusId = r.param("campus_id", null);
            String now = Instant.now().toString();
            List<JsonObject> events = r.store.all("events", e -> attends(e, userId)
                    && String.valueOf(Json.str(e, "start_time")).compareTo(now) > 0
                    && (campusId == null || Json.str(e, "campus_id") == null || campusId.equals(Json.str(e, "campus_id"))));
            events.sort(Comparator.comparing(e -> Json.str(e, "start_time")));
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject event : events.subList(0, Math.min(UP_NEXT_COUNT, events.size()))) {
                answer.add(event(r, event, userId));
            }
            return Json.obj("display_text", answer.isEmpty() ? null : "Upcoming", "time_stamp", now,
                    "events", Json.arr(answer));
        });

        server.on("GET", "involv_modules/more_module", HomeRoutes::morePages);
        server.on("GET", "more_pages", HomeRoutes::morePages);

        // Every node (folders' children too) whose title holds the query.
        server.on("GET", "more_pages/search", r -> {
            String query = lower(r.param("query", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject node : ofSchool(r, "more_pages", null)) {
                collect(r, node, query, found);
            }
            return page(r, "more_page_nodes", found);
        });

        // A directory: its sub folders and its profile pages.
        server.on("GET", "directories/{id}", r -> {
            JsonObject directory = ofSchool(r, "directories", d -> r.path("id").equals(Json.str(d, "_id"))).stream()
                    .findFirst().orElseThrow(() -> new BackendServer.HttpError(404, "Directory not found"));
            return Json.obj("directory", directory(r, directory));
        });

        server.on("GET", "profile_pages/{id}", r -> Json.obj("profile_page", profilePage(r, r.path("id"))));

        // The directories and profile pages of the school whose title (or subtitle) holds the keyword.
        server.on("GET", "directories_profile_pages", r -> {
            String keyword = lower(r.param("keyword", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject directory : ofSchool(r, "directories", d -> contains(d, keyword, "title"))) {
                found.add(Json.obj("_id", Json.str(directory, "_id"), "title", Json.str(directory, "title"), "type", "Directory"));
            }
            for (JsonObject page : ofSchool(r, "profile_pages", p -> contains(p, keyword, "title", "subtitle"))) {
                found.add(profilePage(r, Json.str(page, "_id")));
            }
            found.sort(Comparator.comparing(p -> Json.str(p, "title")));
            return page(r, "directories_profile_pages", found);
        });


        // The global search's tabs.
        server.on("GET", "search_events", r -> {
            String query = lower(r.param("query", ""));
            String userId = Json.str(r.user(), "_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject event : ofSchool(r, "events", e -> contains(e, query, "name", "description"))) {
                JsonObject copy = event(r, event, userId);
                copy.addProperty("attending_status", attends(event, userId) ? "attending" : null);
                found.add(copy);
            }
            found.sort(Comparator.comparing(e -> String.valueOf(Json.str(e, "start_time"))));
            return page(r, "events", found);
        });
        server.on("GET", "buildings", r -> page(r, "buildings", named(r, "buildings", lower(r.param("query", "")))));
        server.on("GET", "schedulesets", GuideRoutes::guides);
    }

    /** The More nodes of the user's school for the campus asked for (nodes of no campus show on all). */
    private static JsonObject morePages(Request r) {
        String campusId = r.param("campus_id", null);
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonObject node : ofSchool(r, "more_pages", n -> campusId == null || Json.str(n, "campus_id") == null
                || campusId.equals(Json.str(n, "campus_id")))) {
            nodes.add(node(r, node));
        }
        return page(r, "more_page_nodes", nodes);
    }

    /** A node as the app reads it: a list or calendar fileable carries its name and the user's lock state. */
    private static JsonObject node(Request r, JsonObject node) {
        JsonObject copy = strip(node, "school_id", "campus_id");
        JsonObject fileable = copy.has("fileable") ? copy.getAsJsonObject("fileable") : null;
        String type = Json.str(fileable, "type");
        if ("List".equals(type) || "Calendar".equals(type)) {
            JsonObject item = r.store.find("List".equals(type) ? "lists" : "calendars", "_id", Json.str(fileable, "_id"));
            if (item != null) {
                JsonObject state = lockState(r, item, "List".equals(type));
                for (String field : new String[]{"name", "has_password", "require_password", "subscribing"}) {
                    fileable.add(field, state.get(field));
                }
                fileable.addProperty("title", Json.str(item, "name"));
            }
        }
        // every node carries its children (none for a page)
        JsonArray children = new JsonArray();
        if (copy.has("children")) {
            for (JsonElement child : copy.getAsJsonArray("children")) {
                children.add(node(r, child.getAsJsonObject()));
            }
        }
        copy.add("children", children);
        return copy;
    }

    /** An event as a list shows it: its attendee count, the other attendees first, its image (or the default one). */
    private static JsonObject event(Request r, JsonObject event, String userId) {
        JsonObject copy = strip(event, "attendee_ids", "school_id");
        JsonArray ids = ids(event, "attendee_ids");
        JsonArray top = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject user = r.store.find("users", "_id", id.getAsString());
            if (user != null && !id.getAsString().equals(userId) && top.size() < 3) {
                top.add(Json.obj("_id", id.getAsString(), "full_name", Json.str(user, "full_name")));
            }
        }
        copy.addProperty("attendings_count", ids.size());
        copy.add("top_attending_users", top);
        withTags(copy);
        if (!copy.has("image")) {
            copy.add("image", Json.obj("_id", null, "url", null));
            copy.addProperty("is_default_image", true);
        }
        return copy;
    }

    private static void collect(Request r, JsonObject node, String query, List<JsonObject> found) {
        if (contains(node, query, "title")) {
            found.add(node(r, node));
        }
        if (node.has("children")) {
            for (JsonElement child : node.getAsJsonArray("children")) {
                collect(r, child.getAsJsonObject(), query, found);
            }
        }
    }

    private static JsonObject directory(Request r, JsonObject directory) {
        JsonObject copy = strip(directory, "school_id", "child_ids", "profile_page_ids");
        // its own pages, then its sub directories (each with its own pages)
        JsonArray children = directory.has("children") ? directory.getAsJsonArray("children").deepCopy() : new JsonArray();
        for (JsonElement id : ids(directory, "child_ids")) {
            JsonObject child = r.store.find("directories", "_id", id.getAsString());
            if (child != null) {
                children.add(strip(child, "school_id", "child_ids", "profile_page_ids"));
            }
        }
        JsonArray pages = new JsonArray();
        for (JsonElement id : ids(directory, "profile_page_ids")) {
            pages.add(profilePage(r, id.getAsString()));
        }
        copy.add("children", children);
        copy.add("profile_pages", pages);
        return copy;
    }

    private static JsonObject profilePage(Request r, String id) {
        String schoolId = Json.str(SchoolRoutes.userSchool(r), "_id");
        JsonObject page = r.store.find("profile_pages", "_id", id);
        if (page == null || !schoolId.equals(Json.str(page, "school_id"))) {
            throw new BackendServer.HttpError(404, "Profile page not found");
        }
        return withTags(strip(page, "school_id"));
    }

    /**
     * The item with the user's lock state: a list's password and unlocks are GroupRoutes', a
     * calendar's CampusEventRoutes' (its password, unlocked_ids).
     */
    private static JsonObject lockState(Request r, JsonObject item, boolean list) {
        JsonElement userId = r.user().get("_id");
        JsonObject copy = strip(item, "school_id", "password", "password_salt", "password_sha256", "subscriber_ids", "unlocked_ids");
        boolean locked = list ? GroupRoutes.hasPassword(item) : item.has("password");
        boolean unlocked = list ? GroupRoutes.isUnlocked(r.store, item, r.user()) : ids(item, "unlocked_ids").contains(userId);
        copy.addProperty("has_password", locked);
        copy.addProperty("require_password", locked && !unlocked);
        copy.addProperty("subscribing", ids(item, "subscriber_ids").contains(userId));
        return withTags(copy);
    }

    private static List<JsonObject> named(Request r, String collection, String query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : ofSchool(r, collection, i -> contains(i, query, "name"))) {
            found.add(withTags(strip(item, "school_id")));
        }
        found.sort(Comparator.comparing(i -> Json.str(i, "name")));
        return found;
    }

    /** The items of the collection that belong to the signed-in user's school and pass the filter. */
    private static List<JsonObject> ofSchool(Request r, String collection, Predicate<JsonObject> filter) {
        String schoolId = Json.str(SchoolRoutes.userSchool(r), "_id");
        return r.store.all(collection, o -> schoolId.equals(Json.str(o, "school_id")) && (filter == null || filter.test(o)));
    }

    private static boolean attends(JsonObject event, String userId) {
        return Json.contains(event, "attendee_ids", userId);
    }

    private static boolean contains(JsonObject o, String query, String... fields) {
        for (String field : fields) {
            if (lower(Json.str(o, field)).contains(query)) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    static JsonObject page(Request r, String name, List<JsonObject> items) {
        return Json.page(name, items, Math.max(1, r.intParam("page", 1)), PER_PAGE);
    }

    /** The item's array of user ids of that name (empty when it has none). */
    private static JsonArray ids(JsonObject item, String name) {
        JsonElement ids = item.get(name);
        return ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
    }

    /** Lists show an item's tags: every item has some (maybe none). */
    private static JsonObject withTags(JsonObject item) {
        if (!item.has("tags")) {
            item.add("tags", new JsonArray());
        }
        return item;
    }

    private static JsonObject strip(JsonObject o, String... fields) {
        JsonObject copy = o.deepCopy();
        for (String field : fields) {
            copy.remove(field);
        }
        return copy;
    }
}
