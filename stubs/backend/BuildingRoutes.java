/*
 * Stand-in for the app's backend (see BackendServer): the campus map's calls: the buildings around
 * a point (by distance or name, narrowed by tags and a query), the buildings' tags, a building's
 * floors and their plans, and the events held at a building's coordinates with their tags (the buildings search of
 * the global search: HomeRoutes). Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Data (data/buildings.json): "buildings" of a school (optionally of one campus) with "location"
 * [latitude, longitude], "tags", "opening_days" and "floors"; the "events" held there carry their
 * place's "loc".
 */
final class BuildingRoutes {
    private static final int PER_PAGE = 10;
    private static final double EARTH_RADIUS_MILES = 3958.8;
    /** An event is held at a building when its place lies this close to the building's point. */
    private static final double SAME_PLACE_MILES = 0.01;

    private BuildingRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // The buildings placed on the map, with their distance from the point asked for.
        server.on("GET", "buildings/explore", r -> {
            double[] from = point(r.param("latitude"), r.param("longitude"));
            String query = r.param("query", "").toLowerCase(Locale.ROOT);
            List<String> tags = r.params.getOrDefault("tags[]", new ArrayList<>());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject building : ofCampus(r, store)) {
                double[] at = location(building);
                if (at == null || !(Json.str(building, "name") + " " + Json.str(building, "address"))
                        .toLowerCase(Locale.ROOT).contains(query) || !tags.isEmpty() && !anyTag(building, tags)) {
                    continue;
                }
                JsonObject copy = building.deepCopy();
                copy.remove("floors");
                copy.addProperty("distance", from == null ? 0 : Math.round(miles(from, at) * 100) / 100.0);
                found.add(copy);
            }
            if ("name".equals(r.param("sort_by"))) {
                found.sort(Comparator.comparing(b -> Json.str(b, "name")));
            } else {
                found.sort(Comparator.comparingDouble(b -> b.get("distance").getAsDouble()));
            }
            return Json.page("buildings", found, Math.max(1, r.intParam("page", 1)), 100);
        });

        // The tags of the buildings of the campus asked for (all of the school's without one).
        server.on("GET", "buildings/all_tags", r -> {
            TreeSet<String> tags = new TreeSet<>();
            for (JsonObject building : ofCampus(r, store)) {
                tags.addAll(strings(building.get("tags")));
            }
            return Json.obj("tags", stringArray(tags));
        });

        // A building's floors, a bare array.
        server.on("GET", "buildings/{id}/floors", r -> {
            JsonObject building = store.find("buildings", "_id", r.path("id"));
            if (building == null || !schoolOf(r).equals(Json.str(building, "school_id"))) {
                throw new BackendServer.HttpError(404, "Building not found");
            }
            return building.has("floors") ? building.get("floors").deepCopy() : new JsonArray();
        });

        // A floor's plan, the image a building's floor names: a plain placeholder picture.
        server.on("GET", "floors/{name}", r -> {
            for (JsonObject building : store.all("buildings", b -> b.has("floors"))) {
                for (JsonElement floor : building.getAsJsonArray("floors")) {
                    JsonElement image = floor.getAsJsonObject().get("image");
                    if (image != null && image.isJsonObject() && String.valueOf(Json.str(image.getAsJsonObject(), "url"))
                            .endsWith("/floors/" + r.path("name"))) {
                        return GuideRoutes.png(800, 600, new java.awt.Color(0x5B7DB1), 400);
                    }
                }
            }
            throw new BackendServer.HttpError(404, "No such floor plan");
        });

        // The events held at a point, soonest first, narrowed by dates (in the user's zone) and tags.
        server.on("GET", "events/pin_events", r -> {
            JsonObject user = r.user();
            List<String> tags = r.params.getOrDefault("filters[tags][]", new ArrayList<>());
            ZoneId zone = zone(r.param("filters[time_zone]"));
            String start = r.param("filters[start_date]");
            String end = r.param("filters[end_date]");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject event : eventsAt(r, store)) {
                if (!tags.isEmpty() && !anyTag(event, tags) || start != null && endsBefore(event, LocalDate.parse(start), zone)
                        || end != null && startsAfter(event, LocalDate.parse(end), zone)) {
                    continue;
                }
                found.add(EventRoutes.view(store, event, user));
            }
            found.sort(Comparator.comparing(e -> String.valueOf(Json.str(e, "start_time"))));
            return Json.obj("status", "success", "data", Json.page("events", found, Math.max(1, r.intParam("page", 1)), PER_PAGE));
        });

        // The tags of the events held at a point.
        server.on("GET", "events/pin_events/tags", r -> {
            TreeSet<String> tags = new TreeSet<>();
            for (JsonObject event : eventsAt(r, store)) {
                tags.addAll(strings(event.get("tags")));
            }
            return Json.obj("tags", stringArray(tags));
        });
    }

    private static String schoolOf(Request r) {
        return Json.str(SchoolRoutes.userSchool(r), "_id");
    }

    /** The school's buildings of the campus asked for; a building of no campus is on every campus. */
    private static List<JsonObject> ofCampus(Request r, Store store) {
        String schoolId = schoolOf(r);
        String campusId = r.param("campus_id", null);
        return store.all("buildings", b -> schoolId.equals(Json.str(b, "school_id"))
                && (campusId == null || Json.str(b, "campus_id") == null || campusId.equals(Json.str(b, "campus_id"))));
    }

    /** The school's events whose place lies at the point asked for. */
    private static List<JsonObject> eventsAt(Request r, Store store) {
        double[] at = point(r.param("latitude"), r.param("longitude"));
        if (at == null) {
            throw new BackendServer.HttpError(422, "latitude can't be blank");
        }
        String schoolId = schoolOf(r);
        return store.all("events", e -> {
            JsonObject place = e.has("place") && e.get("place").isJsonObject() ? e.getAsJsonObject("place") : null;
            double[] loc = place == null ? null : location(place.get("loc"));
            return schoolId.equals(Json.str(e, "school_id")) && loc != null && miles(at, loc) <= SAME_PLACE_MILES;
        });
    }

    private static boolean anyTag(JsonObject item, List<String> tags) {
        for (String tag : strings(item.get("tags"))) {
            for (String wanted : tags) {
                if (tag.equalsIgnoreCase(wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean endsBefore(JsonObject event, LocalDate day, ZoneId zone) {
        String end = Json.str(event, "end_time") != null ? Json.str(event, "end_time") : Json.str(event, "start_time");
        return end == null || ZonedDateTime.ofInstant(Instant.parse(end), zone).toLocalDate().isBefore(day);
    }

    private static boolean startsAfter(JsonObject event, LocalDate day, ZoneId zone) {
        String start = Json.str(event, "start_time");
        return start == null || ZonedDateTime.ofInstant(Instant.parse(start), zone).toLocalDate().isAfter(day);
    }

    private static ZoneId zone(String id) {
        try {
            return id == null ? ZoneId.of("UTC") : ZoneId.of(id);
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }

    private static double[] location(JsonObject building) {
        return location(building.get("location"));
    }

    private static double[] location(JsonElement e) {
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() < 2) {
            return null;
        }
        return new double[]{e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
    }

    private static double[] point(String latitude, String longitude) {
        try {
            return new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in miles. */
    private static double miles(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(h));
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    private static JsonArray stringArray(Iterable<String> items) {
        JsonArray array = new JsonArray();
        for (String item : items) {
            array.add(item);
        }
        return array;
    }
}
