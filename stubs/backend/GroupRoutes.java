/*
 * Stand-in for the app's backend (see BackendServer): the calls of groups: the group modules and
 * lists (search, filters, pages), one group, its members and events, joining and leaving, unlocking
 * a password-protected group, and creating a student group (setup, departments, the department's
 * survey, people to pick as officers). Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Groups are the "lists" of the user's school (those of another campus are left out when the app
 * names a campus); membership is "list_members" (user_id, list_id and an officer's
 * collaborator_title), friends are "friendships". A group with a password (password_salt,
 * password_sha256) must be unlocked by a user before joining; unlocks are kept in "list_unlocks".
 * The group modules show the user's groups, or the others' groups (popular: by members; friends':
 * where a friend is a member; all); the "manageable" ones are those the user created or is an officer
 * of. Who may create a group is the school's "list_setups" entry,
 * unless the user has group_creation_blocked; a new group goes to the school's review (approved
 * false) when the setup gives approval directions, and stays out of the lists until approved.
 */
final class GroupRoutes {
    private static final int DEFAULT_PER_PAGE = 5;
    private static final Pattern ANSWER = Pattern.compile("answers\\[(\\d+)]\\[(\\w+)](?:\\[(\\w*)])?");
    private static final Set<String> SERVER_FIELDS = Set.of("school_id", "campus_id", "password_salt",
            "password_sha256", "kind", "creator_id");

    private GroupRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "involv_modules/your_groups_module", r -> module(store, r, "subscribed"));
        server.on("GET", "involv_modules/popular_groups_module", r -> module(store, r, "popular"));
        server.on("GET", "involv_modules/friends_groups_module", r -> module(store, r, "friends"));
        server.on("GET", "involv_modules/all_groups_module", r -> module(store, r, "all"));
        server.on("GET", "lists", r -> lists(store, r));
        server.on("POST", "lists", r -> create(store, r));
        server.on("GET", "lists/{id}", r -> view(store, r.user(), group(store, r)));
        server.on("POST", "lists/{id}/subscription", r -> join(store, r));
        server.on("DELETE", "lists/{id}/subscription", r -> {
            JsonObject user = r.user();
            JsonObject group = group(store, r);
            JsonObject member = membership(store, group, user);
            if (member != null) {
                store.remove("list_members", member);
            }
            return view(store, user, group);
        });
        server.on("POST", "lists/{id}/unlock", r -> {
            JsonObject user = r.user();
            JsonObject group = group(store, r);
            boolean unlocked = !hasPassword(group) || AuthRoutes.passwordMatches(group, r.param("password", ""));
            if (unlocked && !isUnlocked(store, group, user)) {
                store.add("list_unlocks", Json.obj("list_id", id(group), "user_id", id(user)));
            }
            return Json.obj("unlock", unlocked);
        });
        server.on("GET", "lists/{id}/users", r -> members(store, r));
        server.on("GET", "lists/{id}/events", r -> events(store, r));
        server.on("GET", "lists/{id}/tags", r -> {
            group(store, r);
            return Json.obj("tags", new JsonArray());
        });
        server.on("GET", "list_setup", r -> setup(store, r.user()));
        server.on("GET", "departments", r -> {
            JsonObject user = r.user();
            String query = lower(r.param("query", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : store.all("departments", d -> Json.str(user, "school_id").equals(Json.str(d, "school_id"))
                    && lower(Json.str(d, "name")).contains(query))) {
                found.add(Json.obj("_id", id(d), "name", Json.str(d, "name")));
            }
            found.sort(Comparator.comparing(d -> Json.str(d, "name")));
            return Json.obj("departments", Json.arr(found));
        });
        server.on("GET", "departments/{id}/department_survey", r -> {
            r.user();
            JsonObject department = department(store, r.path("id"));
            List<JsonObject> questions = new ArrayList<>();
            for (JsonObject q : store.all("department_survey_questions", q -> id(department).equals(Json.str(q, "department_id")))) {
                JsonObject copy = q.deepCopy();
                copy.remove("department_id");
                questions.add(copy);
            }
            return Json.obj("questions", Json.arr(questions));
        });
    }

    // ---- browsing ----

    private static JsonObject module(Store store, Request r, String type) {
        JsonObject user = r.user();
        // the modules other than the user's own show the groups the user has not joined
        return page(store, r, user, groups(store, r, user, type, null,
                "subscribed".equals(type) ? null : g -> membership(store, g, user) == null));
    }

    /** GET lists: type "" (all), subscribed or modularized (the user's, as the group channels list them), popular or friends; keyword narrows. */
    private static JsonObject lists(Store store, Request r) {
        JsonObject user = r.user();
        String type = r.param("type", "all");
        return page(store, r, user, groups(store, r, user, type, r.param("keyword"), null));
    }

    private static List<JsonObject> groups(Store store, Request r, JsonObject user, String type, String keyword,
                                           Predicate<JsonObject> more) {
        String campus = r.param("campus_id");
        String words = keyword == null ? null : lower(keyword.trim());
        List<JsonObject> found = store.all("lists", g -> Json.str(user, "school_id").equals(Json.str(g, "school_id"))
                && (Json.bool(g, "approved") || id(user).equals(Json.str(g, "creator_id")))
                && (campus == null || Json.str(g, "campus_id") == null || campus.equals(Json.str(g, "campus_id")))
                && (words == null || lower(Json.str(g, "name")).contains(words)
                        || lower(Json.str(g, "description")).contains(words))
                && (!"subscribed".equals(type) && !"modularized".equals(type) || membership(store, g, user) != null)
                && (!"friends".equals(type) || friendsIn(store, g, user) > 0)
                && (!"manageable".equals(type) || id(user).equals(Json.str(g, "creator_id"))
                        || Json.str(membership(store, g, user), "collaborator_title") != null)
                && (more == null || more.test(g)));
        found.sort(Comparator.comparing(g -> lower(Json.str(g, "name"))));
        if ("popular".equals(type)) {
            found.sort(Comparator.comparingInt(g -> -members(store, g).size()));
        } else if ("friends".equals(type)) {
            found.sort(Comparator.comparingInt(g -> -friendsIn(store, g, user)));
        }
        return found;
    }

    private static JsonObject page(Store store, Request r, JsonObject user, List<JsonObject> groups) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject g : groups) {
            views.add(view(store, user, g));
        }
        JsonObject body = Json.page("lists", views, Math.max(1, r.intParam("page", 1)), perPage(store, r));
        JsonObject pagination = body.getAsJsonObject("pagination_data");
        pagination.addProperty("total_subscribed_lists", store.all("lists", g -> Json.str(user, "school_id")
                .equals(Json.str(g, "school_id")) && membership(store, g, user) != null).size());
        return body;
    }

    /** A group as the app reads it, for this user. */
    private static JsonObject view(Store store, JsonObject user, JsonObject group) {
        JsonObject copy = group.deepCopy();
        for (String field : SERVER_FIELDS) {
            copy.remove(field);
        }
        List<JsonObject> members = members(store, group);
        JsonObject member = membership(store, group, user);
        JsonArray faces = new JsonArray();
        for (int i = 0; i < members.size() && i < 3; i++) {
            faces.add(subscriber(store, members.get(i), user));
        }
        copy.addProperty("users_count", members.size());
        copy.addProperty("friends_count", friendsIn(store, group, user));
        copy.addProperty("subscribing", member != null);
        copy.addProperty("can_manage", member != null && Json.str(member, "collaborator_title") != null);
        copy.addProperty("has_password", hasPassword(group));
        copy.addProperty("require_password", hasPassword(group) && member == null && !isUnlocked(store, group, user));
        copy.add("three_subcribed_users", faces);
        copy.add("post_params", Json.obj("postable_type", "List", "postable_id", id(group)));
        copy.addProperty("unread_posts_count", 0);
        copy.addProperty("unread_mentioned_posts_count", 0);
        return copy;
    }

    // ---- one group ----

    private static JsonObject join(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject group = group(store, r);
        if (membership(store, group, user) == null) {
            if (hasPassword(group) && !isUnlocked(store, group, user)) {
                throw new BackendServer.HttpError(403, "This group is password protected. Enter its password first.");
            }
            store.add("list_members", Json.obj("list_id", id(group), "user_id", id(user),
                    "joined_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()));
        }
        return view(store, user, group);
    }

    /** GET lists/{id}/users: the members, officers first, narrowed by query, a page at a time. */
    private static JsonObject members(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject group = group(store, r);
        String query = lower(r.param("query", ""));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : members(store, group)) {
            JsonObject s = subscriber(store, m, user);
            if (lower(Json.str(s, "full_name")).contains(query)) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing((JsonObject s) -> Json.str(s, "collaborator_title") == null)
                .thenComparing(s -> lower(Json.str(s, "full_name"))));
        return Json.page("users", found, Math.max(1, r.intParam("page", 1)), perPage(store, r));
    }

    private static JsonObject subscriber(Store store, JsonObject member, JsonObject viewer) {
        JsonObject u = store.find("users", "_id", Json.str(member, "user_id"));
        String name = Json.str(u, "full_name");
        return Json.obj("_id", Json.str(member, "user_id"), "full_name", name == null ? "" : name,
                "active", u == null || !u.has("active") || Json.bool(u, "active"),
                "friend", isFriend(store, viewer, Json.str(member, "user_id")),
                "collaborator_title", Json.str(member, "collaborator_title"),
                "image", u == null ? null : u.get("image"));
    }

    /** GET lists/{id}/events: the group's events from now on, by start time. */
    private static JsonObject events(Store store, Request r) {
        r.user();
        JsonObject group = group(store, r);
        String now = Instant.now().toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : store.all("events", e -> id(group).equals(Json.str(e, "list_id"))
                && String.valueOf(Json.str(e, "end_time")).compareTo(now) > 0)) {
            JsonObject copy = e.deepCopy();
            copy.remove("school_id");
            copy.remove("attendee_ids");
            found.add(copy);
        }
        found.sort(Comparator.comparing(e -> Json.str(e, "start_time")));
        JsonObject body = Json.page("events", found, Math.max(1, r.intParam("page", 1)), perPage(store, r));
        body.add("unattended_count", new JsonArray());
        return body;
    }

    // ---- creating a group ----

    private static JsonObject setup(Store store, JsonObject user) {
        JsonObject setup = store.find("list_setups", "school_id", Json.str(user, "school_id"));
        JsonObject answer = setup == null ? Json.obj("allow_student_create_group", false) : setup.deepCopy();
        answer.remove("school_id");
        if (Json.bool(user, "group_creation_blocked")) {
            answer.addProperty("allow_student_create_group", false);
        }
        return answer;
    }

    /** POST lists (multipart): a new student group with its department, officers, advisors and survey answers. */
    private static JsonObject create(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject setup = setup(store, user);
        if (!Json.bool(setup, "allow_student_create_group")) {
            throw new BackendServer.HttpError(403, "You can't create groups at your school.");
        }
        String name = r.required("name");
        JsonObject department = department(store, r.required("department_id"));
        JsonArray answers = answers(store, r, department);
        JsonArray collaborators = new JsonArray();
        List<String> ids = r.params.getOrDefault("collaborators_data[][collaborator_id]", List.of());
        List<String> titles = r.params.getOrDefault("collaborators_data[][collaborator_title]", List.of());
        for (int i = 0; i < ids.size(); i++) {
            collaborators.add(Json.obj("user_id", person(store, user, ids.get(i)), "title", i < titles.size() ? titles.get(i) : null));
        }
        JsonArray advisors = new JsonArray();
        for (String id : r.params.getOrDefault("advisor_ids[]", List.of())) {
            advisors.add(person(store, user, id));
        }
        String directions = Json.str(setup, "group_approval_direction");
        JsonObject group = store.add("lists", Json.obj("school_id", Json.str(user, "school_id"), "campus_id", null,
                "name", name, "description", r.param("description", ""), "kind", "student_group",
                "department_id", id(department), "creator_id", id(user), "collaborators", collaborators,
                "advisor_ids", advisors, "join_permission_required", "true".equals(r.param("join_permission_required")),
                "answers", answers, "approved", directions == null || directions.isEmpty(), "picture_url", null,
                "tags", new JsonArray(), "created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()));
        // the creator and the officers are the first members
        store.add("list_members", Json.obj("list_id", id(group), "user_id", id(user)));
        for (JsonElement c : collaborators) {
            JsonObject officer = store.find("users", "_id", Json.str(c.getAsJsonObject(), "user_id"));
            JsonObject member = membership(store, group, officer);
            if (member == null) {
                member = store.add("list_members", Json.obj("list_id", id(group), "user_id", id(officer)));
            }
            member.addProperty("collaborator_title", Json.str(c.getAsJsonObject(), "title"));
        }
        return view(store, user, group);
    }

    /** The survey answers, each checked against its question; a required question left out is refused. */
    private static JsonArray answers(Store store, Request r, JsonObject department) {
        Map<Integer, JsonObject> byIndex = new java.util.TreeMap<>();
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            Matcher m = ANSWER.matcher(e.getKey());
            if (!m.matches()) {
                continue;
            }
            JsonObject answer = byIndex.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new JsonObject());
            if ("choice_ids".equals(m.group(2))) {
                JsonArray choices = new JsonArray();
                e.getValue().stream().filter(v -> !v.isEmpty()).forEach(choices::add);
                answer.add("choice_ids", choices);
            } else if (m.group(3) != null) {
                if (!answer.has(m.group(2))) {
                    answer.add(m.group(2), new JsonObject());
                }
                answer.getAsJsonObject(m.group(2)).addProperty(m.group(3), e.getValue().get(0));
            } else {
                answer.addProperty(m.group(2), e.getValue().get(0));
            }
        }
        JsonArray answers = new JsonArray();
        List<String> answered = new ArrayList<>();
        for (JsonObject answer : byIndex.values()) {
            JsonObject question = store.find("department_survey_questions", "_id", Json.str(answer, "question_id"));
            if (question == null || !id(department).equals(Json.str(question, "department_id"))) {
                throw new BackendServer.HttpError(422, "An answer is not to a question of the department's survey");
            }
            if (answer.has("choice_ids")) {
                for (JsonElement choice : answer.getAsJsonArray("choice_ids")) {
                    boolean known = false;
                    for (JsonElement c : question.has("choices") ? question.getAsJsonArray("choices") : new JsonArray()) {
                        known |= choice.getAsString().equals(Json.str(c.getAsJsonObject(), "_id"));
                    }
                    if (!known) {
                        throw new BackendServer.HttpError(422, "No such choice: " + choice.getAsString());
                    }
                }
            }
            answered.add(Json.str(answer, "question_id"));
            answers.add(answer);
        }
        for (JsonObject q : store.all("department_survey_questions", q -> id(department).equals(Json.str(q, "department_id"))
                && Json.bool(q, "required") && !answered.contains(id(q)))) {
            throw new BackendServer.HttpError(422, "Please answer: " + Json.str(q, "content"));
        }
        return answers;
    }

    // ---- helpers ----

    private static JsonObject group(Store store, Request r) {
        JsonObject group = store.find("lists", "_id", r.path("id"));
        if (group == null || !Json.str(r.user(), "school_id").equals(Json.str(group, "school_id"))) {
            throw new BackendServer.HttpError(404, "Group not found");
        }
        return group;
    }

    private static JsonObject department(Store store, String id) {
        JsonObject department = store.find("departments", "_id", id);
        if (department == null) {
            throw new BackendServer.HttpError(404, "Department not found");
        }
        return department;
    }

    /** A user of the same school picked as officer or advisor, or a 422. */
    private static String person(Store store, JsonObject user, String id) {
        JsonObject person = store.find("users", "_id", id);
        if (person == null || !Json.str(user, "school_id").equals(Json.str(person, "school_id"))) {
            throw new BackendServer.HttpError(422, "No such person at your school: " + id);
        }
        return id;
    }

    private static List<JsonObject> members(Store store, JsonObject group) {
        return store.all("list_members", m -> id(group).equals(Json.str(m, "list_id")));
    }

    static JsonObject membership(Store store, JsonObject group, JsonObject user) {
        for (JsonObject m : members(store, group)) {
            if (id(user).equals(Json.str(m, "user_id"))) {
                return m;
            }
        }
        return null;
    }

    private static int friendsIn(Store store, JsonObject group, JsonObject user) {
        int count = 0;
        for (JsonObject m : members(store, group)) {
            count += isFriend(store, user, Json.str(m, "user_id")) ? 1 : 0;
        }
        return count;
    }

    private static boolean isFriend(Store store, JsonObject user, String otherId) {
        return !store.all("friendships", f -> id(user).equals(Json.str(f, "user_id"))
                && String.valueOf(otherId).equals(Json.str(f, "friend_id"))).isEmpty();
    }

    static boolean hasPassword(JsonObject group) {
        return Json.str(group, "password_sha256") != null;
    }

    static boolean isUnlocked(Store store, JsonObject group, JsonObject user) {
        return !store.all("list_unlocks", u -> id(group).equals(Json.str(u, "list_id"))
                && id(user).equals(Json.str(u, "user_id"))).isEmpty();
    }

    private static int perPage(Store store, Request r) {
        int perPage = r.intParam("per_page", 0);
        JsonElement configured = store.config("groups_per_page");
        return perPage > 0 ? perPage : configured == null ? DEFAULT_PER_PAGE : configured.getAsInt();
    }

    private static String id(JsonObject o) {
        return Json.str(o, "_id");
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }
}
