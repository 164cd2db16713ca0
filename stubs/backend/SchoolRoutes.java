/*
 * Stand-in for the app's backend (see BackendServer): the calls of schools: the branded school, login roles, school search and choice, campuses, welcome message. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class SchoolRoutes {
    /** Fields of a stored school that the server keeps to itself (answered by their own calls). */
    private static final String[] PRIVATE_FIELDS = {"email_domains", "welcome_message"};
    private static final int DEFAULT_PER_PAGE = 10;

    private SchoolRoutes() {
    }

    static void register(BackendServer server) {
        // The school a branded build belongs to, by its app identifier.
        server.on("GET", "schools/branded_app/{app_identifier}", request -> {
            String identifier = request.path("app_identifier");
            for (JsonObject school : request.store.all("schools", null)) {
                JsonObject brandedApp = object(school, "branded_app");
                if (brandedApp != null && identifier.equals(Json.str(brandedApp, "app_identifier"))) {
                    return publicSchool(school);
                }
            }
            throw new BackendServer.HttpError(404, "No school uses the app " + identifier);
        });

        // School search: names containing the keyword (any case), by name, one page at a time.
        server.on("GET", "schools", request -> {
            String keyword = request.param("keyword", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = request.store.all("schools",
                    school -> String.valueOf(Json.str(school, "name")).toLowerCase(Locale.ROOT).contains(keyword));
            found.sort(Comparator.comparing(school -> Json.str(school, "name")));
            int perPage = perPage(request);
            int page = Math.max(1, request.intParam("page", 1));
            int from = Math.min(found.size(), (page - 1) * perPage);
            int to = Math.min(found.size(), from + perPage);
            List<JsonObject> schools = new ArrayList<>();
            for (JsonObject school : found.subList(from, to)) {
                schools.add(publicSchool(school));
            }
            return Json.obj("data", Json.obj("status", "success", "reason", null, "schools", Json.arr(schools),
                    "per_page", perPage, "total_entries", found.size(), "current_page", page));
        });

        server.on("GET", "schools/{school_id}", request -> publicSchool(school(request, request.path("school_id"))));

        // The roles a user signs in as, each with its authentication method, in the school's order.
        server.on("GET", "schools/{school_id}/login_roles", request -> {
            JsonObject school = school(request, request.path("school_id"));
            String schoolId = Json.str(school, "_id");
            List<JsonObject> roles = request.store.all("login_roles", role -> schoolId.equals(Json.str(role, "school_id")));
            roles.sort(Comparator.comparingInt(role -> role.has("position") ? role.get("position").getAsInt() : 0));
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject role : roles) {
                JsonObject method = request.store.find("authentication_methods", "_id",
                        Json.str(role, "authentication_method_id"));
                answer.add(Json.obj("_id", Json.str(role, "_id"), "name", Json.str(role, "name"),
                        "skip_phone_verification", Json.bool(role, "skip_phone_verification"),
                        "authentication_method", method == null ? null : publicMethod(method)));
            }
            return Json.arr(answer);
        });

        server.on("GET", "schools/{school_id}/authentication_methods", request -> {
            String schoolId = Json.str(school(request, request.path("school_id")), "_id");
            List<JsonObject> methods = new ArrayList<>();
            for (JsonObject method : request.store.all("authentication_methods",
                    m -> schoolId.equals(Json.str(m, "school_id")))) {
                methods.add(publicMethod(method));
            }
            return Json.obj("authentication_methods", Json.arr(methods));
        });

        // The email domains a school accepts. Two readers: one wants {status, data:{domains}}, the
        // other {data:{status:"success", domains}}; the answer carries both.
        server.on("GET", "schools/{school_id}/domains", request -> {
            JsonObject school = school(request, request.path("school_id"));
            JsonElement domains = school.has("email_domains") ? school.get("email_domains").deepCopy() : new JsonArray();
            return Json.obj("status", "ok", "data", Json.obj("status", "success", "domains", domains));
        });

        // The campuses of the signed-in user's school.
        server.on("GET", "campuses", request -> {
            JsonObject school = userSchool(request);
            JsonElement campuses = school.has("campuses") ? school.get("campuses").deepCopy() : new JsonArray();
            return Json.obj("campuses", campuses);
        });

        server.on("GET", "events", SchoolRoutes::agendaPage);

        // Stored files (the schools' logos), by name.
        server.on("GET", "files/{name}", request -> {
            JsonObject file = request.store.find("files", "name", request.path("name"));
            if (file == null) {
                throw new BackendServer.HttpError(404, "No such file");
            }
            return Base64.getDecoder().decode(Json.str(file, "base64"));
        });

        // The welcome message of the signed-in user's school and who signs it.
        server.on("GET", "school_welcome_message", request -> {
            JsonObject school = userSchool(request);
            JsonObject welcome = object(school, "welcome_message");
            if (welcome == null) {
                throw new BackendServer.HttpError(404, "Your school has no welcome message");
            }
            return welcome.deepCopy();
        });
    }

    /**
     * The agenda load (GET events): the events the signed-in user attends or is invited to,
     * changed since last_synced_at when given (with those taken away or left since then), by
     * start time, per_page (default 100) a page.
     */
    static JsonObject agendaPage(Request request) {
        String userId = Json.str(request.user(), "_id");
        Instant since = instant(request.param("last_synced_at"));
        List<JsonObject> events = request.store.all("events", event -> {
            Instant updated = instant(Json.str(event, "updated_at"));
            // an event taken away (deleted_at) or left is told only to a device that synced it before
            return since == null ? AgendaRoutes.inAgenda(event, userId) && !event.has("deleted_at")
                    : AgendaRoutes.wasInAgenda(event, userId) && (updated == null || updated.isAfter(since));
        });
        events.sort(Comparator.comparing(event -> String.valueOf(Json.str(event, "start_time"))));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject event : events) {
            answer.add(AgendaRoutes.agendaEvent(request.store, event, userId));
        }
        int perPage = request.intParam("per_page", 100);
        int page = Math.max(1, request.intParam("page", 1));
        JsonObject body = Json.page("events", answer, page, perPage);
        body.add("unattended_count", new JsonArray());
        return body;
    }

    /** A time as the app sends it ("yyyy-MM-dd HH:mm:ss+hh:mm") or stores it (ISO 8601), or null. */
    private static Instant instant(String text) {
        try {
            return EventRoutes.time(text);
        } catch (DateTimeParseException e) {
            throw new BackendServer.HttpError(422, "last synced at is not a time: " + text);
        }
    }

    private static int perPage(Request request) {
        int perPage = request.intParam("per_page", 0);
        if (perPage > 0) {
            return perPage;
        }
        JsonElement configured = request.store.config("schools_per_page");
        return configured == null ? DEFAULT_PER_PAGE : configured.getAsInt();
    }

    /** A stored school by id, or a 404. */
    static JsonObject school(Request request, String id) {
        JsonObject school = request.store.find("schools", "_id", id);
        if (school == null) {
            throw new BackendServer.HttpError(404, "School not found");
        }
        return school;
    }

    /** The school of the signed-in user (its "school" object's id, or "school_id"), or an error. */
    static JsonObject userSchool(Request request) {
        JsonObject user = request.user();
        JsonObject school = object(user, "school");
        String id = school != null ? Json.str(school, "_id") : Json.str(user, "school_id");
        if (id == null) {
            throw new BackendServer.HttpError(422, "Please choose your school first");
        }
        return school(request, id);
    }

    /** A school as the app reads it: the stored one without the server's own fields. */
    static JsonObject publicSchool(JsonObject school) {
        JsonObject copy = school.deepCopy();
        for (String field : PRIVATE_FIELDS) {
            copy.remove(field);
        }
        return copy;
    }

    private static JsonObject publicMethod(JsonObject method) {
        JsonObject copy = method.deepCopy();
        copy.remove("school_id");
        return copy;
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
